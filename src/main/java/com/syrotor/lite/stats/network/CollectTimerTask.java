/*
 * Timer callback that makes the stats sensor collect on each tick; only the second constructor
 * argument is kept.
 */
package com.syrotor.lite.stats.network;

import com.syrotor.lite.system.ReportListener;

final class CollectTimerTask implements ReportListener {
    private StatsSensor manager;

    public CollectTimerTask(StatsSensor statsSensor, StatsSensor manager) {
        this.manager = manager;
    }

    @Override // com.syrotor.lite.system.ReportListener
    public final void onTimer() {
        this.manager.collect();
    }
}
