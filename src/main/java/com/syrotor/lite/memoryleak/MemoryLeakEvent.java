/*
 * Memory-leak event with three forms, each set up by its own constructor: high heap usage, a
 * garbage-collection count over a time window, or a leaked activity. The GC and activity forms
 * also record the current location when the stats source has a fix. toJson extends the base event
 * JSON and drops "zone". It then writes a single sub_event, checking the activity name first, then
 * the GC count, then the heap size. The GC form also queries stored GC records for a details line.
 */
package com.syrotor.lite.memoryleak;

import android.location.Location;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.GeoPoint;
import com.syrotor.lite.sensors.events.base.SensorEvent;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.storage.gc.GcRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MemoryLeakEvent extends SensorEvent {
    /**
     * Each constructor sets only its own fields. The rest keep null or 0, and toJson relies on
     * that to pick the form.
     */
    private String leakedActivity;
    private long heapSize;
    private long startMeasureTime;
    private long endMeasureTime;
    private int gcCount;
    private final SystemContext context;

    /**
     * Heap-usage form. Unlike the other two, it records no location.
     */
    public MemoryLeakEvent(final SystemContext context, final AppContext appState, final DataProvider dataSource, final long heapSize) {
        super(appState, dataSource);
        this.context = context;
        this.heapSize = heapSize;
    }

    public MemoryLeakEvent(final SystemContext context, final AppContext appState, final DataProvider dataSource, final long startMeasureTime, final long endMeasureTime, final int gcCount) {
        super(appState, dataSource);
        this.context = context;
        this.startMeasureTime = startMeasureTime;
        this.endMeasureTime = endMeasureTime;
        this.gcCount = gcCount;
        captureLocation(dataSource);
    }

    public MemoryLeakEvent(final SystemContext context, final AppContext appState, final DataProvider dataSource, final String activityName) {
        super(appState, dataSource);
        this.leakedActivity = activityName;
        this.context = context;
        captureLocation(dataSource);
    }

    private void captureLocation(DataProvider dataSource) {
        Location fix = dataSource.getStatsSource().getLocation();
        if (fix != null) {
            // location is inherited from SensorEvent and is left unchanged when there is no fix.
            this.location = new GeoPoint(fix.getLatitude(), fix.getLongitude());
        }
    }

    @Override
    public final JSONObject toJson(boolean newFormat) throws JSONException {
        final JSONObject json = super.toJson(newFormat);
        // The base JSON may carry "zone", but this event never sends it.
        if (json.has("zone"))
            json.remove("zone");
        if (leakedActivity != null) {
            json.put("leakedActivity", leakedActivity);
            json.put("sub_event", "activity_leak");
        } else if (gcCount != 0) {
            JSONObject gcInfo = new JSONObject();
            gcInfo.put("startMeasureTime", startMeasureTime);
            gcInfo.put("endMeasureTime", endMeasureTime);
            gcInfo.put("count", gcCount);
            json.put("gc_invocations", gcInfo);
            json.put("sub_event", "gc_invocations_threshold_passed");
            // The query starts one minute before the window: 1*60*1000 = 60000 ms. For example, a
            // startMeasureTime of 120000 queries from 60000.
            List<GcRecord> gcRecordList = context.storage().gcRecords().query(MemoryLeakSensor.GC_KIND, startMeasureTime - 1*60*1000);
            String gcDetails = "GC invoked after : " ;
            // At most the first two records are described, joined by "; ". With no records the
            // details stay as the bare prefix.
            if (gcRecordList.size()>0)
                gcDetails += gcRecordList.get(0).describe();
            if (gcRecordList.size()>1)
                gcDetails += "; " + gcRecordList.get(1).describe();
            json.put("details", gcDetails);
        } else if (heapSize != 0) {
            json.put("sub_event", "high_memory_usage");
            json.put("heapSize", heapSize);
        }
        return json;
    }

    @Override
    public final String getEventType() {
        return "memory_leak";
    }
}
