/*
 * Checks that an uncaught Error on a thread is queued as a "crash" event and still reaches the
 * handler that was installed before the SDK started.
 */
package com.syrotor.lite.crash;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashSensorTest {

    @Test
    public void uncaughtExceptionIsQueuedAsCrashAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler is installed before start; the test expects the SDK's reporter to
        // pass the error on to it, and the finally block restores the real one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            SyrotorLite.start(app, TestSupport.settings("crash_sensor"));
            Error boom = new Error("boom");
            Thread thread = new Thread(() -> {
                throw boom;
            });
            thread.start();
            // Joining waits until the dying thread's handler has run and the event is written.
            thread.join();

            JSONObject event = TestSupport.events(app).get(0);
            assertEquals("crash", event.getString("type"));
            // The trace's first line is the error's toString, and its second is "at " followed by
            // the top frame.
            String[] lines = event.getJSONObject("payload").getString("stacktrace").split("\n");
            assertEquals(boom.toString(), lines[0]);
            assertEquals("at " + boom.getStackTrace()[0], lines[1]);
            assertEquals(List.of(boom), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
