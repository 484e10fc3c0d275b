/*
 * Gives one DataProvider that hands out usage, device-info and stats sources and answers questions
 * about the CPU architecture and the runtime. Each getter unwraps a LazyValue, so the work behind
 * it starts only when that getter is first asked. The three source holders wrap small factories
 * that receive this instance and read its context field. The static detect methods read system
 * properties, Build fields or file paths and log what they find through this instance's logger.
 */
package com.syrotor.lite.measurements.sources;

import android.content.Context;
import android.os.Build;

import com.syrotor.lite.measurements.sources.device.DeviceInfo;
import com.syrotor.lite.measurements.sources.stats.StatsSource;
import com.syrotor.lite.measurements.app.usage.UsageSource;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.util.LazyValue;

import java.io.File;

public class DeviceMeasurements implements DataProvider {
    static final String TAG = DeviceMeasurements.class.getName();
    /**
     * These four holders are built before the constructor body assigns logger and context, so
     * their checks must not touch those fields while they are being constructed.
     */
    private LazyValue isArt = new LazyValue(new ArtCheck(this));
    private LazyValue isNotArm = new LazyValue(new NotArmCheck(this));
    private LazyValue isHoudini = new LazyValue(new HoudiniCheck(this));
    private LazyValue isArmV6 = new LazyValue(new ArmV6Check(this));
    final Logger logger;
    final Context context;
    private LazyValue usageHolder;
    private LazyValue deviceInfoHolder;
    private LazyValue statsHolder;

    public DeviceMeasurements(Context context, SystemContext system) {
        this.logger = system.getLogger();
        // The factories created next read this field when they run, so it must be assigned before
        // them.
        this.context = context.getApplicationContext();
        this.usageHolder = new LazyValue(new UsageMeasurerFactory(this, system));
        this.deviceInfoHolder = new LazyValue(new DeviceInfoFactory(this, system));
        this.statsHolder = new LazyValue(new StatsMeasurerFactory(this, system));
    }

    // A VM major version of 2 or higher means the ART runtime.
    static boolean detectArt(DeviceMeasurements measurements) {
        // Only the first character of java.vm.version counts: "2.1.0" gives 2 and means ART,
        // "1.6.0" gives 1 and does not.
        int majorVersion = Character.getNumericValue(System.getProperty("java.vm.version").charAt(0));
        measurements.logger.log(TAG, LogLevel.Basic, "is ART? " + (majorVersion >= 2));
        return majorVersion >= 2;
    }

    static boolean detectNotArm(DeviceMeasurements measurements) {
        String arch = System.getProperty("os.arch");
        measurements.logger.log(TAG, LogLevel.Basic, "os.arch: " + arch);
        String abi = Build.CPU_ABI;
        String abi2 = Build.CPU_ABI2;
        // Returns not-ARM only when none of the three strings contains "arm": arch "i686" with ABI
        // "x86" and ABI2 "armeabi" gives false.
        return !arch.contains("arm") && !abi.contains("arm") && !abi2.contains("arm");
    }

    // Houdini is the ARM binary translator found on x86 devices.
    static boolean detectHoudini(DeviceMeasurements measurements) {
        File armLibDir = new File("/system/lib/arm");
        File houdiniLib = new File("/system/lib/libhoudini.so");
        measurements.logger.log(TAG, LogLevel.Basic, "is Houdini? " + (houdiniLib.exists() || armLibDir.exists()));
        // Either the translator library or the arm library directory is enough, and exists() runs
        // twice, once for the log line and once for the result.
        return houdiniLib.exists() || armLibDir.exists();
    }

    static boolean detectArmV6(DeviceMeasurements measurements) {
        String arch = System.getProperty("os.arch");
        measurements.logger.log(TAG, LogLevel.Basic, "os.arch: " + arch);
        // Any "v6" in os.arch counts, so "armv6l" gives true and "armv7l" gives false.
        return arch.contains("v6");
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final UsageSource getUsageSource() {
        return (UsageSource) this.usageHolder.get();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final DeviceInfo getDeviceInfo() {
        return (DeviceInfo) this.deviceInfoHolder.get();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final StatsSource getStatsSource() {
        return (StatsSource) this.statsHolder.get();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final boolean isArt() {
        return ((Boolean) isArt.get()).booleanValue();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final boolean isArm() {
        // This negates the not-ARM check, so it is true as soon as any of the three architecture
        // strings contains "arm".
        return !((Boolean) isNotArm.get()).booleanValue();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final boolean isHoudini() {
        return ((Boolean) isHoudini.get()).booleanValue();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final boolean isArmv6() {
        return ((Boolean) isArmV6.get()).booleanValue();
    }

    @Override // com.syrotor.lite.measurements.sources.DataProvider
    public final boolean isX86() {
        // x86 is found by elimination: true only when the runtime is not ART, no architecture
        // string mentions arm and no Houdini path exists, so an ART device always answers false
        // here.
        return !isArt() && !isArm() && !isHoudini();
    }
}
