package com.syrotor.lite.system;

/**
 * Told the new value when a setting that it watches changes.
 */
public interface ConfigListener {
    void onConfigChanged(Object config);
}
