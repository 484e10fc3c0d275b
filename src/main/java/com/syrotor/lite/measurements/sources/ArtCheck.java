package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.common.LazySupplier;

/**
 * Lazy supplier that tells whether the runtime is ART.
 */
final class ArtCheck implements LazySupplier {
    private DeviceMeasurements owner;

    ArtCheck(DeviceMeasurements owner) {
        this.owner = owner;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        return Boolean.valueOf(DeviceMeasurements.detectArt(this.owner));
    }
}
