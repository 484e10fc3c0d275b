package com.syrotor.lite.measurements.app.ui;

/**
 * Holds the SDK's view of the host's user interface.
 */
public interface UiHolder {
}
