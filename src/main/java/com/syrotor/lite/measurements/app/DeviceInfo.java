package com.syrotor.lite.measurements.app;

/**
 * The device and run facts that measurement records report.
 */
public interface DeviceInfo {
    String getModel();

    String getManufacturer();

    String getOsVersion();

    long getStartTime();

    long getUptime();
}
