/*
 * Builds developer-registration sensors from the system and app contexts it holds. Support is
 * always true, enablement follows the "developer_registration_sensor" config flag, and
 * createSensor passes both contexts to a new DeveloperRegistrationSensor.
 */
package com.syrotor.lite.developer;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.SystemContext;

public final class DeveloperRegistrationSensorFactory implements SensorFactory {
    private final SystemContext settings;
    private final AppContext appState;

    public DeveloperRegistrationSensorFactory(final SystemContext settings, final AppContext appState) {
        this.settings = settings;
        this.appState = appState;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // The value is read from settings.config() on each call, not held by the factory.
        return settings.config().isEnabled("developer_registration_sensor");
    }

    @Override
    public Sensor createSensor() {
        return new DeveloperRegistrationSensor(settings, appState);
    }

    @Override
    public String getSensorClassName() {
        return DeveloperRegistrationSensor.class.getName();
    }

}
