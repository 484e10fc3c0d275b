/*
 * Turns a main-thread Message into an ActivityMessage in two steps: parse picks an action label
 * from message.what, then activityName pulls a class name out of message.obj by reflection. It
 * tries the record's "activity" field first and then the component of its "intent" field. An
 * unlisted what code, or a record that gives neither, yields null, so callers must treat null as
 * "not an activity event". readField turns a missing field or an access failure into null, so a
 * record of another shape falls through instead of throwing. The system and appContext fields are
 * stored but not read here.
 */
package com.syrotor.lite.measurements.app.messages.hooks;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.messages.EventItem;
import com.syrotor.lite.system.SystemContext;

import java.lang.reflect.Field;

/**
 * Reads ActivityThread's H messages (launch, pause, stop, resume) into ActivityMessages named
 * after the activity class that the message's activity record holds.
 */
public final class ActivityMessageHandler implements MessageParser
{
    private static final int LAUNCH_ACTIVITY = 100;
    private static final int PAUSE_ACTIVITY = 101;
    private static final int PAUSE_ACTIVITY_FINISHING = 102;
    private static final int STOP_ACTIVITY_SHOW = 103;
    private static final int STOP_ACTIVITY_HIDE = 104;
    private static final int RESUME_ACTIVITY = 107;

    private final SystemContext system;
    private final AppContext appContext;

    public ActivityMessageHandler(SystemContext system, AppContext appContext)
    {
        this.system = system;
        this.appContext = appContext;
    }

    @Override
    public final EventItem parse(Message message)
    {
        String action;

        // The two pause codes both become "ActivityPause" and the two stop codes both become
        // "ActivityStop". For example, what=102 gives ActivityPause, while what=105 reaches
        // default and returns before obj is touched.
        switch (message.what)
        {
            case LAUNCH_ACTIVITY:
                action = "ActivityStart";
                break;
            case PAUSE_ACTIVITY:
            case PAUSE_ACTIVITY_FINISHING:
                action = "ActivityPause";
                break;
            case STOP_ACTIVITY_SHOW:
            case STOP_ACTIVITY_HIDE:
                action = "ActivityStop";
                break;
            case RESUME_ACTIVITY:
                action = "ActivityResume";
                break;
            default:
                return null;
        }

        // The action is chosen first, so reflection runs only for the six listed codes.
        String activityName = activityName(message.obj);

        if (activityName == null)
        {
            return null;
        }

        return new ActivityMessage(activityName, action);
    }

    /**
     * The class name of the activity the record holds, or of the component its intent names;
     * null for anything else, such as a bare IBinder token.
     */
    private static String activityName(Object record)
    {
        if (record == null)
        {
            return null;
        }

        // A live Activity gives the runtime subclass name; the intent fallback covers a record
        // whose activity field is null or not an Activity.
        Object activity = readField(record, "activity");

        if (activity instanceof Activity)
        {
            return activity.getClass().getName();
        }

        Object intent = readField(record, "intent");

        if (intent instanceof Intent && ((Intent)intent).getComponent() != null)
        {
            return ((Intent)intent).getComponent().getClassName();
        }

        return null;
    }

    private static Object readField(Object record, String name)
    {
        try
        {
            // getDeclaredField looks only at the record's own class, so a field declared on a
            // superclass gives NoSuchFieldException and thus null.
            Field field = record.getClass().getDeclaredField(name);

            field.setAccessible(true);
            return field.get(record);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            return null;
        }
    }
}
