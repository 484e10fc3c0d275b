package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

final class ActivityStartedEvent
        implements com.syrotor.lite.common.ListenerCall
{
    private Activity activity;
    private ActivityTracker tracker;

    ActivityStartedEvent(ActivityTracker paramActivityTracker, Activity paramActivity)
    {
        this.tracker = paramActivityTracker;
        this.activity = paramActivity;
    }

    /**
     * A null activity is reported as an empty name, so listeners always get a non-null string.
     */
    public final void invoke(Object paramObject)
    {
        ((ActivityListener)paramObject).onActivityStarted(this.activity == null ? "" : this.activity.getClass().getName());
    }
}
