package com.syrotor.lite.measurements.app;

import android.content.Context;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.resources.ResourceIds;
import com.syrotor.lite.system.SystemContext;

final class ResourceIdsFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext system;
    private Context context;

    ResourceIdsFactory(DefaultAppContext owner, SystemContext system, Context context) {
        this.owner = owner;
        this.system = system;
        this.context = context;
    }

    /**
     * Each call creates a new ResourceIds holding the system context, the owning app context and the
     * Android context given at construction.
     */
    public final Object get() {
        return new ResourceIds(this.system, this.owner, this.context);
    }
}
