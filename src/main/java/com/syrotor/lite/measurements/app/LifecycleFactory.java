/*
 * Builds the component that reports activity changes, choosing between two implementations each
 * time get is called. When the owner's application context is an Application on API 14 or later,
 * an ActivityTracker listens for lifecycle callbacks; otherwise an ActivityMessageTracker is built
 * from the system context, the owner and the context given at construction.
 */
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
    private SystemContext system;
    private Context context;

    LifecycleFactory(DefaultAppContext owner, SystemContext system, Context context) {
        this.owner = owner;
        this.system = system;
        this.context = context;
    }

    public final Object get() {
        Object activityTracker;
        // Lifecycle callbacks need API 14; older systems fall back to message hooks.
        if (((this.owner.context.getApplicationContext() instanceof Application)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // The instanceof test in the condition is what makes this cast to Application valid.
            activityTracker = new ActivityTracker((Application) this.owner.context.getApplicationContext());
        } else {
            // Also reached on new systems when the owner's application context is not an
            // Application.
            activityTracker = new ActivityMessageTracker(this.system, this.owner, this.context);
        }
        return activityTracker;
    }
}
