package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.components.ComponentManager;
import com.syrotor.lite.system.SystemContext;

final class ComponentFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext system;

    ComponentFactory(DefaultAppContext owner, SystemContext system) {
        this.owner = owner;
        this.system = system;
    }

    /**
     * Each call creates a new ComponentManager bound to the system context and the owning app context.
     */
    public final Object get() {
        return new ComponentManager(this.system, this.owner);
    }
}
