package com.syrotor.lite.measurements.app;

import android.content.Context;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.ui.DefaultUiHolder;
import com.syrotor.lite.system.SystemContext;

final class UiFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext logger;
    private Context context;

    UiFactory(DefaultAppContext paramAppContext, SystemContext paramMainLogger, Context paramContext) {
        this.owner = paramAppContext;
        this.logger = paramMainLogger;
        this.context = paramContext;
    }

    /**
     * Each call creates a new DefaultUiHolder. The argument order here is owner, logger, context.
     */
    public final Object get() {
        return new DefaultUiHolder(this.owner, this.logger, this.context);
    }
}
