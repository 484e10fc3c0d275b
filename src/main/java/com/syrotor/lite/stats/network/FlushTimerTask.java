/*
 * Timer callback that flushes the stats sensor. When a flush was marked pending, it clears the
 * flag and cancels its own schedule before flushing, then schedules itself again with a delay of
 * 120.
 */
package com.syrotor.lite.stats.network;

import com.syrotor.lite.system.ReportListener;
import com.syrotor.lite.system.logging.LogLevel;

final class FlushTimerTask implements ReportListener {
    private StatsSensor manager;

    FlushTimerTask(StatsSensor manager) {
        this.manager = manager;
    }

    @Override // com.syrotor.lite.system.ReportListener
    public final void onTimer() {
        // The flag is captured before it is cleared, so the reschedule below still knows a flush
        // was pending.
        boolean wasFlushPending = this.manager.flushPending;
        if (this.manager.flushPending) {
            this.manager.flushPending = false;
            this.manager.system.scheduler().cancel(this);
        }
        this.manager.system.getLogger().log(StatsSensor.TAG, LogLevel.Debug, "flush timer elapsed******");
        this.manager.flush();
        if (wasFlushPending) {
            this.manager.system.scheduler().schedule(this, 120);
        }
    }
}
