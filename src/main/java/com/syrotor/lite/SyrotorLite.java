/*
 * Builds the SDK's shared objects in dependency order: a SystemContext from the Android context
 * and settings, device measurements on top of it, then the app context on both. Each sensor
 * factory receives the pieces it needs, and a factory creates its sensor only when it is both
 * supported and enabled. The native crash sensor is gated directly by the crash_sensor config key.
 * The returned app context is how the host reaches the SDK's services.
 */
package com.syrotor.lite;

import android.content.Context;

import com.syrotor.lite.crash.CrashSensorFactory;
import com.syrotor.lite.developer.DeveloperRegistrationSensorFactory;
import com.syrotor.lite.deviceinfo.DeviceInfoSensorFactory;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.DefaultAppContext;
import com.syrotor.lite.measurements.sources.DeviceMeasurements;
import com.syrotor.lite.memoryleak.MemoryLeakSensorFactory;
import com.syrotor.lite.nativecrash.NativeCrashSensor;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.stats.network.UsageModule;
import com.syrotor.lite.system.SystemContext;

import java.util.Properties;

/**
 * Starts the SDK from the host app: builds its services and creates each sensor whose setting is
 * on.
 */
public final class SyrotorLite {
    /**
     * Only the static start method is meant to be used, so no instance is ever made.
     */
    private SyrotorLite() {
    }

    public static AppContext start(Context context, Properties settings) {
        // Order matters: each constructor below takes objects built on the lines before it.
        SystemContext system = new SystemContext(context, settings);
        DeviceMeasurements measurements = new DeviceMeasurements(context, system);
        DefaultAppContext appContext = new DefaultAppContext(context, system, measurements);
        // Sensors are created in this array order.
        SensorFactory[] factories = {
                new CrashSensorFactory(system, measurements, appContext),
                new DeveloperRegistrationSensorFactory(system, appContext),
                new DeviceInfoSensorFactory(system, measurements),
                new MemoryLeakSensorFactory(system, measurements, appContext),
                new UsageModule(system, measurements, appContext)
        };
        for (SensorFactory factory : factories) {
            // isSupported is asked first, so isEnabled is never consulted for an unsupported
            // factory.
            if (factory.isSupported() && factory.isEnabled()) {
                // The returned sensor is not kept here.
                factory.createSensor();
            }
        }
        // Created directly rather than through a factory, so no isSupported check applies to it.
        if (system.config().isEnabled("crash_sensor")) {
            new NativeCrashSensor(appContext, system, measurements);
        }
        return appContext;
    }
}
