/*
 * Adds only a stored SystemContext to what EventDispatcher provides; no member here reads it.
 */
package com.syrotor.lite.measurements.app.monitor;

import com.syrotor.lite.common.EventDispatcher;
import com.syrotor.lite.system.SystemContext;

/**
 * The app context's source of activity events.
 */
public final class ActivityMonitor extends EventDispatcher {
    private final SystemContext system;

    public ActivityMonitor(SystemContext system) {
        this.system = system;
    }
}
