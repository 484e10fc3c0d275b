/*
 * Turns one parsed ActivityMessage into listener calls by matching its action string.
 * "ActivityStart" becomes a started call followed by a resumed call, "ActivityPause" a paused call
 * and "ActivityResume" a resumed call. ActivityMessageTracker fires one of these for each activity
 * message it parses, so every registered listener runs the same branch.
 */
package com.syrotor.lite.measurements.app.activity;

import com.syrotor.lite.measurements.app.messages.hooks.ActivityMessage;

final class ActivityMessageEvent
        implements com.syrotor.lite.common.ListenerCall
{
    private ActivityMessage activityMessage;
    private ActivityMessageTracker tracker;

    ActivityMessageEvent(ActivityMessageTracker paramActivityMessageTracker, ActivityMessage paramActivityMessage)
    {
        this.tracker = paramActivityMessageTracker;
        this.activityMessage = paramActivityMessage;
    }

    public final void invoke(Object paramObject)
    {
        ActivityListener listener = (ActivityListener)paramObject;
        // getAction is the receiver of equals, so the action must be non-null or this throws.
        if (this.activityMessage.getAction().equals("ActivityStart"))
        {
            // A start is also reported as a resume, so a listener that only tracks resumes still
            // learns of newly started activities.
            listener.onActivityStarted(this.activityMessage.getActivityName());
            listener.onActivityResumed(this.activityMessage.getActivityName());
        }
        else if (this.activityMessage.getAction().equals("ActivityStop"))
        {
            this.activityMessage.getActivityName();
        }
        else if (this.activityMessage.getAction().equals("ActivityPause"))
        {
            listener.onActivityPaused(this.activityMessage.getActivityName());
        }
        else if (this.activityMessage.getAction().equals("ActivityResume"))
        {
            listener.onActivityResumed(this.activityMessage.getActivityName());
        }
    }
}
