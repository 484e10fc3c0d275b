/*
 * Periodic job that, under a directory lock, records network usage totals and a timestamp in
 * preferences, then schedules the sensor again after the interval. A fresh tx/rx reading is taken
 * only when no earlier time is known or the sensor reports that time as stale. Otherwise only the
 * timestamp moves forward, and only after more than interval times multiplier seconds.
 */
package com.syrotor.lite.stats.network;

import android.os.Build;

import com.syrotor.lite.measurements.app.usage.UsageSnapshot;
import com.syrotor.lite.util.DirectoryLock;

final class NetworkStatsTask implements Runnable {
    private StatsSensor manager;
    private int intervalSeconds;
    private int multiplier;

    NetworkStatsTask(StatsSensor manager, int delayInSeconds, int multiplier) {
        this.manager = manager;
        this.intervalSeconds = delayInSeconds;
        this.multiplier = multiplier;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Below Froyo nothing runs and nothing is rescheduled, so the cycle ends
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                DirectoryLock lock = this.manager.system.lockDirectory(this.manager.system.getAppId(),
                        "/syrotor/network");
                // If the lock is not acquired, the writes are skipped but the next run is still
                // scheduled.
                if (lock.isAcquired()) {
                    try {
                        if (this.manager.lastNetworkTime == 0 || StatsSensor.isStaleSince(this.manager, this.manager.lastNetworkTime)) {
                            UsageSnapshot usage = this.manager.appContext.getUsageSource().read();
                            this.manager.system.storage().preferences().put("LAST_NETWORK_DATA_TIME", this.manager.system.currentTimeMillis());
                            this.manager.system.storage().preferences().put("LAST_NETWORK_TX", usage.getTx());
                            this.manager.system.storage().preferences().put("LAST_NETWORK_RX", usage.getRx());
                        } else if ((this.manager.system.currentTimeMillis() - this.manager.lastNetworkTime) / 1000.0 > (double) (this.intervalSeconds * this.multiplier)) {
                            this.manager.system.storage().preferences().put("LAST_NETWORK_DATA_TIME", this.manager.system.currentTimeMillis());
                        }
                    } finally {
                        // Released in finally, so a failing read still frees the lock.
                        lock.release();
                    }
                }
                // The sensor itself is scheduled here, not this task.
                this.manager.system.scheduler().schedule(this.manager, this.intervalSeconds);
            }
        } catch (Throwable th) {
            this.manager.system.reportError("Failed in start network stats", th);
        }
    }
}
