package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.usage.CpuFileUsageSource;
import com.syrotor.lite.measurements.app.usage.CpuUsageSource;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;

/**
 * Picks the CPU usage source based on whether the owner supports the configured data provider.
 */
final class UsageSourceFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private DataProvider sourceOption;
    private SystemContext logger;

    UsageSourceFactory(DefaultAppContext paramAppContext, DataProvider paramSettingsSourceOption, SystemContext paramMainLogger) {
        this.owner = paramAppContext;
        this.sourceOption = paramSettingsSourceOption;
        this.logger = paramMainLogger;
    }

    public final Object get() {
        Object localCpuUsageSource;
        // If that check fails, the file-based source is used. Both branches log under the same
        // tag, so only the message text tells them apart.
        if (this.owner.supportsCpuUsageSource(this.sourceOption)) {
            this.logger.getLogger().log("CpuUsageSource", LogLevel.Basic, "added CpuUsageSource");
            localCpuUsageSource = new CpuUsageSource(this.logger);
        } else {
            this.logger.getLogger().log("CpuUsageSource", LogLevel.Basic, "added CpuFileUsageSource");
            localCpuUsageSource = new CpuFileUsageSource(this.logger);
        }
        return localCpuUsageSource;
    }
}
