/*
 * Starts the SDK with every sensor switched on, then checks the activity provider and that the
 * crash reporter is installed as the default uncaught exception handler.
 */
package com.syrotor.lite;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.activity.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyrotorLiteTest {

    @Test
    public void startWithEverySensorGivesTrackerAndCrashReporter() {
        Application app = RuntimeEnvironment.getApplication();
        // The API URL points at port 1 on the loopback address, so any send stays on the local
        // machine.
        AppContext sdk = SyrotorLite.start(app, TestSupport.settings("crash_sensor", "developer_registration_sensor",
                "device_info_sensor", "memory_leaks_sensor", "usage_sensor", "api_url=http://127.0.0.1:1/"));

        assertTrue(sdk.getActivityProvider() instanceof ActivityTracker);
        assertSame(sdk.getCrashReporter(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
