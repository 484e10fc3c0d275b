/*
 * Sends a developer registration through the API client only when it is new or differs from the
 * last one sent. It compares against the last successful send, which it keeps in preferences. On
 * success it stores the sent flag, the new JSON and an optional "immediate" flag from the reply,
 * then calls DeveloperRegistrationSensor.onRegistrationSent. On failure it schedules the sensor
 * again after 180 seconds. All state passes through the sensor's package-visible settings field
 * and its preferences.
 */
package com.syrotor.lite.developer;

import android.util.Pair;

import com.syrotor.lite.measurements.app.registration.DeveloperRegistration;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.network.ResultCode;
import com.syrotor.lite.system.storage.prefs.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

final class DeveloperRegistrationTask implements Runnable {

    /**
     * The sensor supplies settings for logging, storage, the API client and the scheduler, and it
     * is also the object rescheduled after a failed send.
     */
    private DeveloperRegistrationSensor sensor;
    private DeveloperRegistration registration;

    DeveloperRegistrationTask(DeveloperRegistrationSensor sensor, DeveloperRegistration registration) {
        this.sensor = sensor;
        this.registration = registration;
    }

    @Override
    public final void run() {
        sensor.settings.getLogger().log("DeveloperRegistrationSensor", LogLevel.Basic, "started thread for registering developer");
        try {
            Preferences prefs = sensor.settings.storage().preferences();
            // With no recorded send the default false makes send true, so a first run skips the
            // comparison.
            boolean send = !prefs.get("sent_developer_registration", false);
            if (!send) {
                String lastDeveloperRegistrationJson =
                    prefs.get("last_sent_developer_registration", "");
                // An empty stored string, or any missing key among the seven read below, throws
                // JSONException. The handler at the end only logs it, so nothing is sent on that
                // run.
                JSONObject jsonObject = new JSONObject(lastDeveloperRegistrationJson);
                String gcpIdHash = jsonObject.getString("hashed_gcpid");
                String packageName = jsonObject.getString("PackageName");
                String packageVersion = jsonObject.getString("PackageVersion");
                long packageSignatureHash = jsonObject.getLong("PackageSignatureHash");
                String os = jsonObject.getString("OS");
                String deviceId = jsonObject.getString("deviceID");
                String sdkVersion = jsonObject.getString("sdkVersion");
                DeveloperRegistration lastSentRegistration = new DeveloperRegistration(gcpIdHash, packageName, packageVersion, packageSignatureHash, os, deviceId, sdkVersion);

                // we need to check if this registration is new or different
                send = !DeveloperRegistration.isSame(registration, lastSentRegistration);
            }
            if (send) {
                sensor.settings.getLogger().log(LogLevel.Basic, "need to send developer registration");
                // The reply pairs a result code with an optional JSON body. The second element may
                // be null, which is checked below.
                Pair<ResultCode, JSONObject> resultPair = sensor.settings.apiClient().send(registration.toJson());
                ResultCode result = resultPair.first;
                if (result.equals(ResultCode.SUCCESS)) {
                    // Both writes happen only on SUCCESS. A failed send keeps the previous
                    // baseline, so the next run compares against it again.
                    prefs.put("sent_developer_registration", true);
                    prefs.put("last_sent_developer_registration", registration.toJson().toString());
                    if (resultPair.second != null) {
                        // get the immediate value returned by server and put that in the preferences
                        // A missing "data" key gives null, so onRegistrationSent still runs.
                        JSONObject jo = resultPair.second.optJSONObject("data");
                        // A "data" object without an "immediate" key leaves IMMEDIATE_DEVICE
                        // unchanged.
                        if (jo != null && jo.has("immediate"))
                            prefs.put("IMMEDIATE_DEVICE", jo.getBoolean("immediate"));
                    }
                    DeveloperRegistrationSensor.onRegistrationSent(sensor);
                } else {
                    // The sensor is rescheduled rather than this task. The 180 matches the seconds
                    // stated in the log line that follows.
                    sensor.settings.scheduler().schedule(sensor, 180);
                    sensor.settings.getLogger().log("DeveloperRegistrationSensor", LogLevel.Basic, "Failed registering developer, will try again in 180 seconds.");
                }
            } else
                sensor.settings.getLogger().log(LogLevel.Basic, "NO need to send developer registration");
        } catch (JSONException e) {
            sensor.settings.getLogger().log("DeveloperRegistrationSensor", LogLevel.Functionality, "error creating json from developer registration info", e);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError ends the run without logging.
            return;
        } catch (Throwable e) {
            // Any other failure, including one from the API client, is only logged. No retry is
            // scheduled on this path.
            sensor.settings.getLogger().log("DeveloperRegistrationSensor", LogLevel.Functionality, "error registering developer", e);
        }
    }
}
