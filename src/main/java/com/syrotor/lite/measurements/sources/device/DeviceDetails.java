/*
 * An immutable bundle of thirteen values: twelve strings and a power-profile JSONObject. toJson
 * and fromJson form a round trip over the same thirteen keys, so adding or renaming a value means
 * changing the constructor, both methods and the key string together. A value that is null when
 * written does not survive the round trip.
 */
package com.syrotor.lite.measurements.sources.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and build details collected by DeviceInfoSource, one JSON key per value.
 */
public final class DeviceDetails {
    private final String appId;
    private final String modVersion;
    private final String model;
    private final String osRelease;
    private final String device;
    private final String display;
    private final String sdkFlavor;
    private final String kernelVersion;
    private final String manufacturer;
    private final String incremental;
    private final String rooted;
    private final JSONObject powerProfile;
    private final String baseband;

    public DeviceDetails(String appId, String modVersion, String model, String osRelease, String device, String display,
                         String sdkFlavor, String kernelVersion, String manufacturer, String incremental, String rooted,
                         JSONObject powerProfile, String baseband) {
        this.appId = appId;
        this.modVersion = modVersion;
        this.model = model;
        this.osRelease = osRelease;
        this.device = device;
        this.display = display;
        this.sdkFlavor = sdkFlavor;
        this.kernelVersion = kernelVersion;
        this.manufacturer = manufacturer;
        this.incremental = incremental;
        this.rooted = rooted;
        this.powerProfile = powerProfile;
        this.baseband = baseband;
    }

    /**
     * JSONObject.put with a null value removes the key, so any null field is left out of the
     * output instead of being written as null.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("modVersion", modVersion);
        json.put("model", model);
        json.put("osRelease", osRelease);
        json.put("device", device);
        json.put("display", display);
        json.put("sdkFlavor", sdkFlavor);
        json.put("kernelVersion", kernelVersion);
        json.put("manufacturer", manufacturer);
        json.put("incremental", incremental);
        json.put("rooted", rooted);
        json.put("powerProfile", powerProfile);
        json.put("baseband", baseband);
        return json;
    }

    /**
     * Reads back what toJson wrote; a missing key throws JSONException.
     */
    public static DeviceDetails fromJson(JSONObject json) throws JSONException {
        // The arguments must stay in the constructor's order, since all but one are Strings and a
        // swap would still compile. A key that toJson dropped because its value was null makes
        // getString throw here. getString also turns a non-string value into its string form.
        return new DeviceDetails(json.getString("appId"), json.getString("modVersion"), json.getString("model"),
                json.getString("osRelease"), json.getString("device"), json.getString("display"),
                json.getString("sdkFlavor"), json.getString("kernelVersion"), json.getString("manufacturer"),
                json.getString("incremental"), json.getString("rooted"), json.getJSONObject("powerProfile"),
                json.getString("baseband"));
    }
}
