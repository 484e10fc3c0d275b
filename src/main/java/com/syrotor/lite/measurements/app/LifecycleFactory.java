package com.syrotor.lite.measurements.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.activity.ActivityMessageTracker;
import com.syrotor.lite.measurements.app.activity.ActivityTracker;
import com.syrotor.lite.system.SystemContext;

final class LifecycleFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext logger;
    private Context context;

    LifecycleFactory(DefaultAppContext paramAppContext, SystemContext paramMainLogger, Context paramContext) {
        this.owner = paramAppContext;
        this.logger = paramMainLogger;
        this.context = paramContext;
    }

    public final Object get() {
        Object activityTracker;
        // Lifecycle callbacks need API 14; older systems fall back to message hooks.
        if (((this.owner.context.getApplicationContext() instanceof Application)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // Uses the owner's application context, not the context passed to this factory. That
            // context is only handed to the fallback tracker.
            activityTracker = new ActivityTracker((Application) this.owner.context.getApplicationContext());
        } else {
            activityTracker = new ActivityMessageTracker(this.logger, this.owner, this.context);
        }
        return activityTracker;
    }
}
