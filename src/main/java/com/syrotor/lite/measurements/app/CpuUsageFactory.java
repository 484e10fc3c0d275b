package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.usage.CpuUsage;
import com.syrotor.lite.system.SystemContext;

final class CpuUsageFactory
        implements LazySupplier {
    private SystemContext logger;

    CpuUsageFactory(DefaultAppContext paramAppContext, SystemContext paramMainLogger) {
        this.logger = paramMainLogger;
    }

    /**
     * Each call creates a new CpuUsage that is given only the logging context.
     */
    public final Object get() {
        return new CpuUsage(this.logger);
    }
}
