/*
 * Reports the activity that created ActivityMessageTracker as started and then resumed, reading
 * tracker.activityName only when invoked, so both calls see whatever name the field holds at
 * delivery time.
 */
package com.syrotor.lite.measurements.app.activity;

final class InitialActivityEvent implements com.syrotor.lite.common.ListenerCall{
    private ActivityMessageTracker tracker;

    InitialActivityEvent(ActivityMessageTracker paramActivityMessageTracker)
    {
        this.tracker = paramActivityMessageTracker;
    }

    public final void invoke(Object paramObject)
    {
        ActivityListener listener = (ActivityListener)paramObject;
        listener.onActivityStarted(tracker.activityName);
        listener.onActivityResumed(tracker.activityName);
    }
}
