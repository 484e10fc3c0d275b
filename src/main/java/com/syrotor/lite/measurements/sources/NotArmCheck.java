package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.common.LazySupplier;

/**
 * Lazy supplier that tells whether no ARM architecture is reported.
 */
final class NotArmCheck implements LazySupplier {
    private DeviceMeasurements owner;

    NotArmCheck(DeviceMeasurements owner) {
        this.owner = owner;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        return Boolean.valueOf(DeviceMeasurements.detectNotArm(this.owner));
    }
}
