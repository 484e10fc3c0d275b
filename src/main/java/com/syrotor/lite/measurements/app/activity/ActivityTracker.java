/*
 * Follows the application's activities through lifecycle callbacks. It keeps the last created,
 * started or resumed activity as the current one and fires one ListenerCall per event to
 * registered listeners. On resume it wraps the window callback in WindowCallbackWrapper, so key,
 * touch and menu events also reach listeners through fire. Pause, stop and destroy fire first and
 * then clear the current activity only if it is the departing one. For example, when A is paused
 * after B has resumed, B stays current. The constructor registers for callbacks and then checks
 * whether this process is already in the foreground.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import com.syrotor.lite.common.EventDispatcher;

import java.util.Iterator;

public final class ActivityTracker
        extends EventDispatcher
        implements Application.ActivityLifecycleCallbacks, ActivityProvider
{
    /**
     * The current activity, or null; it may be the placeholder made in the constructor, which
     * getActivity returns as-is.
     */
    private Activity activity;

    public ActivityTracker(Application paramApplication)
    {
        // Registered before the foreground check, so callbacks may arrive while the constructor is
        // still running.
        paramApplication.registerActivityLifecycleCallbacks(this);

        // If this process is already in the foreground, start with a placeholder activity.
        int pid = Process.myPid();
        Iterator<RunningAppProcessInfo> iterator = ((ActivityManager)paramApplication.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
        boolean foreground = false;
        RunningAppProcessInfo info;
        while (iterator.hasNext()) {
            info = iterator.next();
            if (info.pid == pid) {
                // Only this process's own entry is checked.
                foreground = info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                break;
            }
        }
        if (foreground) {
            // The placeholder is a different object from any activity the callbacks pass, so
            // pause, stop or destroy never clear it; only create, start or resume replace it.
            this.activity = new Activity();
        }
    }

    /**
     * Compares against the departing activity so a late callback for an older activity cannot wipe
     * out a newer current one.
     */
    private void clearActivity(Activity paramActivity)
    {
        if ((this.activity != null) && (this.activity.equals(paramActivity))) {
            this.activity = null;
        }
    }

    public final Activity getActivity()
    {
        return this.activity;
    }

    public final void onActivityCreated(Activity paramActivity, Bundle paramBundle)
    {
        this.activity = paramActivity;
    }

    public final void onActivityDestroyed(Activity paramActivity)
    {
        fire(new ActivityDestroyedEvent(this, paramActivity));
        clearActivity(paramActivity);
    }

    public final void onActivityPaused(Activity paramActivity)
    {
        fire(new ActivityPausedEvent(this, paramActivity));
        clearActivity(paramActivity);
    }

    /**
     * Recorded before firing, so a listener that calls getActivity during the resumed event sees
     * this activity.
     */
    public final void onActivityResumed(Activity paramActivity)
    {
        this.activity = paramActivity;
        fire(new ActivityResumedEvent(this, paramActivity));

        Window.Callback cb = paramActivity.getWindow().getCallback();
        // Prevents a second wrapper on every later resume of the same activity, which would fire
        // each key and touch event once per layer.
        if (!(cb instanceof WindowCallbackWrapper)) {
            paramActivity.getWindow().setCallback(new WindowCallbackWrapper(this, cb));
        }
        this.activity = paramActivity;
    }

    public final void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {}

    /**
     * Fired before the activity is recorded, so during the started event getActivity still returns
     * the previous activity.
     */
    public final void onActivityStarted(Activity paramActivity)
    {
        fire(new ActivityStartedEvent(this, paramActivity));
        this.activity = paramActivity;
    }

    public final void onActivityStopped(Activity paramActivity)
    {
        fire(new ActivityStoppedEvent(this, paramActivity));
        clearActivity(paramActivity);
    }
}
