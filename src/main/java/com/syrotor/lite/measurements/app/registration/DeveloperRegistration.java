/*
 * An immutable value of seven fields: toJson writes them under fixed key names, and isSame
 * compares two instances field by field.
 */
package com.syrotor.lite.measurements.app.registration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The developer registration sent to the API server: who the app is, on which OS and device, with
 * which SDK version.
 */
public final class DeveloperRegistration {
    private final String gcpIdHash;
    private final String packageName;
    private final String packageVersion;
    private final long packageSignatureHash;
    private final String os;
    private final String deviceId;
    private final String sdkVersion;

    public DeveloperRegistration(String gcpIdHash, String packageName, String packageVersion,
                                 long packageSignatureHash, String os, String deviceId, String sdkVersion) {
        this.gcpIdHash = gcpIdHash;
        this.packageName = packageName;
        this.packageVersion = packageVersion;
        this.packageSignatureHash = packageSignatureHash;
        this.os = os;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * The keys do not follow the field names (gcpIdHash is written as hashed_gcpid, deviceId as
     * deviceID). Renaming a field leaves the JSON unchanged, and changing a key string changes the
     * output.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("hashed_gcpid", gcpIdHash);
        json.put("PackageName", packageName);
        json.put("PackageVersion", packageVersion);
        json.put("PackageSignatureHash", packageSignatureHash);
        json.put("OS", os);
        json.put("deviceID", deviceId);
        json.put("sdkVersion", sdkVersion);
        return json;
    }

    /**
     * Both arguments must be non-null. A null string field in a throws NullPointerException, while
     * a null in b only gives false. The signature hash is a primitive long and is compared with
     * ==, so two registrations differing only in that hash are not the same.
     */
    public static boolean isSame(DeveloperRegistration a, DeveloperRegistration b) {
        return a.gcpIdHash.equals(b.gcpIdHash)
            && a.packageName.equals(b.packageName)
            && a.packageVersion.equals(b.packageVersion)
            && a.packageSignatureHash == b.packageSignatureHash
            && a.os.equals(b.os)
            && a.deviceId.equals(b.deviceId)
            && a.sdkVersion.equals(b.sdkVersion);
    }
}
