package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

/**
 * Carries a stopped activity. Its name follows the same empty-for-null rule as the other activity
 * events.
 */
final class ActivityStoppedEvent
        implements com.syrotor.lite.common.ListenerCall
{
    private Activity activity;
    private ActivityTracker tracker;

    ActivityStoppedEvent(ActivityTracker paramActivityTracker, Activity paramActivity)
    {
        this.tracker = paramActivityTracker;
        this.activity = paramActivity;
    }

    public final void invoke(Object paramObject)
    {
        ActivityListener localActivityListener = (ActivityListener)paramObject;

        String str = activity == null ? "" : this.activity.getClass().getName() ;
    }
}
