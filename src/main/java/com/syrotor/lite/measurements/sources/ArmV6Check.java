package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.common.LazySupplier;

/**
 * Lazy supplier that tells whether the CPU is ARMv6.
 */
final class ArmV6Check implements LazySupplier {
    private DeviceMeasurements owner;

    ArmV6Check(DeviceMeasurements owner) {
        this.owner = owner;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        return Boolean.valueOf(DeviceMeasurements.detectArmV6(this.owner));
    }
}
