package com.syrotor.lite.stats.network;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.SystemContext;

/**
 * Registers the usage sensor: it always reports support, is enabled by the "usage_sensor" config
 * flag, and builds a StatsSensor from the app state, system context and data provider it was
 * given, under the class name "usage".
 */
public final class UsageModule implements SensorFactory {
    private final SystemContext system;
    private final DataProvider dataSource;
    private final AppContext appState;

    public UsageModule(SystemContext system, DataProvider dataSource, AppContext appState) {
        this.system = system;
        this.dataSource = dataSource;
        this.appState = appState;
    }

    @Override // com.syrotor.lite.sensors.SensorFactory
    public final boolean isSupported() {
        // Support is unconditional; whether the sensor runs depends only on the setting checked in
        // isEnabled.
        return true;
    }

    @Override // com.syrotor.lite.sensors.SensorFactory
    public final boolean isEnabled() {
        // The flag is looked up on every call rather than stored at construction.
        return this.system.config().isEnabled("usage_sensor");
    }

    @Override // com.syrotor.lite.sensors.SensorFactory
    public final Sensor createSensor() {
        // Each call creates a new StatsSensor, and each one gets the same three references held by
        // this factory.
        return new StatsSensor(this.appState, this.system, this.dataSource);
    }

    @Override // com.syrotor.lite.sensors.SensorFactory
    public final String getSensorClassName() {
        return "usage";
    }
}
