package com.syrotor.lite.measurements.app;

import android.content.Context;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.ui.DefaultUiHolder;
import com.syrotor.lite.system.SystemContext;

final class UiFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext system;
    private Context context;

    UiFactory(DefaultAppContext owner, SystemContext system, Context context) {
        this.owner = owner;
        this.system = system;
        this.context = context;
    }

    /**
     * Each call creates a new DefaultUiHolder. The argument order here is owner, system context, context.
     */
    public final Object get() {
        return new DefaultUiHolder(this.owner, this.system, this.context);
    }
}
