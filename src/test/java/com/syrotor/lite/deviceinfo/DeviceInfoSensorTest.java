/*
 * Tests that starting the SDK with the device info sensor setting queues one device-info event and
 * stores the sent payload, and that a later start queues again only when the stored copy differs
 * or a flag asks for it. Each test calls start, which starts SyrotorLite and waits until its
 * condition holds. queued(n) ties the two checks together: it passes only when exactly n events
 * exist and the newest event's payload, as a string, equals the JSON stored under SENT.
 */
package com.syrotor.lite.deviceinfo;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSensorTest {
    private static final String GRID = "grId_has_changed";
    private static final String SENT = "last_sent_device_info";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("syrotor_prefs", 0);

    @Test
    public void startQueuesCollectedDeviceInfoAndStoresIt() throws Exception {
        start(queued(1));
        JSONObject payload = TestSupport.events(app).get(0).getJSONObject("payload");
        assertEquals(app.getPackageName(), payload.getString("appId"));
        assertEquals(Build.RADIO, payload.getString("baseband"));
        assertEquals("true", prefs.getString("sent_device_info", null));
    }

    @Test
    public void laterStartQueuesOnlyWhenStoredInfoDiffersOrGrIdChanged() throws Exception {
        start(queued(1));
        // A second start with nothing changed must leave one event. It must also have written the
        // GRID key, so the check cannot pass before the sensor has run.
        start(() -> prefs.contains(GRID) && queued(1).getAsBoolean());
        // Changing the stored model makes the stored info differ from what is collected, so the
        // next start queues a second event.
        prefs.edit().putString(SENT, new JSONObject(prefs.getString(SENT, "")).put("model", "x").toString()).apply();
        start(queued(2));
        prefs.edit().putBoolean(GRID, true).apply();
        start(queued(3));
        // Setting GRID to true forces a third event, and the sensor writes it back as false; the
        // default of true makes a missing key fail here.
        assertFalse(prefs.getBoolean(GRID, true));
    }

    private void start(BooleanSupplier done) throws InterruptedException {
        SyrotorLite.start(app, TestSupport.settings("device_info_sensor"));
        TestSupport.await(done);
        // The condition is checked again after waiting, so the test fails if it still does not
        // hold.
        assertTrue(done.getAsBoolean());
    }

    private BooleanSupplier queued(int n) {
        return () -> {
            try {
                List<JSONObject> events = TestSupport.events(app);
                // Payloads are compared as strings, so the key order and formatting of the stored
                // JSON must match the queued payload.
                return events.size() == n && events.get(n - 1).get("payload").toString().equals(prefs.getString(SENT, ""));
            } catch (Exception e) {
                // A failed read counts as not done yet, so the wait keeps polling instead of
                // ending the test.
                return false;
            }
        };
    }
}
