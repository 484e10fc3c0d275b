package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

final class ActivityPausedEvent
        implements com.syrotor.lite.common.ListenerCall
{
    private Activity activity;
    private ActivityTracker tracker;

    ActivityPausedEvent(ActivityTracker paramActivityTracker, Activity paramActivity)
    {
        this.tracker = paramActivityTracker;
        this.activity = paramActivity;
    }

    /**
     * A null activity is reported as an empty name, so listeners always get a non-null string.
     */
    public final void invoke(Object paramObject)
    {
        ((ActivityListener)paramObject).onActivityPaused(this.activity == null ? "" : this.activity.getClass().getName());
    }
}
