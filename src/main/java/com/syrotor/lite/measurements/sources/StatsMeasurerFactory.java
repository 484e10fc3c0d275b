/*
 * Builds a new StatsMeasurer from the shared system context and the owning DeviceMeasurements'
 * application context whenever a lazy holder asks for one.
 */
package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.measurements.location.StatsMeasurer;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.common.LazySupplier;

final class StatsMeasurerFactory implements LazySupplier {
    private DeviceMeasurements owner;
    private SystemContext system;

    StatsMeasurerFactory(DeviceMeasurements owner, SystemContext system) {
        this.owner = owner;
        this.system = system;
    }

    @Override // com.syrotor.lite.common.LazySupplier
    public final Object get() {
        // Arguments go in the order system then context, the reverse of the two sibling factories.
        return new StatsMeasurer(this.system, this.owner.context);
    }
}
