package com.syrotor.lite.sensors;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.events.base.CrashEvent;
import com.syrotor.lite.system.Config;
import com.syrotor.lite.system.SystemContext;

import java.io.File;

import org.json.JSONException;

/**
 * Shared state of the Java and native crash sensors: this run's native-crash folder and the
 * reporting of a crash event through the SDK's own report channel.
 */
public abstract class CrashSensorBase {
    protected final AppContext appState;
    protected final SystemContext settings;
    protected final DataProvider dataSource;

    protected CrashSensorBase(AppContext appState, SystemContext settings, DataProvider dataSource) {
        this.appState = appState;
        this.settings = settings;
        this.dataSource = dataSource;
    }

    /**
     * Makes this run's folder, crashDirectory()/nativecrash/&lt;folderName&gt;.
     */
    protected void initFromConfig(Config config) {
        new File(appState.crashDirectory() + "/nativecrash/" + config.folderName()).mkdirs();
    }

    /**
     * Reports the event under its type; it is not queued.
     */
    protected void reportEvent(CrashEvent event) {
        try {
            settings.reportEvent(event.getEventType(), event.toJson(false).toString());
        } catch (JSONException e) {
            settings.reportError("Failed to report crash event", e);
        }
    }
}
