/*
 * Supplies the app context's lazily built events source, constructing each ActivityMonitor from
 * the SystemContext given here.
 */
package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.monitor.ActivityMonitor;
import com.syrotor.lite.system.SystemContext;

final class ActivityMonitorFactory
        implements LazySupplier {
    /**
     * The only state the product needs; set once by the constructor.
     */
    private SystemContext system;

    ActivityMonitorFactory(DefaultAppContext owner, SystemContext system) {
        this.system = system;
    }

    /**
     * Each call creates a new ActivityMonitor that shares this logging context.
     */
    @Override
    public final Object get() {
        return new ActivityMonitor(this.system);
    }
}
