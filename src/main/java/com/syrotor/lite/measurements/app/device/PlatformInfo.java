/*
 * Reads each fact afresh on every call. Model, manufacturer and OS release come from Build
 * constants, the start time from the owning DefaultAppContext, and the uptime from the clock since
 * boot.
 */
package com.syrotor.lite.measurements.app.device;

import android.os.Build;
import android.os.SystemClock;

import com.syrotor.lite.measurements.app.DefaultAppContext;
import com.syrotor.lite.measurements.app.DeviceInfo;
import com.syrotor.lite.system.SystemContext;

/**
 * The platform's model, manufacturer and OS version, with the app's start time and the uptime.
 */
public final class PlatformInfo implements DeviceInfo {
    private SystemContext system;
    private DefaultAppContext owner;
    private String platformName;
    private String family;

    public PlatformInfo(SystemContext system, DefaultAppContext owner, String platformName, String family) {
        this.system = system;
        this.owner = owner;
        this.platformName = platformName;
        this.family = family;
    }

    @Override // com.syrotor.lite.measurements.app.DeviceInfo
    public final String getModel() {
        return Build.MODEL;
    }

    @Override // com.syrotor.lite.measurements.app.DeviceInfo
    public final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override // com.syrotor.lite.measurements.app.DeviceInfo
    public final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override // com.syrotor.lite.measurements.app.DeviceInfo
    public final long getStartTime() {
        // The owner's creation time in wall-clock milliseconds, not the process start time.
        return owner.getStartTime();
    }

    @Override // com.syrotor.lite.measurements.app.DeviceInfo
    public final long getUptime() {
        // Milliseconds since boot, not counting deep sleep, so on a device that has slept it
        // trails the wall-clock time elapsed.
        return SystemClock.uptimeMillis();
    }
}
