/*
 * Implements UsageSource with device-wide totals instead of one uid's counters; the stored context
 * and system are not read.
 */
package com.syrotor.lite.measurements.sources.usage;

import android.content.Context;
import android.net.TrafficStats;

import com.syrotor.lite.measurements.app.usage.UsageSnapshot;
import com.syrotor.lite.measurements.app.usage.UsageSource;
import com.syrotor.lite.system.SystemContext;

/**
 * Reads the device-wide bytes sent and received since boot through TrafficStats.
 */
public final class UsageMeasurer implements UsageSource {
    private Context context;
    private SystemContext system;

    public UsageMeasurer(Context context, SystemContext system) {
        this.context = context;
        this.system = system;
    }

    @Override // com.syrotor.lite.measurements.app.usage.UsageSource
    public final UsageSnapshot read() {
        // tx comes first and rx second, matching UsageSnapshot's constructor. TrafficStats returns
        // UNSUPPORTED (-1) on a device without these counters, and that value is passed on
        // unchanged.
        return new UsageSnapshot(TrafficStats.getTotalTxBytes(), TrafficStats.getTotalRxBytes());
    }
}
