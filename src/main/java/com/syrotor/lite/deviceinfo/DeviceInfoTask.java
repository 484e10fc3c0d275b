/*
 * Decides whether to queue a device-info event and records what was queued. It collects the
 * current info and queues it if nothing was sent before or if it differs from the stored last-sent
 * JSON. Otherwise it queues only if the grId-changed flag is set, and it clears that flag. After
 * queueing it stores a sent marker and the new JSON as the next comparison baseline.
 */
package com.syrotor.lite.deviceinfo;

import android.text.TextUtils;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.storage.prefs.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfoTask implements Runnable {
    private DeviceInfoSensor owner;

    DeviceInfoTask(DeviceInfoSensor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Preferences prefs = owner.context.storage().preferences();
            // The sent marker is stored as the string "true" or "false", while the grId flag read
            // below is a boolean.
            String sentKeyVal = prefs.get(DeviceInfoSensor.sentDeviceInfoKey, DeviceInfoSensor.falseValue);
            String lastSentDeviceInfoJson = prefs.get(DeviceInfoSensor.lastSentDeviceInfoKey, DeviceInfoSensor.emptyValue);

            DeviceInfo currentDeviceInfo = new DeviceInfo(owner.dataSource.getDeviceInfo().collectInfo());
            boolean queueNewDeviceInfo = false;

            // An empty or "false" marker means nothing was queued yet, so the stored JSON is never
            // parsed.
            if (TextUtils.isEmpty(sentKeyVal) || sentKeyVal.equals(DeviceInfoSensor.falseLabel))//new info
                queueNewDeviceInfo = true;
            else { //compare with the last sent info
                DeviceInfo lastSentDeviceInfo = DeviceInfo.fromJson(new JSONObject(lastSentDeviceInfoJson));
                queueNewDeviceInfo = !DeviceInfo.isSame(lastSentDeviceInfo, currentDeviceInfo);
            }
            // if the info already changed, queue it without checking the grId flag
            if (!queueNewDeviceInfo) {
                // The flag is read and then reset to false, so one grId change causes at most one
                // extra queue. When the info already differs, this branch is skipped and the flag
                // stays set.
                queueNewDeviceInfo = prefs.get(DeviceInfoSensor.grIdChangedKey, false);
                prefs.put(DeviceInfoSensor.grIdChangedKey, false);
            }

            if (queueNewDeviceInfo) {
                owner.context.getLogger().log(LogLevel.Basic, "queuing new device info event");
                owner.context.eventQueue().enqueue(currentDeviceInfo);
                prefs.put(DeviceInfoSensor.sentDeviceInfoKey, DeviceInfoSensor.trueValue);
                prefs.put(DeviceInfoSensor.lastSentDeviceInfoKey, currentDeviceInfo.toJson().toString());
            } else
                owner.context.getLogger().log(LogLevel.Basic, "NOT queuing new device info event");
        } catch (JSONException e) {
            // Only the message is logged, not the exception itself.
            owner.context.getLogger().log(DeviceInfoSensor.sensorTag, LogLevel.Functionality, "error in creating device info json");
        } catch (OutOfMemoryError ignore) {
        } catch (Throwable thr) {
            // Other failures are passed to reportError with the exception attached.
            owner.context.reportError("Exception in device info", thr);
        }
    }
}
