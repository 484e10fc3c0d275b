/*
 * Chooses how CPU usage is sampled each time get is called: when the owner reports that the data
 * provider supports it, a CpuUsageSource is built, otherwise a CpuFileUsageSource. Both take only
 * the system context, and the choice is logged at Basic level before the source is created.
 */
package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.usage.CpuFileUsageSource;
import com.syrotor.lite.measurements.app.usage.CpuUsageSource;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;

final class UsageSourceFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private DataProvider dataSource;
    private SystemContext system;

    UsageSourceFactory(DefaultAppContext owner, DataProvider dataSource, SystemContext system) {
        this.owner = owner;
        this.dataSource = dataSource;
        this.system = system;
    }

    public final Object get() {
        Object usageSource;
        // The decision belongs to the owner; this factory only passes the data provider along.
        if (this.owner.supportsCpuUsageSource(this.dataSource)) {
            this.system.getLogger().log("CpuUsageSource", LogLevel.Basic, "added CpuUsageSource");
            usageSource = new CpuUsageSource(this.system);
        } else {
            // Logged under the same "CpuUsageSource" tag as the other branch, so only the message
            // text tells the two apart.
            this.system.getLogger().log("CpuUsageSource", LogLevel.Basic, "added CpuFileUsageSource");
            usageSource = new CpuFileUsageSource(this.system);
        }
        return usageSource;
    }
}
