/*
 * Tests MemoryLeakSensor in three ways: through SDK start for leaked activities, directly for GC
 * counting and heap share, and MemoryLeakEvent's choice of sub_event. The fields build one
 * SystemContext, DeviceMeasurements and DefaultAppContext for the direct tests. Events are read
 * back with TestSupport.events.
 */
package com.syrotor.lite.memoryleak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.DefaultAppContext;
import com.syrotor.lite.measurements.sources.DeviceMeasurements;
import com.syrotor.lite.system.SystemContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryLeakSensorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SystemContext system = new SystemContext(app, TestSupport.settings());
    private final DeviceMeasurements measurements = new DeviceMeasurements(app, system);
    private final DefaultAppContext appContext = new DefaultAppContext(app, system, measurements);
    /**
     * Keeps the destroyed activity reachable, so the sensor finds it as leaked.
     */
    private Activity held;

    @Test
    public void heldDestroyedActivityGivesLeakEventWithLocation() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        // With the permission and a gps fix, the leak event carries the location at latitude 52.5.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AppContext sdk = SyrotorLite.start(app, TestSupport.settings("memory_leaks_sensor"));
        held = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        // SDK time moves on by two check intervals, so the periodic check runs after the destroy.
        TestSupport.advance(sdk, 2 * MemoryLeakSensor.CHECK_INTERVAL_SECONDS);

        List<JSONObject> events = TestSupport.events(app);
        assertEquals(1, events.size());
        assertEquals("memory_leak", events.get(0).getString("type"));
        JSONObject payload = events.get(0).getJSONObject("payload");
        assertEquals(Activity.class.getName(), payload.getString("leakedActivity"));
        assertEquals("activity_leak", payload.getString("sub_event"));
        assertEquals(52.5, payload.getJSONObject("location").getDouble("lat"), 0);
        assertFalse(payload.has("zone"));
    }

    @Test
    public void releasedDestroyedActivityGivesNoEvent() throws Exception {
        AppContext sdk = SyrotorLite.start(app, TestSupport.settings("memory_leaks_sensor"));
        // The activity is not kept, and idling the main looper lets its destroy finish, so nothing
        // is left to report.
        destroyUnheldActivity();
        TestSupport.advance(sdk, 2 * MemoryLeakSensor.CHECK_INTERVAL_SECONDS);

        assertEquals(0, TestSupport.events(app).size());
    }

    @Test
    public void gcsAreRecordedAndMoreThanThresholdInWindowGiveGcEvent() throws Exception {
        MemoryLeakSensor sensor = new MemoryLeakSensor(appContext, system, measurements);
        System.gc();
        sensor.checkGc(5);
        sensor.checkGc(6);
        // Two checks after one System.gc leave exactly one stored GC record.
        assertEquals(1, system.storage().gcRecords().query(-1, 0).size());

        // start lies just past the window from 100_000, so the GC at 100_000 does not count with
        // the later ones. GC_THRESHOLD + 1 calls follow at start to start + GC_THRESHOLD. These
        // give one event with that count and end time, and the call at start + 20 adds no second
        // event.
        long start = 100_000 + MemoryLeakSensor.GC_WINDOW_MS + 1;
        sensor.onGc(100_000);
        for (int i = 0; i <= MemoryLeakSensor.GC_THRESHOLD; i++) {
            sensor.onGc(start + i);
        }
        sensor.onGc(start + 20);
        List<JSONObject> events = TestSupport.events(app);
        assertEquals(1, events.size());
        JSONObject payload = events.get(0).getJSONObject("payload");
        assertEquals("gc_invocations_threshold_passed", payload.getString("sub_event"));
        JSONObject gc = payload.getJSONObject("gc_invocations");
        assertEquals(start, gc.getLong("startMeasureTime"));
        assertEquals(start + MemoryLeakSensor.GC_THRESHOLD, gc.getLong("endMeasureTime"));
        assertEquals(MemoryLeakSensor.GC_THRESHOLD + 1, gc.getInt("count"));
        assertEquals("GC invoked after : kind 1 at " + start + "; kind 1 at " + (start + 1), payload.getString("details"));
    }

    @Test
    public void heapOverShareGivesOneEventUntilItFallsBack() throws Exception {
        MemoryLeakSensor sensor = new MemoryLeakSensor(appContext, system, measurements);
        // With a maximum of 100, 90 gives no event and 91 gives one. 95 gives none while still
        // high, 50 resets, and 92 fires again, so heapSize is 91 and then 92.
        for (long used : new long[] {90, 91, 95, 50, 92}) {
            sensor.checkHeap(used, 100);
        }
        List<JSONObject> events = TestSupport.events(app);
        assertEquals(2, events.size());
        assertEquals("high_memory_usage", events.get(0).getJSONObject("payload").getString("sub_event"));
        assertEquals(91, events.get(0).getJSONObject("payload").getLong("heapSize"));
        assertEquals(92, events.get(1).getJSONObject("payload").getLong("heapSize"));
    }

    @Test
    public void toJsonPrefersLeakThenGcCountThenHeapSize() throws Exception {
        MemoryLeakEvent event = new MemoryLeakEvent(system, appContext, measurements, "a.Leaky");
        set(event, "gcCount", 3);
        set(event, "heapSize", 7L);
        // With a leaked activity set, the sub_event is activity_leak, and the GC count and heap
        // size are left out even though set.
        JSONObject json = event.toJson(false);
        assertEquals("activity_leak", json.getString("sub_event"));
        assertFalse(json.has("gc_invocations") || json.has("heapSize") || json.has("zone"));
        set(event, "leakedActivity", null);
        // With no leaked activity, the GC count of 3 is reported under gc_invocations.
        json = event.toJson(false);
        assertEquals(3, json.getJSONObject("gc_invocations").getInt("count"));
        assertFalse(json.has("heapSize") || json.has("leakedActivity"));
        set(event, "gcCount", 0);
        assertEquals(7, event.toJson(false).getLong("heapSize"));
        set(event, "heapSize", 0L);
        // With every field empty, no sub_event is written.
        assertFalse(event.toJson(false).has("sub_event"));
    }

    private static void set(MemoryLeakEvent event, String name, Object value) throws Exception {
        // The fields are private, so they are set by reflection.
        Field field = MemoryLeakEvent.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(event, value);
    }

    private void destroyUnheldActivity() {
        Robolectric.buildActivity(Activity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
