package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.components.ComponentManager;
import com.syrotor.lite.system.SystemContext;

final class ComponentFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext logger;

    ComponentFactory(DefaultAppContext paramAppContext, SystemContext paramMainLogger) {
        this.owner = paramAppContext;
        this.logger = paramMainLogger;
    }

    /**
     * Each call creates a new ComponentManager bound to the logger and the owning app context.
     */
    public final Object get() {
        return new ComponentManager(this.logger, this.owner);
    }
}
