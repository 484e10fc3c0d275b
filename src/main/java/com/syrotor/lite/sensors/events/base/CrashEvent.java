package com.syrotor.lite.sensors.events.base;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.system.storage.gc.GcRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Java crash: the stack trace lines of the uncaught throwable and, when there is one, a crash
 * log.
 */
public class CrashEvent extends SensorEvent {
    protected ArrayList jstack;
    protected String crashLog;

    /**
     * @param fatal   true for every crash the SDK sees (the process ends); nothing reads it
     * @param unused  always null
     */
    public CrashEvent(ArrayList jstack, DataProvider dataSource, AppContext appState, boolean fatal, String crashLog, Object unused) {
        super(appState, dataSource);
        this.jstack = jstack;
        this.crashLog = crashLog;
    }

    /**
     * Reads back the base fields that buildPayload wrote; a subclass reads its own stack and log.
     */
    public CrashEvent(JSONObject json) throws JSONException {
        super(json);
    }

    public void setGcRecords(List<GcRecord> gcRecords) {
        this.gcRecords = gcRecords;
    }

    public boolean isJavaCrash() {
        return true;
    }

    @Override
    public String getEventType() {
        return "crash";
    }

    @Override
    public JSONObject toJson(boolean newFormat) throws JSONException {
        JSONObject json = super.toJson(newFormat);
        if (jstack != null)
            json.put("stacktrace", String.join("\n", jstack));
        if (crashLog != null && !crashLog.isEmpty())
            json.put("crashLog", crashLog);
        return json;
    }
}
