/*
 * Native crash event, built either from a Java stack at crash time or from crash JSON read back
 * from disk. Callers fill the public fields for app name, signal and stack head after
 * construction, and pass a key/value map through setMetadata. toJson swaps the base stacktrace for
 * a jstack array and adds whichever signal and stack-head fields are set. It also builds a
 * readable details line and writes the metadata, padding in any known key that is missing.
 */
package com.syrotor.lite.nativecrash;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.events.base.CrashEvent;
import com.syrotor.lite.util.encoding.Codec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains all the metadata related to a native crash
 */
public final class NativeCrashEvent extends CrashEvent implements Serializable {
    /**
     * These fields default to null, and toJson leaves out each null one. In the details text,
     * however, a null appName or signal prints as "null".
     */
    public String appName = null;
    public String signal = null;
    public Integer signalNumber = null;
    public String stackHeadAddr = null;
    public String stackHeadLib = null;
    public String stackHeadFunc = null;
    /**
     * The map given to setMetadata is held by reference, and it stays null until then. While it is
     * null, toJson writes no metadata.
     */
    private HashMap metadata;
    /**
     * Only the JSON constructor fills this list. With the other constructors it stays empty, so
     * nothing is padded.
     */
    private List knownMetadataKeys = new ArrayList<String>();

    public NativeCrashEvent(ArrayList jStack, DataProvider dataSource, AppContext appState) {
        // Passes an empty native crash log to the main constructor.
        this(jStack, "", dataSource, appState);
    }

    /**
     * @param jStack      java stack trace of the crash
     * @param crashLog    native stack trace of the crash
     */
    public NativeCrashEvent(ArrayList jStack, String crashLog, DataProvider dataSource, AppContext appState) {
        super(jStack, dataSource, appState, true, crashLog, null);
    }

    /**
     * Instantiates the object from json
     */

    public NativeCrashEvent(JSONObject jsonObject, String crashLog) throws JSONException {
        // The base class reads the shared event fields from the JSON. This constructor then fills
        // the known keys, sets the crash log and rebuilds jstack.
        super(jsonObject);
        knownMetadataKeys.add("airplane_mode");
        knownMetadataKeys.add("brightness_mode");
        knownMetadataKeys.add("brightness_value");
        knownMetadataKeys.add("data_state");
        knownMetadataKeys.add("display_density");
        knownMetadataKeys.add("display_width");
        knownMetadataKeys.add("display_height");
        knownMetadataKeys.add("display_orientation");
        knownMetadataKeys.add("gps_state");
        knownMetadataKeys.add("heap_allocated_memory");
        knownMetadataKeys.add("heap_free_memory");
        knownMetadataKeys.add("heap_growth_memory");
        knownMetadataKeys.add("heap_max_memory");
        knownMetadataKeys.add("heap_size_memory");
        knownMetadataKeys.add("heap_start_memory");
        knownMetadataKeys.add("heap_total_memory");
        knownMetadataKeys.add("native_heap_allocated_memory");
        knownMetadataKeys.add("native_heap_free_memory");
        knownMetadataKeys.add("native_heap_memory");
        knownMetadataKeys.add("nfc_state");
        knownMetadataKeys.add("tethering_state");
        knownMetadataKeys.add("wifi_state");
        knownMetadataKeys.add("bluetooth_state");
        knownMetadataKeys.add("operator_code");
        knownMetadataKeys.add("root");
        knownMetadataKeys.add("battery_state");
        knownMetadataKeys.add("ram_state");
        knownMetadataKeys.add("network_type");
        knownMetadataKeys.add("runtime_version");
        this.crashLog = crashLog;
        // getJSONArray throws JSONException when "jstack" is absent or not an array. Each element
        // is stored through toString(), so a number or nested object becomes its text.
        JSONArray jsonArray = jsonObject.getJSONArray("jstack");
        if (jsonArray != null) {
            jstack = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jstack.add(jsonArray.get(i).toString());
            }
        }
    }

    private void addMissingMetadataKeys() {
        for (String key : (List<String>) knownMetadataKeys) {
            if (!metadata.containsKey(key)) {
                // A missing key gets the string "null", not a JSON null, so it still appears in
                // the output. The value is written into the same map passed to setMetadata.
                metadata.put(key, "null");
            }
        }
    }

    public final void setMetadata(HashMap metadata) {
        this.metadata = metadata;
    }

    @Override
    public final JSONObject toJson(boolean newFormat) throws JSONException {
        JSONObject json = super.toJson(newFormat);
        // The stack travels as jstack instead of the base "stacktrace" entry.
        json.remove("stacktrace");
        // Native stacktrace
        if (jstack != null) {
            JSONArray jstackJson = new JSONArray();
            Iterator it = jstack.iterator();
            while (it.hasNext()) {
                String stacktraceItem = (String) it.next();
                // The new format passes each frame through Codec.encode, and the old format writes
                // it unchanged.
                if (newFormat)
                    jstackJson.put(Codec.encode(stacktraceItem));
                else
                    jstackJson.put(stacktraceItem);
            }
            json.put("jstack", jstackJson);
        }
        if (appName != null)
            json.put("appname", appName);
        if (signal != null) {
            json.put("signal", signal);
        }
        if (signalNumber != null) {
            json.put("signum", signalNumber);
        }
        if (stackHeadAddr != null)
            json.put("stack_head_addr", stackHeadAddr);
        if (stackHeadLib != null)
            json.put("stack_head_lib", stackHeadLib);
        if (stackHeadFunc != null)
            json.put("stack_head_func", stackHeadFunc);
        // For appName "app", signal "SIGSEGV", lib "libfoo.so", function "bar" and address "0x10",
        // the line is "Native crash in app ; Received signal SIGSEGV at libfoo.so: bar+0x10". A
        // blank lib or function drops its part, and the address appears only after a function.
        String details = "Native crash in " + appName + " ; Received signal " + signal;
        if (stackHeadLib != null && !stackHeadLib.trim().isEmpty()) {
            details += " at " + stackHeadLib;
        }
        if (stackHeadFunc != null && !stackHeadFunc.trim().isEmpty()) {
            details += ": " + stackHeadFunc + "+" + stackHeadAddr;
        }
        json.put("details", details);
        if (metadata != null) {
            addMissingMetadataKeys();
            JSONObject metadataJson = new JSONObject();
            for (Object key : metadata.keySet()) {
                // putOpt skips null values, so a key mapped to null is left out of the metadata
                // object.
                metadataJson.putOpt((String) key, metadata.get(key));
            }
            json.put("metadata", metadataJson);
        }
        return json;
    }

    @Override
    public final String getEventType() {
        return "native";
    }

    @Override
    public final boolean isJavaCrash() {
        return false;
    }
}
