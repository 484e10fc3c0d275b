/*
 * Tests NativeCrashSensor on crash folders under files/syrotor/crash/nativecrash. Each folder
 * holds crash_json, which is JSON and then a "signum:lib:func:addr" head after a separator line,
 * plus crash_metadata lines and a Base64 crash log; store writes that layout. After start,
 * readable folders become "native" events ten seconds later and are deleted. While a DirectoryLock
 * is held on the crash directory, nothing is read.
 */
package com.syrotor.lite.nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.DefaultAppContext;
import com.syrotor.lite.measurements.sources.DeviceMeasurements;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.util.DirectoryLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashSensorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedCrashIsQueuedTenSecondsAfterStart() throws Exception {
        // Signum 11 in the head becomes SIGSEGV in the event.
        File old = store("old", "{\"jstack\":[\"at a\",\"at b\"]}", "11:libfoo.so:crash_here:0000beef");
        AppContext sdk = SyrotorLite.start(app, TestSupport.settings("crash_sensor"));
        // At 9 s nothing is queued; the tenth second queues the event.
        TestSupport.advance(sdk, 9);
        assertTrue(TestSupport.events(app).isEmpty());
        TestSupport.advance(sdk, 1);

        JSONObject event = TestSupport.events(app).get(0);
        assertEquals("native", event.getString("type"));
        JSONObject payload = event.getJSONObject("payload");
        String pkg = app.getPackageName();
        assertEquals("SIGSEGV 11 libfoo.so crash_here 0000beef " + pkg,
                join(payload, "signal", "signum", "stack_head_lib", "stack_head_func", "stack_head_addr", "appname"));
        assertEquals("[\"at a\",\"at b\"]", payload.getJSONArray("jstack").toString());
        // wifi_state comes from the metadata file, and root reads back as null.
        assertEquals("on null", join(payload.getJSONObject("metadata"), "wifi_state", "root"));
        assertEquals("Native crash in " + pkg + " ; Received signal SIGSEGV at libfoo.so: crash_here+0000beef",
                payload.getString("details"));
        // The crash file is Base64-decoded back to its text.
        assertEquals("native log", payload.getString("crashLog"));
        assertFalse(old.exists());
        // Processing creates a directory named by the config's folderName under the crash
        // directory's nativecrash.
        assertTrue(new File(sdk.crashDirectory(), "nativecrash/" + sdk.config().folderName()).isDirectory());
    }

    @Test
    public void signalsShortJsonBadHeadAndEmptyFolder() throws Exception {
        // Signum 6 maps to SIGABRT and 5 to UNKNOWN. Folder c has empty JSON and no head but still
        // gives an event, with no signal. Folder d's head has a non-numeric signum, so it gives no
        // event and stays on disk.
        store("a", "{\"jstack\":[]}", "6:liba.so:f:0001");
        store("b", "{\"jstack\":[]}", "5:libb.so:g:0002");
        store("c", "", null);
        File badHead = store("d", "{\"jstack\":[]}", "x:libd.so:h:0003");
        File empty = new File(badHead.getParentFile(), "e");
        empty.mkdirs();
        // The empty folder e gives no event and is removed.
        TestSupport.advance(SyrotorLite.start(app, TestSupport.settings("crash_sensor")), 10);

        List<JSONObject> events = TestSupport.events(app);
        assertEquals(3, events.size());
        assertEquals("SIGABRT 6", join(events.get(0).getJSONObject("payload"), "signal", "signum"));
        assertEquals("UNKNOWN 5", join(events.get(1).getJSONObject("payload"), "signal", "signum"));
        JSONObject shortJson = events.get(2).getJSONObject("payload");
        assertEquals("[] false", shortJson.getJSONArray("jstack") + " " + shortJson.has("signal"));
        assertTrue(new File(badHead, "crash").exists());
        assertFalse(empty.exists());
    }

    @Test
    public void heldLockKeepsCrashUnreadAndSerializedStackReadsBack() throws Exception {
        File old = store("old", "{\"jstack\":[]}", "11:l:f:0");
        SystemContext system = new SystemContext(app, new Properties());
        DeviceMeasurements data = new DeviceMeasurements(app, system);
        AppContext sdk = new DefaultAppContext(app, system, data);
        NativeCrashSensor sensor = new NativeCrashSensor(sdk, system, data);
        DirectoryLock lock = system.lockDirectory(sdk.crashDirectory(), "/sampleco/nativecrash");
        // While the lock is held, processing leaves the folder unread; after release it is read
        // and deleted.
        sensor.processNativeCrashes();
        assertTrue(old.exists());
        lock.release();
        sensor.processNativeCrashes();
        assertFalse(old.exists());

        ArrayList<String> jstack = new ArrayList<>(List.of("at a", "at b"));
        // serialize's output, parsed back by the event constructor, gives the same jstack array.
        NativeCrashEvent back = new NativeCrashEvent(new JSONObject(sensor.serialize(jstack)), "");
        assertEquals(new JSONArray(jstack).toString(), back.toJson(false).getJSONArray("jstack").toString());
    }

    private static String join(JSONObject json, String... keys) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(' ').append(json.getString(key));
        }
        // The leading space is dropped, so at least one key is needed.
        return out.substring(1);
    }

    private File store(String name, String json, String head) throws Exception {
        File dir = new File(app.getFilesDir(), "syrotor/crash/nativecrash/" + name);
        dir.mkdirs();
        // With no head, only the JSON is written, with no separator line.
        Files.writeString(new File(dir, "crash_json").toPath(), head == null ? json : json + "\n-----endofcrash-------\n" + head + "\n");
        Files.writeString(new File(dir, "crash_metadata").toPath(), "wifi_state:on\n");
        Files.writeString(new File(dir, "crash").toPath(), Base64.getEncoder().encodeToString("native log".getBytes()));
        return dir;
    }
}
