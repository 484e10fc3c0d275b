package com.syrotor.lite.measurements.app.activity;

import android.view.KeyEvent;

// Reports an opened menu to listeners as a menu key press.
final class MenuKeyDispatch implements com.syrotor.lite.common.ListenerCall
{
    MenuKeyDispatch(WindowCallbackWrapper paramWindowCallbackWrapper) {}

    /**
     * The synthetic event carries only a key-down action and the menu key code.
     */
    public final void invoke(Object paramObject)
    {
        ((ActivityListener)paramObject).onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }
}
