package com.syrotor.lite.measurements.sources;

import com.syrotor.lite.measurements.app.usage.UsageSource;
import com.syrotor.lite.measurements.sources.device.DeviceInfo;
import com.syrotor.lite.measurements.sources.stats.StatsSource;

/**
 * The device's data sources and the checks on its runtime and CPU architecture.
 */
public interface DataProvider {

    UsageSource getUsageSource();

    DeviceInfo getDeviceInfo();

    StatsSource getStatsSource();

    boolean isArt();

    boolean isArm();

    boolean isHoudini();

    boolean isArmv6();

    boolean isX86();
}
