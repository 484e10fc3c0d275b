/*
 * ActivityTracker.onActivityResumed installs this wrapper in place of an activity window's
 * callback. The wrapper keeps the previous callback and passes each call through with the same
 * arguments, returning whatever the wrapped callback returns. Three methods add work:
 * dispatchKeyEvent, dispatchTouchEvent and onMenuOpened fire listener calls through the tracker
 * before delegating. Listeners therefore see an event before the activity handles it, while
 * whether the event is consumed stays the activity's decision.
 */
package com.syrotor.lite.measurements.app.activity;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

// Forwards every window callback, reporting key, touch and menu events to the tracker's listeners.
final class WindowCallbackWrapper
        implements Window.Callback
{
    /**
     * The callback the window had when the wrapper was installed; every method calls through it,
     * so it must be non-null.
     */
    private Window.Callback callback = null;
    /**
     * Only its fire method is used, to reach the tracker's registered listeners.
     */
    private ActivityTracker tracker;

    public WindowCallbackWrapper(ActivityTracker paramActivityTracker, Window.Callback paramCallback)
    {
        this.tracker = paramActivityTracker;
        this.callback = paramCallback;
    }

    /**
     * Generic motion and trackball events are passed on without being reported, so listeners'
     * onTouchEvent receives only touch-screen events.
     */
    public final boolean dispatchGenericMotionEvent(MotionEvent paramMotionEvent)
    {
        return this.callback.dispatchGenericMotionEvent(paramMotionEvent);
    }

    public final boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
    {
        // Menu key presses are not reported here; onMenuOpened reports an opened menu as a menu
        // key-down instead.
        if (paramKeyEvent.getKeyCode() != KeyEvent.KEYCODE_MENU) {
            // Fired before delegation, so listeners run even when the activity then consumes the
            // key.
            this.tracker.fire(new KeyEventDispatch(this, paramKeyEvent));
        }
        return this.callback.dispatchKeyEvent(paramKeyEvent);
    }

    public final boolean dispatchKeyShortcutEvent(KeyEvent paramKeyEvent)
    {
        return this.callback.dispatchKeyShortcutEvent(paramKeyEvent);
    }

    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
    {
        return this.callback.dispatchPopulateAccessibilityEvent(paramAccessibilityEvent);
    }

    public final boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
        // No action filtering: a swipe's down, each move and the up all reach listeners, one call
        // per MotionEvent.
        this.tracker.fire(new TouchEventDispatch(this, paramMotionEvent));
        return this.callback.dispatchTouchEvent(paramMotionEvent);
    }

    public final boolean dispatchTrackballEvent(MotionEvent paramMotionEvent)
    {
        return this.callback.dispatchTrackballEvent(paramMotionEvent);
    }

    public final void onActionModeFinished(ActionMode paramActionMode)
    {
        this.callback.onActionModeFinished(paramActionMode);
    }

    public final void onActionModeStarted(ActionMode paramActionMode)
    {
        this.callback.onActionModeStarted(paramActionMode);
    }

    public final void onAttachedToWindow()
    {
        this.callback.onAttachedToWindow();
    }

    public final void onContentChanged()
    {
        this.callback.onContentChanged();
    }

    public final boolean onCreatePanelMenu(int paramInt, Menu paramMenu)
    {
        return this.callback.onCreatePanelMenu(paramInt, paramMenu);
    }

    public final View onCreatePanelView(int paramInt)
    {
        return this.callback.onCreatePanelView(paramInt);
    }

    public final void onDetachedFromWindow()
    {
        this.callback.onDetachedFromWindow();
    }

    public final boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
    {
        return this.callback.onMenuItemSelected(paramInt, paramMenuItem);
    }

    public final boolean onMenuOpened(int paramInt, Menu paramMenu)
    {
        // A null menu is not reported but is still passed to the wrapped callback.
        if (paramMenu != null) {
            // MenuKeyDispatch builds a new KeyEvent inside invoke, so each listener receives its
            // own instance.
            this.tracker.fire(new MenuKeyDispatch(this));
        }
        return this.callback.onMenuOpened(paramInt, paramMenu);
    }

    public final void onPanelClosed(int paramInt, Menu paramMenu)
    {
        this.callback.onPanelClosed(paramInt, paramMenu);
    }

    public final boolean onPreparePanel(int paramInt, View paramView, Menu paramMenu)
    {
        return this.callback.onPreparePanel(paramInt, paramView, paramMenu);
    }

    public final boolean onSearchRequested()
    {
        return this.callback.onSearchRequested();
    }

    public final boolean onSearchRequested(SearchEvent paramSearchEvent)
    {
        return this.callback.onSearchRequested(paramSearchEvent);
    }

    public final void onWindowAttributesChanged(WindowManager.LayoutParams paramLayoutParams)
    {
        this.callback.onWindowAttributesChanged(paramLayoutParams);
    }

    public final void onWindowFocusChanged(boolean paramBoolean)
    {
        this.callback.onWindowFocusChanged(paramBoolean);
    }

    public final ActionMode onWindowStartingActionMode(ActionMode.Callback paramCallback)
    {
        return this.callback.onWindowStartingActionMode(paramCallback);
    }

    public final ActionMode onWindowStartingActionMode(ActionMode.Callback paramCallback, int paramInt)
    {
        return this.callback.onWindowStartingActionMode(paramCallback, paramInt);
    }
}
