/*
 * Builds device-info sensors from a system context and data provider. It is always supported, and
 * enablement follows the "device_info_sensor" config flag. Creating the sensor starts its
 * background work at once.
 */
package com.syrotor.lite.deviceinfo;

import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.SystemContext;

public final class DeviceInfoSensorFactory implements SensorFactory {
    private final SystemContext settings;
    private final DataProvider dataSource;

    public DeviceInfoSensorFactory(final SystemContext settings, final DataProvider dataSource) {
        this.settings = settings;
        this.dataSource = dataSource;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return settings.config().isEnabled("device_info_sensor");
    }

    @Override
    public Sensor createSensor() {
        // Each call builds a new sensor, and each new sensor starts its own daemon thread.
        return new DeviceInfoSensor(settings, dataSource);
    }

    @Override
    public String getSensorClassName() {
        return DeviceInfoSensor.class.getName();
    }
}
