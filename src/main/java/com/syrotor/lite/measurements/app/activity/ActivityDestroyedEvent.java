/*
 * Delivers a destroyed activity to each listener through onActivity with the Activity object
 * itself; ActivityTracker fires this before clearing its current activity.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;

final class ActivityDestroyedEvent
        implements com.syrotor.lite.common.ListenerCall
{
    private Activity activity;

    ActivityDestroyedEvent(ActivityTracker paramActivityTracker, Activity paramActivity)
    {
        this.activity = paramActivity;
    }

    public final void invoke(Object paramObject)
    {
        ((ActivityListener)paramObject).onActivity(this.activity);
    }
}
