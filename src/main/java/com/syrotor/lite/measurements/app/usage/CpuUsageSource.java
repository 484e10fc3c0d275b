package com.syrotor.lite.measurements.app.usage;

import android.net.TrafficStats;
import android.os.Process;

import com.syrotor.lite.system.SystemContext;

/**
 * The app's own traffic, read for its uid through the platform's TrafficStats counters.
 */
public final class CpuUsageSource implements UsageSource {
    private final SystemContext system;

    public CpuUsageSource(SystemContext system) {
        this.system = system;
    }

    @Override
    public UsageSnapshot read() {
        int uid = Process.myUid();
        return new UsageSnapshot(TrafficStats.getUidTxBytes(uid), TrafficStats.getUidRxBytes(uid));
    }
}
