/*
 * The base of queued events. The live constructor stamps the time, time zone and app identity, the
 * JSON constructor reads them back, toJson writes them, and buildPayload adds the GC records.
 * Subclasses supply getEventType and extend toJson by calling super first and then adding their
 * own keys. location and gcRecords are not set in this class; CrashEvent.setGcRecords fills the
 * latter.
 */
package com.syrotor.lite.sensors.events.base;

import com.syrotor.lite.common.SdkException;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.GeoPoint;
import com.syrotor.lite.system.network.QueuedEvent;
import com.syrotor.lite.system.storage.gc.GcRecord;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every sensor event: when it happened, in which time zone, and which app, version and
 * device it comes from.
 */
public abstract class SensorEvent implements QueuedEvent {
    protected long time;
    protected String zone;
    protected String appName;
    protected String version;
    protected String deviceId;
    protected GeoPoint location;
    protected List<GcRecord> gcRecords;

    /**
     * dataSource is accepted but not read here.
     */
    public SensorEvent(AppContext appState, DataProvider dataSource) {
        time = System.currentTimeMillis();
        zone = TimeZone.getDefault().getID();
        appName = appState.getAppName();
        version = appState.getVersion();
        deviceId = appState.getDeviceId();
    }

    /**
     * Reads back the fields toJson wrote.
     */
    protected SensorEvent(JSONObject json) {
        // optLong gives 0 when "time" is missing. "location" and "gc_records" are not read back,
        // so a restored event has neither.
        time = json.optLong("time");
        // The null fallback keeps an absent key null instead of turning it into an empty string,
        // so a null written by toJson (and so dropped) restores as null.
        zone = json.optString("zone", null);
        appName = json.optString("app", null);
        version = json.optString("version", null);
        deviceId = json.optString("deviceId", null);
    }

    public JSONObject toJson(boolean newFormat) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", time);
        json.put("zone", zone);
        json.put("app", appName);
        json.put("version", version);
        json.put("deviceId", deviceId);
        // A null location leaves the key out entirely.
        if (location != null)
            json.put("location", location.toJson());
        return json;
    }

    @Override
    public abstract String getEventType();

    /**
     * The event's JSON plus the described GC records, when there are any.
     */
    @Override
    public JSONObject buildPayload(boolean newFormat) {
        try {
            // toJson is virtual, so a subclass's own keys, such as CrashEvent's stacktrace, are
            // part of the payload.
            JSONObject json = toJson(newFormat);
            // A null list adds no key; an empty list adds an empty array.
            if (gcRecords != null) {
                JSONArray records = new JSONArray();
                for (GcRecord record : gcRecords) {
                    records.put(record.describe());
                }
                json.put("gc_records", records);
            }
            return json;
        } catch (JSONException e) {
            // buildPayload declares no checked exception, so the JSONException is wrapped, with
            // the event type in the message.
            throw new SdkException("Failed to convert " + getEventType() + " event to JSON", e);
        }
    }
}
