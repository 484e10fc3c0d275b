package com.syrotor.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.syrotor.lite.measurements.app.AppContext;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Shared helpers of the tests: settings, the events file, the timer clock. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Settings with the given keys "true", then key/value pairs after "=": settings("crash_sensor", "api_url=http://…"). */
    public static Properties settings(String... entries) {
        Properties settings = new Properties();
        for (String entry : entries) {
            int eq = entry.indexOf('=');
            settings.setProperty(eq < 0 ? entry : entry.substring(0, eq), eq < 0 ? "true" : entry.substring(eq + 1));
        }
        return settings;
    }

    /** The queued events of the SDK in the given app, oldest first. */
    public static List<JSONObject> events(Context context) throws Exception {
        File file = new File(context.getFilesDir(), "syrotor/events");
        List<JSONObject> events = new ArrayList<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                events.add(new JSONObject(line));
            }
        }
        return events;
    }

    /** Moves the clock on and runs what the SDK's timer has due by then. */
    public static void advance(AppContext app, int seconds) {
        shadowOf(app.getTimer().getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits up to five seconds for a background thread's work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }
}
