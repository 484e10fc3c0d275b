package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.monitor.ActivityMonitor;
import com.syrotor.lite.system.SystemContext;

final class ActivityTrackerFactory
        implements LazySupplier {
    private SystemContext logger;

    ActivityTrackerFactory(DefaultAppContext appContext, SystemContext logger) {
        this.logger = logger;
    }

    /**
     * Each call creates a new ActivityMonitor that shares this logging context.
     */
    @Override
    public final Object get() {
        return new ActivityMonitor(this.logger);
    }
}
