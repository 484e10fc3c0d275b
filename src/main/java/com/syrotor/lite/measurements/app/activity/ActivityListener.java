package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity changes arrive as class names, raw key and touch events as they are, and destroyed
 * activities as objects.
 */
public abstract interface ActivityListener {
    public abstract void onActivity(Activity activity);

    public abstract void onKeyEvent(KeyEvent event);

    public abstract void onTouchEvent(MotionEvent event);

    public abstract void onActivityStarted(String activityName);

    public abstract void onActivityPaused(String activityName);

    public abstract void onActivityResumed(String activityName);
}
