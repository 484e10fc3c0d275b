/*
 * Builds memory-leak sensors from the system context, data provider and app context. It is always
 * supported, and enablement follows the "memory_leaks_sensor" config flag. Its constructor also
 * registers a MemoryLeakParser under "memory_leak", the same string MemoryLeakEvent returns as its
 * event type.
 */
package com.syrotor.lite.memoryleak;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.parsing.events.MemoryLeakParser;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.SystemContext;

public final class MemoryLeakSensorFactory implements SensorFactory {

    private final SystemContext settings;
    private final DataProvider dataSource;
    private final AppContext appState;

    public MemoryLeakSensorFactory(final SystemContext settings, final DataProvider dataSource, final AppContext appState) {
        this.settings = settings;
        this.dataSource = dataSource;
        this.appState = appState;
        // This runs in the constructor, regardless of isEnabled. Every new factory registers again
        // under the same key.
        this.settings.parsers().register("memory_leak", new MemoryLeakParser());
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return settings.config().isEnabled("memory_leaks_sensor");
    }

    @Override
    public Sensor createSensor() {
        return new MemoryLeakSensor(appState, settings, dataSource);
    }

    @Override
    public String getSensorClassName() {
        return MemoryLeakSensor.class.getName();
    }
}
