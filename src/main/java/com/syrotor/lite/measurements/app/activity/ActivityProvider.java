package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

import com.syrotor.lite.common.EventSource;

public interface ActivityProvider extends EventSource {
    /**
     * Returns null when no activity is currently tracked.
     */
    Activity getActivity();
}
