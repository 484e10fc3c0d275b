/*
 * Checks the network stats sensor under Robolectric, with the uid transmit counter shadowed so
 * that each test sets the bytes sent through the static tx field. The tests cover four things: the
 * first reading stored in preferences, the delta reported when data is flushed, the stored-time
 * gate in the sensor's timer pass, and flush rearming. A last test checks how the app context
 * picks its usage source from whether that counter works.
 */
package com.syrotor.lite.stats.network;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;
import com.syrotor.lite.measurements.app.DefaultAppContext;
import com.syrotor.lite.measurements.app.usage.CpuFileUsageSource;
import com.syrotor.lite.measurements.app.usage.CpuUsageSource;
import com.syrotor.lite.measurements.sources.DeviceMeasurements;
import com.syrotor.lite.system.SystemContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatsSensorTest.UidTraffic.class)
public class StatsSensorTest {
    /**
     * Preference key for the time of the last network reading. The timer test writes it by hand to
     * place the sensor before or after its interval.
     */
    private static final String TIME = "LAST_NETWORK_DATA_TIME";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("syrotor_prefs", 0);
    private final SystemContext system = new SystemContext(app, new Properties());
    private final DeviceMeasurements measurements = new DeviceMeasurements(app, system);
    private final DefaultAppContext appContext = new DefaultAppContext(app, system, measurements);

    {
        // JUnit builds a new instance for each test, so this resets the static counter that an
        // earlier test may have left at 150 or UNSUPPORTED.
        UidTraffic.tx = 100;
    }

    /** The uid tx counter, which Robolectric leaves unsupported. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        static long tx;

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    @Test
    public void startRecordsAndFlushesAppTraffic() throws Exception {
        var sdk = SyrotorLite.start(app, TestSupport.settings("usage_sensor"));
        TestSupport.advance(sdk, 0);
        assertEquals(100, prefs.getLong("LAST_NETWORK_TX", 0));
        UidTraffic.tx = 150;
        TestSupport.advance(sdk, 180);
        // The reported tx is the difference from the stored 100 to the new 150, which is 50.
        assertEquals(50, TestSupport.events(app).get(0).getJSONObject("payload").getLong("tx"));
    }

    @Test
    public void statsTaskStoresOnlyWhatItsBranchAllowsAndRunsAgain() {
        // While the directory lock is held here, the first pass stores no time.
        var held = system.lockDirectory(app.getPackageName(), "/syrotor/network");
        var sensor = new StatsSensor(appContext, system, measurements);
        TestSupport.advance(appContext, 0);
        assertFalse(prefs.contains(TIME));
        held.release();
        long now = System.currentTimeMillis();
        // A time placed 1,000,000 ms back lets the next pass run and record the counter.
        prefs.edit().putLong(TIME, now - 1_000_000).apply();
        TestSupport.advance(appContext, 60);
        assertEquals(100, prefs.getLong("LAST_NETWORK_TX", 0));
        TestSupport.advance(appContext, 300);
        prefs.edit().clear().putLong(TIME, now - 100_000).apply();
        // A time 100,000 ms old is too recent, so the pass leaves it as written.
        sensor.onTimer();
        assertEquals(now - 100_000, prefs.getLong(TIME, 0));
        prefs.edit().putLong(TIME, now - 200_000).apply();
        // A time 200,000 ms old lets the pass run and move the time to now. With preferences
        // cleared just before, this branch writes no tx value.
        sensor.onTimer();
        assertTrue(prefs.getLong(TIME, 0) >= now);
        assertFalse(prefs.contains("LAST_NETWORK_TX"));
    }

    @Test
    public void flushQueuesCollectedTrafficAndRearmsOnlyWhenPending() throws Exception {
        var sensor = new StatsSensor(appContext, system, measurements);
        UidTraffic.tx = 150;
        sensor.collect();
        var task = new FlushTimerTask(sensor);
        var timer = appContext.getTimer();
        task.onTimer();
        // The first pass queues the collected event and, with data pending, rearms itself on the
        // timer with what 0.
        assertTrue(timer.hasMessages(0, task));
        timer.cancel(task);
        // After the cancel nothing is pending, so there is no rearm and the event count stays at
        // one.
        task.onTimer();
        assertFalse(timer.hasMessages(0, task));
        assertEquals(1, TestSupport.events(app).size());
    }

    @Test
    public void usageSourceIsUidCountersWhereTheyWorkElseFiles() {
        assertTrue(appContext.getUsageSource() instanceof CpuUsageSource);
        // With the uid counter reporting UNSUPPORTED, a newly built context falls back to the
        // file-based source.
        UidTraffic.tx = TrafficStats.UNSUPPORTED;
        assertTrue(new DefaultAppContext(app, system, measurements).getUsageSource() instanceof CpuFileUsageSource);
    }
}
