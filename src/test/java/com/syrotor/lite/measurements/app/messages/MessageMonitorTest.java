/*
 * Tests the MessageMonitor that the SDK installs as the logger. start registers a listener that
 * writes calls into calls and traces, keyed by what, into traces; traces are awaited rather than
 * read at once. step plays the looper's part: it posts a message, takes the oldest waiting one
 * through nextMessage and dispatches it. As the expected order shows, a message's done and trace
 * are reported only when the next message is taken, so each test steps past the message it
 * inspects.
 */
package com.syrotor.lite.measurements.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.messages.hooks.ActivityMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MessageMonitorTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<Integer, Object[]> traces = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppContext app;
    private MessageMonitor monitor;

    private void start() {
        app = SyrotorLite.start(RuntimeEnvironment.getApplication(), TestSupport.settings());
        // The logger returned by the started SDK is the monitor, and the test reaches into its
        // fields below.
        monitor = (MessageMonitor) app.getLogger();
        monitor.register(new MessageListener() {
            public void onMessage(Message message) {
                calls.add("done " + message.what);
            }

            public void onMessageAt(Message message, long time) {
                calls.add("at " + message.what);
            }

            public void setEnabled(boolean enabled) {
                calls.add("enabled " + enabled);
            }

            public void onTrace(MessageTrace trace) {
                if (trace.getMessage() == null)
                    calls.add("trace without message");
                else
                    traces.put(trace.getMessage().what, new Object[] {trace.getQueueTime(), trace.getDispatchTime(),
                            trace.getData().toJson(false), trace.getStackTrace()});
            }
        });
    }

    /** Posts message what, then does the looper's part for the oldest waiting one: take it through the hook, dispatch it. */
    private void step(int what, Runnable callback) {
        Message message = Message.obtain(handler, callback);
        message.what = what;
        message.obj = "payload";
        handler.sendMessage(message);
        // The oldest waiting message can be one the SDK queued itself, with what 50, so step(1)
        // dispatches 50 and not 1.
        Message next = monitor.nextMessage(Looper.myQueue());
        next.getTarget().dispatchMessage(next);
    }

    private static void pause() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Object[] trace(int what) throws InterruptedException {
        TestSupport.await(() -> traces.containsKey(what));
        return traces.get(what);
    }

    @Test
    public void hookedMainLooperMessagesReachListenersAsTraces() throws Exception {
        start();
        step(1, () -> { });
        step(2, null);
        step(3, null);

        Object[] trace = trace(1);
        // The "enabled" entries can come at any point, so they are filtered out before comparing
        // the order. "done 2" is absent because no fourth message was taken.
        assertEquals(Arrays.asList("at 50", "done 50", "at 1", "done 1", "at 2"),
                calls.stream().filter(c -> !c.startsWith("enabled")).collect(Collectors.toList()));
        assertTrue(calls.contains("enabled true"));
        // Queue time is positive, and dispatch is no earlier than queue.
        assertTrue((long) trace[0] > 0 && (long) trace[1] >= (long) trace[0]);
        JSONObject data = (JSONObject) trace[2];
        assertEquals("class android.os.Handler", data.get("target"));
        // The callback entry names the lambda's class, which contains the test class name.
        assertTrue(data.getString("callback").contains(getClass().getName()));
        assertEquals("class java.lang.String", data.get("object"));
        assertNotNull(trace(50));
    }

    @Test
    public void doneWithoutItsNextFiresNoRecycledTrace() throws Exception {
        start();
        step(1, null);
        step(2, null);
        // A DONE for message 1 ahead of the one that the next step queues, with no NEXT between.
        monitor.queue.add(InterceptedMessage.obtain(null, MessageType.DONE, 0, 0, 0, 0, null, null, null));
        // The count goes up and notify is called under countLock, so the worker waiting on that
        // lock sees the extra entry.
        synchronized (monitor.countLock) {
            monitor.pendingCount++;
            monitor.countLock.notify();
        }
        step(3, null);
        step(4, null);
        trace(2);
        assertFalse(calls.contains("trace without message"));
    }

    @Test
    public void longMessageCarriesStackOnlyWhilePollingIsSwitchedOn() throws Exception {
        start();
        app.config().set("activate_stacktrace_polling", "true");
        // With polling on, message 1 sleeps 400 ms during dispatch and so carries a stack trace.
        step(1, MessageMonitorTest::pause);
        step(2, null);
        step(3, null);
        assertNotNull(trace(1)[3]);

        app.config().set("activate_stacktrace_polling", "false");
        // With polling off, the same long message carries no stack.
        step(4, MessageMonitorTest::pause);
        step(5, null);
        step(6, null);
        assertNull(trace(4)[3]);
    }

    @Test
    public void interceptionCheckWithoutMessagesStopsWorkerAfterSixtySeconds() throws Exception {
        start();
        // After 59 s of SDK time with no messages, the interception check has not yet logged.
        TestSupport.advance(app, 59);
        assertFalse(logged("Interception: No Messages"));

        // The 60th second triggers it: the check logs, the worker exits and listeners get
        // setEnabled(false).
        TestSupport.advance(app, 1);
        TestSupport.await(() -> calls.contains("enabled false"));
        assertTrue(logged("Interception: No Messages"));
        assertTrue(logged("mWorkerThread: mWorkerThread exited"));
        assertTrue(calls.contains("enabled false"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void toJsonEncodesStringsAndItemTextOnlyWhenAsked() throws Exception {
        MessageData data = new MessageData();
        data.setTarget("target");
        data.setCallback("callback");
        data.setObject(null);
        data.setWhat(5);
        // Without an item, no context key is written.
        assertFalse(data.toJson(true).has("context"));

        data.setItem(new ActivityMessage("com.app.Main", "ActivityStart"));
        JSONObject encoded = data.toJson(true);
        JSONObject plain = data.toJson(false);
        Base64.Encoder base64 = Base64.getEncoder();
        // toJson(true) Base64-encodes target, callback and the item's context. A null object
        // becomes an empty string, while action, itemID and what stay plain.
        assertEquals(base64.encodeToString("target".getBytes()), encoded.get("target"));
        assertEquals(base64.encodeToString("callback".getBytes()), encoded.get("callback"));
        assertEquals("", encoded.get("object"));
        assertEquals(base64.encodeToString("com.app.Main".getBytes()), encoded.get("context"));
        assertEquals("ActivityStart", encoded.get("action"));
        assertEquals(0, encoded.get("itemID"));
        assertEquals(5, encoded.get("what"));
        assertEquals("target", plain.get("target"));
        assertEquals("com.app.Main", plain.get("context"));
        assertEquals("ActivityStart", plain.get("action"));
        // The constructor and the setters fill the same fields, so both give the same plain JSON.
        assertEquals(plain.toString(), new MessageData("target", "callback", "", 5, 0, 0, data.getItem()).toJson(false).toString());
    }
}
