/*
 * Callbacks the trackers deliver through ListenerCall objects: onActivity gets an Activity object,
 * while the lifecycle methods get class names as strings.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ActivityListener {
    void onActivity(Activity activity);

    void onKeyEvent(KeyEvent event);

    void onTouchEvent(MotionEvent event);

    void onActivityStarted(String activityName);

    void onActivityPaused(String activityName);

    void onActivityResumed(String activityName);
}
