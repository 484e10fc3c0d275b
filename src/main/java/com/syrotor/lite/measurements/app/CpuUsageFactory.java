/*
 * Supplies a CpuUsage built from the shared system context through the LazySupplier interface;
 * each get call constructs a fresh instance rather than returning a stored one.
 */
package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.usage.CpuUsage;
import com.syrotor.lite.system.SystemContext;

final class CpuUsageFactory
        implements LazySupplier {
    private SystemContext system;

    CpuUsageFactory(DefaultAppContext owner, SystemContext system) {
        this.system = system;
    }

    public final Object get() {
        return new CpuUsage(this.system);
    }
}
