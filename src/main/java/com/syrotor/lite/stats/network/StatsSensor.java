package com.syrotor.lite.stats.network;

import android.os.SystemClock;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.usage.UsageSnapshot;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.system.ReportListener;
import com.syrotor.lite.system.SystemContext;

/**
 * Network usage sensor. Its own timer runs NetworkStatsTask every STATS_INTERVAL_SECONDS; a
 * CollectTimerTask collects the app's traffic every COLLECT_INTERVAL_SECONDS, and the first
 * collection after a flush arms the FlushTimerTask, which queues the collected traffic as one
 * event FLUSH_DELAY_SECONDS later.
 */
public final class StatsSensor implements Sensor, ReportListener {
    static final String TAG = "StatsSensor";
    static final String LAST_NETWORK_DATA_TIME = "LAST_NETWORK_DATA_TIME";
    static final int STATS_INTERVAL_SECONDS = 60;
    static final int STATS_MULTIPLIER = 3;
    static final int COLLECT_INTERVAL_SECONDS = 60;
    static final int FLUSH_DELAY_SECONDS = 120;

    SystemContext system;
    AppContext appContext;
    boolean flushPending;
    long lastNetworkTime;

    private final DataProvider dataProvider;
    private final CollectTimerTask collectTimerTask;
    private final FlushTimerTask flushTimerTask;
    private UsageSnapshot lastUsage;
    private long txCollected;
    private long rxCollected;

    public StatsSensor(AppContext appContext, SystemContext system, DataProvider dataProvider) {
        this.appContext = appContext;
        this.system = system;
        this.dataProvider = dataProvider;
        this.lastUsage = appContext.getUsageSource().read();
        this.collectTimerTask = new CollectTimerTask(this, this);
        this.flushTimerTask = new FlushTimerTask(this);
        system.scheduler().schedule(this, 0);
        system.scheduler().schedule(collectTimerTask, COLLECT_INTERVAL_SECONDS);
    }

    @Override // com.syrotor.lite.system.ReportListener
    public void onTimer() {
        // Re-read each time, since NetworkStatsTask stores the time it last recorded.
        lastNetworkTime = system.storage().preferences().get(LAST_NETWORK_DATA_TIME, 0L);
        new NetworkStatsTask(this, STATS_INTERVAL_SECONDS, STATS_MULTIPLIER).run();
    }

    /**
     * True when the device booted after the given time, so the traffic counters restarted since.
     */
    static boolean isStaleSince(StatsSensor sensor, long time) {
        return sensor.system.currentTimeMillis() - SystemClock.elapsedRealtime() > time;
    }

    /**
     * Adds the traffic since the last reading, arms the flush timer when nothing was pending, and
     * re-arms itself.
     */
    void collect() {
        UsageSnapshot usage = appContext.getUsageSource().read();
        txCollected += usage.getTx() - lastUsage.getTx();
        rxCollected += usage.getRx() - lastUsage.getRx();
        lastUsage = usage;
        if (!flushPending) {
            flushPending = true;
            system.scheduler().schedule(flushTimerTask, FLUSH_DELAY_SECONDS);
        }
        system.scheduler().schedule(collectTimerTask, COLLECT_INTERVAL_SECONDS);
    }

    /**
     * Queues the traffic collected so far as one event, when there is any, and starts over.
     */
    void flush() {
        if (txCollected == 0 && rxCollected == 0) {
            return;
        }
        system.eventQueue().enqueue(new NetworkUsageEvent(appContext, dataProvider, txCollected, rxCollected));
        txCollected = 0;
        rxCollected = 0;
    }
}
