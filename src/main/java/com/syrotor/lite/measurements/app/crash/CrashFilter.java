package com.syrotor.lite.measurements.app.crash;

import com.syrotor.lite.system.SystemContext;

/**
 * Held by the AppContext; nothing calls it.
 */
public class CrashFilter {
    private final SystemContext system;

    public CrashFilter(SystemContext system) {
        this.system = system;
    }
}
