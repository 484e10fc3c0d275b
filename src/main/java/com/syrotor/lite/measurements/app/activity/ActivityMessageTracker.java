/*
 * Follows activity changes by parsing main-thread messages instead of lifecycle callbacks. The
 * constructor registers this object on the app context's logger EventSource, so onMessage receives
 * each message. ActivityMessageHandler then parses it, and each ActivityMessage result is fired to
 * listeners as an ActivityMessageEvent. If the tracker was built with an Activity context, the
 * first message also fires an InitialActivityEvent for that activity. getActivity always returns
 * null, so callers that need an Activity object get nothing from this provider. The timed-message,
 * trace and enable callbacks do nothing.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.syrotor.lite.common.EventDispatcher;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.messages.EventItem;
import com.syrotor.lite.measurements.app.messages.MessageListener;
import com.syrotor.lite.measurements.app.messages.MessageTrace;
import com.syrotor.lite.measurements.app.messages.hooks.ActivityMessage;
import com.syrotor.lite.measurements.app.messages.hooks.ActivityMessageHandler;
import com.syrotor.lite.measurements.app.messages.hooks.MessageParser;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;

public final class ActivityMessageTracker
        extends EventDispatcher
        implements ActivityProvider, MessageListener
{
    /**
     * Package-private so InitialActivityEvent can read it during fire; null when the context was
     * not an Activity, or after the first message.
     */
    String activityName = null;
    private final SystemContext system;
    private MessageParser messageHandler;

    public ActivityMessageTracker(SystemContext system, AppContext appContext, Context context)
    {
        this.system = system;
        // An application context leaves the name null, so no initial event is ever fired.
        if (context instanceof Activity) {
            this.activityName = ((Activity)context).getClass().getName();
        }
        // Assigned before registering, so onMessage never sees a null parser once messages start
        // arriving.
        this.messageHandler = new ActivityMessageHandler(system, appContext);

        appContext.getLogger().register(this);
    }

    public final Activity getActivity()
    {
        return null;
    }

    public final void onMessage(Message message)
    {
        // The first message reports the creating activity as started and resumed.
        if (this.activityName != null)
        {
            fire(new InitialActivityEvent(this));
            // InitialActivityEvent reads activityName when it is invoked, so this reset must come
            // after fire has delivered it. The reset also makes the initial report happen only
            // once.
            this.activityName = null;
        }
        // Only ActivityMessage results are forwarded; any other parsed item, or null, is dropped.
        EventItem item = this.messageHandler.parse(message);
        if (item instanceof ActivityMessage)
        {
            ActivityMessage activityMessage = (ActivityMessage)item;
            // Debug-level trace under the "test_activities" tag, giving the activity name and the
            // action.
            this.system.getLogger().log("test_activities", LogLevel.Debug, "activity " + activityMessage.getActivityName() + " " + activityMessage.getAction());
            fire(new ActivityMessageEvent(this, activityMessage));
        }
    }

    /**
     * Timed messages, traces and the enabled flag have no effect on this tracker.
     */
    public final void onMessageAt(Message message, long time) {}

    public final void onTrace(MessageTrace trace) {}

    public final void setEnabled(boolean enabled) {}
}
