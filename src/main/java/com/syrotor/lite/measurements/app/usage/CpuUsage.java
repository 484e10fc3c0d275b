package com.syrotor.lite.measurements.app.usage;

import com.syrotor.lite.system.SystemContext;

/**
 * The app's CPU usage measurement; nothing reads it yet, so it only keeps its context.
 */
public final class CpuUsage {
    private final SystemContext system;

    public CpuUsage(SystemContext system) {
        this.system = system;
    }
}
