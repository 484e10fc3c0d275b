/*
 * Builds a new UsageMeasurer from the owning DeviceMeasurements' application context and the
 * shared system context whenever a lazy holder asks for one.
 */
package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.measurements.sources.usage.UsageMeasurer;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.common.LazySupplier;

final class UsageMeasurerFactory implements LazySupplier {
    private DeviceMeasurements owner;
    private SystemContext system;

    UsageMeasurerFactory(DeviceMeasurements owner, SystemContext system) {
        this.owner = owner;
        this.system = system;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        // The context is read from the owner here, not copied in the constructor, so it is the
        // value the owner holds at first use.
        return new UsageMeasurer(this.owner.context, this.system);
    }
}
