/*
 * Immutable EventItem for an activity lifecycle change. getContext reports the activity name and
 * getAction the change, while the remaining item accessors return fixed values.
 */
package com.syrotor.lite.measurements.app.messages.hooks;

import com.syrotor.lite.measurements.app.messages.EventItem;

/**
 * An activity lifecycle change read from a message: the activity's class name and one of
 * ActivityStart, ActivityStop, ActivityPause or ActivityResume.
 */
public final class ActivityMessage extends EventItem
{
    private final String activityName;
    private final String action;

    public ActivityMessage(String activityName, String action)
    {
        this.activityName = activityName;
        // The action string is stored as given; nothing here checks it against the four names.
        this.action = action;
    }

    public final String getActivityName()
    {
        return this.activityName;
    }

    @Override
    public final String getAction()
    {
        return this.action;
    }

    @Override
    public final String getContext()
    {
        // Same value as getActivityName, exposed through the EventItem accessor.
        return this.activityName;
    }

    @Override
    public final String getContextText(boolean stripped)
    {
        // Null whatever the stripped flag, so callers must handle null.
        return null;
    }

    @Override
    public final String getItemDescription()
    {
        return "";
    }

    @Override
    public final int getItemId()
    {
        // Always 0, so the id cannot tell one activity message from another.
        return 0;
    }
}
