package com.syrotor.lite.crash;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.crash.CrashListener;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.CrashSensorBase;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.sensors.events.base.CrashEvent;
import com.syrotor.lite.system.SystemContext;

import java.util.ArrayList;

/**
 * Captures Java crashes of the host application: each uncaught throwable becomes a queued crash
 * event carrying the GC records of the last hour.
 */
public final class CrashSensor extends CrashSensorBase implements Sensor, CrashListener {

    public CrashSensor(final AppContext appState, final SystemContext settings, final DataProvider dataSource) {
        super(appState, settings, dataSource);
        appState.getCrashReporter().register(this);
    }

    @Override
    public String serialize(final ArrayList jstack) {
        CrashEvent crashEvent = new CrashEvent(jstack, dataSource, appState, true, "", null);
        // gc records of the last hour
        crashEvent.setGcRecords(settings.storage().gcRecords().query(-1, settings.currentTimeMillis() - 60 * 60 * 1000));
        settings.eventQueue().enqueue(crashEvent);
        return crashEvent.buildPayload(false).toString();
    }

    /**
     * Native crashes are the NativeCrashSensor's; there is nothing to do here.
     */
    @Override
    public void processNativeCrashes() {
    }
}
