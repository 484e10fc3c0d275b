package com.syrotor.lite.deviceinfo;

import com.syrotor.lite.measurements.sources.device.DeviceDetails;
import com.syrotor.lite.system.network.QueuedEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The device-info event: the collected device details, queued as their JSON form.
 */
public final class DeviceInfo implements QueuedEvent {
    private final DeviceDetails details;

    public DeviceInfo(DeviceDetails details) {
        this.details = details;
    }

    public final JSONObject toJson() throws JSONException {
        return details.toJson();
    }

    public static DeviceInfo fromJson(JSONObject json) throws JSONException {
        return new DeviceInfo(DeviceDetails.fromJson(json));
    }

    /**
     * True when both JSON forms have the same keys with the same values, in any key order.
     */
    public static boolean isSame(DeviceInfo a, DeviceInfo b) throws JSONException {
        return sameValue(a.toJson(), b.toJson());
    }

    private static boolean sameValue(Object a, Object b) throws JSONException {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (Iterator<String> keys = x.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!y.has(key) || !sameValue(x.get(key), y.get(key))) {
                    return false;
                }
            }
            return true;
        }
        // A stored double such as 100.0 reads back as the integer 100.
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    @Override // com.syrotor.lite.system.network.QueuedEvent
    public final String getEventType() {
        return "device_info";
    }

    @Override // com.syrotor.lite.system.network.QueuedEvent
    public final JSONObject buildPayload(boolean newFormat) throws JSONException {
        return toJson();
    }
}
