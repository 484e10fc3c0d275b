/*
 * Passes one touch event to each listener's onTouchEvent; WindowCallbackWrapper fires it for every
 * touch before the original window callback receives the same event.
 */
package com.syrotor.lite.measurements.app.activity;

import android.view.MotionEvent;

final class TouchEventDispatch implements com.syrotor.lite.common.ListenerCall
{
    private MotionEvent event;

    TouchEventDispatch(WindowCallbackWrapper paramWindowCallbackWrapper, MotionEvent paramMotionEvent)
    {
        this.event = paramMotionEvent;
    }

    public final void invoke(Object paramObject)
    {
        ((ActivityListener)paramObject).onTouchEvent(this.event);
    }
}
