package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.common.LazySupplier;

/**
 * Lazy supplier that tells whether the Houdini ARM translator is present.
 */
final class HoudiniCheck implements LazySupplier {
    private DeviceMeasurements owner;

    HoudiniCheck(DeviceMeasurements owner) {
        this.owner = owner;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        return Boolean.valueOf(DeviceMeasurements.detectHoudini(this.owner));
    }
}
