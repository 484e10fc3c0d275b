package com.syrotor.lite.measurements.location;

import android.content.Context;

import com.syrotor.lite.system.SystemContext;

/**
 * Network information holder; nothing reads from it, so it only keeps what it was built with.
 */
public final class NetworkInfo {
    private SystemContext system;
    private Context context;

    public NetworkInfo(SystemContext system, Context context) {
        this.system = system;
        this.context = context;
    }
}
