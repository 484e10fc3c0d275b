package com.syrotor.lite.measurements.sources.device;

/**
 * Source of the device and build details.
 */
public interface DeviceInfo {

    DeviceDetails collectInfo();
}
