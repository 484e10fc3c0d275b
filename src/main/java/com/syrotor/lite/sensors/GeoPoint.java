/*
 * An immutable coordinate pair that SensorEvent.toJson nests under "location".
 */
package com.syrotor.lite.sensors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A latitude and longitude attached to an event.
 */
public final class GeoPoint {
    private final double lat;
    private final double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * put throws JSONException for a NaN or infinite coordinate.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lat", lat);
        json.put("lon", lon);
        return json;
    }
}
