/*
 * Builds crash sensors for the sensor framework. The factory keeps the system context, data
 * provider and app context it is given. It reports itself as always supported and leaves
 * enablement to the "crash_sensor" config flag. createSensor passes all three objects to a new
 * CrashSensor.
 */
package com.syrotor.lite.crash;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.SystemContext;

public final class CrashSensorFactory implements SensorFactory {

    private final SystemContext settings;
    private final DataProvider dataSource;
    private final AppContext appState;

    public CrashSensorFactory(final SystemContext settings, final DataProvider dataSource, final AppContext appState) {
        this.settings = settings;
        this.dataSource = dataSource;
        this.appState = appState;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // The flag is looked up through settings.config() on every call and is not cached in this
        // factory.
        return settings.config().isEnabled("crash_sensor");
    }

    @Override
    public Sensor createSensor() {
        return new CrashSensor(appState, settings, dataSource);
    }

    @Override
    public String getSensorClassName() {
        return CrashSensor.class.getName();
    }
}
