/*
 * Passes one key event to each listener's onKeyEvent; WindowCallbackWrapper fires it for every
 * non-menu key before the activity handles it.
 */
package com.syrotor.lite.measurements.app.activity;

import android.view.KeyEvent;

final class KeyEventDispatch
        implements com.syrotor.lite.common.ListenerCall
{
    private KeyEvent event;

    KeyEventDispatch(WindowCallbackWrapper paramWindowCallbackWrapper, KeyEvent paramKeyEvent)
    {
        this.event = paramKeyEvent;
    }

    public final void invoke(Object paramObject)
    {
        ((ActivityListener)paramObject).onKeyEvent(this.event);
    }
}
