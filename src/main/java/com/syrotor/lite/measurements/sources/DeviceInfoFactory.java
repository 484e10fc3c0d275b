/*
 * Builds a new DeviceInfoSource from the owning DeviceMeasurements' application context and the
 * shared system context whenever a lazy holder asks for one.
 */
package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.measurements.sources.device.DeviceInfoSource;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.common.LazySupplier;

final class DeviceInfoFactory implements LazySupplier {
    private DeviceMeasurements owner;
    private SystemContext system;

    DeviceInfoFactory(DeviceMeasurements owner, SystemContext system) {
        this.owner = owner;
        this.system = system;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        // The owner's context is read here at call time, so the owner must have assigned it before
        // this first runs.
        return new DeviceInfoSource(this.owner.context, this.system);
    }
}
