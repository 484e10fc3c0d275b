/*
 * Drives developer registration against a local ApiServer. The first start sends a seven-field
 * registration and stores it, and an unchanged registration is not sent again. A failed send
 * stores nothing and retries every 180 seconds, and a stored copy that lacks a field ends the run.
 * Progress is judged from stored preferences, log lines and the server's received list, with await
 * polling for background work.
 */
package com.syrotor.lite.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeveloperRegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("syrotor_prefs", 0);
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // commit writes the device id synchronously before the SDK starts, so the sent deviceID is
        // "dev-1".
        prefs.edit().putString("device_id", "dev-1").commit();
        server = ApiServer.start(0, "dev-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call starts the SDK anew with only this sensor, the given gcp_id and the given port.
     */
    private AppContext start(String gcpId, int port) {
        return SyrotorLite.start(app, TestSupport.settings("developer_registration_sensor", "gcp_id=" + gcpId,
                "api_url=http://127.0.0.1:" + port + "/"));
    }

    private String lastSent() throws Exception {
        // Re-parsing the stored copy gives the same string form as the sent body's toString, so
        // the two compare as strings; a missing copy gives "{}".
        return new JSONObject(prefs.getString("last_sent_developer_registration", "{}")).toString();
    }

    private static boolean logged(String start) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith(start));
    }

    /** Seconds until the timer's next call, 0 when none is pending. */
    private static long retryIn(AppContext sdk) {
        long next = shadowOf(sdk.getTimer().getLooper()).getNextScheduledTaskTime().toMillis();
        // For example, with the next task at uptime 250000 ms and uptime now 70000 ms, this gives
        // (250000 - 70000) / 1000 = 180.
        return next == 0 ? 0 : (next - SystemClock.uptimeMillis()) / 1000;
    }

    @Test
    public void startSendsRegistrationAndStoresItWithImmediateFlag() throws Exception {
        start("g1", server.port());
        // The test waits for IMMEDIATE_DEVICE before it checks the other stored keys.
        TestSupport.await(() -> prefs.contains("IMMEDIATE_DEVICE"));

        assertEquals(1, server.received().size());
        JSONObject sent = server.received().get(0);
        // The seven fields are the hashed gcp id, the package name, version and signature hash,
        // the SDK version, the OS and the device id.
        assertEquals(7, sent.length());
        assertEquals("711430f6164e93803d93428bc1fab80f41e213bb197689307de8606d437c3038", sent.getString("hashed_gcpid"));
        assertEquals(app.getPackageName(), sent.getString("PackageName"));
        assertTrue(sent.has("PackageVersion") && sent.has("PackageSignatureHash") && sent.has("sdkVersion"));
        assertEquals("Android " + Build.VERSION.RELEASE, sent.getString("OS"));
        assertEquals("dev-1", sent.getString("deviceID"));
        assertTrue(prefs.getBoolean("sent_developer_registration", false));
        assertEquals(sent.toString(), lastSent());
        assertTrue(prefs.getBoolean("IMMEDIATE_DEVICE", false));
    }

    @Test
    public void unchangedRegistrationSendsNothingAndChangedOneIsSentAgain() throws Exception {
        start("g1", server.port());
        TestSupport.await(() -> prefs.contains("IMMEDIATE_DEVICE"));
        start("g1", server.port());
        // An unchanged registration logs "NO need to send" and leaves the server at one body.
        TestSupport.await(() -> logged("NO need to send"));
        assertTrue(logged("NO need to send"));
        assertEquals(1, server.received().size());

        start("g2", server.port());
        // The wait ends only once the second body has arrived and the stored copy has been
        // replaced by it.
        TestSupport.await(() -> server.received().size() == 2 && prefs.getString("last_sent_developer_registration", "")
                .contains(server.received().get(1).optString("hashed_gcpid")));
        assertEquals(server.received().get(1).toString(), lastSent());
    }

    @Test
    public void failedSendStoresNothingAndRetriesAfter180SecondsUntilSuccess() throws Exception {
        // Starting and then stopping a server gives a port the test has already closed, so the
        // first send fails.
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        AppContext sdk = start("g1", gone.port());
        TestSupport.await(() -> retryIn(sdk) > 0);
        assertEquals(180, retryIn(sdk));
        assertFalse(prefs.contains("sent_developer_registration"));

        server.setFailing(true);
        // Changing api_url at run time takes effect for the retry, since ApiClient reads the
        // setting on each send.
        sdk.config().set("api_url", "http://127.0.0.1:" + server.port() + "/");
        // Moving the timer on by 180 seconds runs the pending retry, which now reaches a server
        // that answers with a failure.
        TestSupport.advance(sdk, 180);
        TestSupport.await(() -> server.received().size() == 1 && retryIn(sdk) > 0);
        assertEquals(180, retryIn(sdk));
        assertFalse(prefs.contains("sent_developer_registration") || prefs.contains("last_sent_developer_registration")
                || prefs.contains("IMMEDIATE_DEVICE"));

        server.setFailing(false);
        TestSupport.advance(sdk, 180);
        TestSupport.await(() -> prefs.contains("IMMEDIATE_DEVICE"));
        assertEquals(2, server.received().size());
        assertTrue(prefs.getBoolean("sent_developer_registration", false));
        // After a success, no retry is left on the timer.
        assertEquals(0, retryIn(sdk));
    }

    @Test
    public void storedCopyMissingFieldEndsRunWithoutSending() throws Exception {
        // The stored copy lacks sdkVersion, one of the seven sent fields.
        String stored = "{\"hashed_gcpid\":\"x\",\"PackageName\":\"p\",\"PackageVersion\":\"\","
                + "\"PackageSignatureHash\":0,\"OS\":\"o\",\"deviceID\":\"dev-1\"}";
        prefs.edit().putBoolean("sent_developer_registration", true)
                .putString("last_sent_developer_registration", stored).commit();
        AppContext sdk = start("g1", server.port());
        TestSupport.await(() -> logged("error creating json"));

        assertTrue(logged("error creating json"));
        assertTrue(server.received().isEmpty());
        // The run ends with no send and no retry, and the stored copy stays as it was.
        assertEquals(0, retryIn(sdk));
        assertEquals(stored, prefs.getString("last_sent_developer_registration", null));
    }
}
