package com.syrotor.lite.measurements.app;

import android.content.Context;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.resources.ResourceIds;
import com.syrotor.lite.system.SystemContext;

final class HandlerFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext logger;
    private Context context;

    HandlerFactory(DefaultAppContext paramAppContext, SystemContext paramMainLogger, Context paramContext) {
        this.owner = paramAppContext;
        this.logger = paramMainLogger;
        this.context = paramContext;
    }

    /**
     * Each call creates a new ResourceIds holding the logger, the owning app context and the
     * Android context given at construction.
     */
    public final Object get() {
        return new ResourceIds(this.logger, this.owner, this.context);
    }
}
