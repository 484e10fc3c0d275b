/*
 * Inherits register and fire from EventDispatcher unchanged; the constructor only records the
 * system context and the owning app context.
 */
package com.syrotor.lite.measurements.app.components;

import com.syrotor.lite.common.EventDispatcher;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.system.SystemContext;

/**
 * The app context's event bus between the SDK's components.
 */
public final class ComponentManager extends EventDispatcher {
    private final SystemContext system;
    private final AppContext owner;

    public ComponentManager(SystemContext system, AppContext owner) {
        this.system = system;
        this.owner = owner;
    }
}
