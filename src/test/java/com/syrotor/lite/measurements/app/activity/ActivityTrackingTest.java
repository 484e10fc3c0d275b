/*
 * Tests the activity provider that the SDK builds on start, with a listener whose calls are
 * logged. recorder builds a dynamic proxy for any interface that appends "method firstArg" to log
 * and answers false to boolean methods. With the application as context, lifecycle callbacks and a
 * wrapped window callback feed the listener. With Host, whose application context is itself, the
 * provider is an ActivityMessageTracker that reads Messages carrying an activity and an intent in
 * obj.
 */
package com.syrotor.lite.measurements.app.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.Window;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {
    private final List<String> log = new ArrayList<>();
    /**
     * MAIN is the component set on the fake intents in package "h". A and H are the class names
     * that lifecycle entries carry.
     */
    private static final String A = Activity.class.getName(), MAIN = "h.Main", H = Host.class.getName();

    // Makes the SDK fall back to messages.
    public static class Host extends Activity {
        @Override
        public Context getApplicationContext() {
            return this;
        }
    }

    /**
     * Goes in Message.obj and holds the activity and intent that the message tracker reads.
     */
    record Record(Object activity, Intent intent) {}

    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (p, m, a) -> {
            // A call with no arguments logs the name and a trailing space. A KeyEvent is logged by
            // its key code, so KEYCODE_A gives 29 and KEYCODE_MENU gives 82 in the expected lists.
            log.add(m.getName() + " " + (a == null ? "" : a[0] instanceof KeyEvent ? ((KeyEvent) a[0]).getKeyCode() : a[0]));
            // Boolean methods answer false, so dispatch calls report the event as not consumed.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    private ActivityProvider provider(Context context) {
        var provider = SyrotorLite.start(context, TestSupport.settings()).getActivityProvider();
        provider.register(recorder(ActivityListener.class));
        return provider;
    }

    private ActivityMessageTracker fallback() {
        // The cast fails the test if a Host context does not make the SDK choose the message
        // tracker.
        return (ActivityMessageTracker) provider(buildActivity(Host.class).create().get());
    }

    private static Message message(int what, String component) {
        // A null component gives an intent with no component, so the fallback test can check that
        // such launches are ignored.
        return Message.obtain(null, what, new Record(null, component == null ? new Intent() : new Intent().setClassName("h", component)));
    }

    @Test
    public void startTracksActivityLifecycle() {
        provider(getApplication());
        var c = buildActivity(Activity.class).setup().pause().stop().destroy();
        // Stop is not logged. The last entry comes from a listener method named onActivity and
        // carries the activity object itself, while the other callbacks carry the class name.
        assertEquals(asList("onActivityStarted " + A, "onActivityResumed " + A, "onActivityPaused " + A, "onActivity " + c.get()), log);
    }

    @Test
    public void currentActivitySurvivesLatePauseOfOlderOne() {
        var provider = provider(getApplication());
        // A current activity is reported even before this test builds one.
        assertNotNull(provider.getActivity());
        var older = buildActivity(Activity.class).setup();
        var newer = buildActivity(Activity.class).setup();
        // The older activity pauses after the newer one resumed, so the current activity must not
        // be cleared.
        older.pause().stop().destroy();
        assertSame(newer.get(), provider.getActivity());
        newer.pause();
        // Pausing the current activity clears it, and after it resumes and is destroyed the
        // provider again reports none.
        assertNull(provider.getActivity());
        newer.resume().destroy();
        assertNull(provider.getActivity());
    }

    @Test
    public void windowCallbackReportsKeysTouchesAndMenusBeforeTheWindow() {
        provider(getApplication());
        var c = buildActivity(Activity.class).create();
        // The recording callback goes in before start and resume so that the SDK wraps it. The
        // second resume must not wrap it twice, because each event below appears once on each
        // layer.
        c.get().getWindow().setCallback(recorder(Window.Callback.class));
        c.start().resume().pause().resume();
        log.clear();
        var callback = c.get().getWindow().getCallback();
        var touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        callback.dispatchTouchEvent(touch);
        callback.onMenuOpened(0, recorder(Menu.class));
        callback.onMenuOpened(1, null);
        callback.onSearchRequested((SearchEvent) null);
        callback.onWindowStartingActionMode(null, 1);
        // Only the key-up A reaches the listener as a key event; the menu key-down goes to the
        // window alone. Opening feature 0 with a menu reaches the listener as key code 82 before
        // the window's onMenuOpened. Feature 1 with no menu, search and action mode go straight to
        // the window.
        assertEquals(asList("onKeyEvent 29", "dispatchKeyEvent 29", "dispatchKeyEvent 82",
                "onTouchEvent " + touch, "dispatchTouchEvent " + touch, "onKeyEvent 82", "onMenuOpened 0",
                "onMenuOpened 1", "onSearchRequested null", "onWindowStartingActionMode null"), log);
    }

    @Test
    public void fallbackReportsActivityContextThenLaunch() {
        fallback().onMessage(message(100, MAIN));
        // The Host comes first as started and resumed, then launch message 100 reports MAIN as
        // started and resumed.
        assertEquals(asList("onActivityStarted " + H, "onActivityResumed " + H, "onActivityStarted " + MAIN, "onActivityResumed " + MAIN), log);
    }

    @Test
    public void fallbackReadsPauseResumeAndIgnoresOtherMessages() {
        ActivityMessageTracker tracker = fallback();
        // 101 carries an activity object and 102 carries a component; both give a pause. 103 gives
        // a resume. 107 and 108 are ignored, and 100 is ignored when the intent has no component
        // or obj is missing.
        for (Message message : asList(Message.obtain(null, 101, new Record(new Activity(), null)), message(102, MAIN), message(107, MAIN),
                message(103, MAIN), message(100, null), Message.obtain(null, 100), message(108, MAIN))) {
            tracker.onMessage(message);
        }
        assertEquals(asList("onActivityStarted " + H, "onActivityResumed " + H, "onActivityPaused " + A, "onActivityPaused " + MAIN, "onActivityResumed " + MAIN), log);
    }
}
