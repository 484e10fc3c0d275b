/*
 * Reads the platform's internal PowerProfile through reflection and exposes its average power
 * figures as a JSON object. The constructor tries once to create the hidden class with the context
 * and wrap it behind IPowerProfile. A failure is reported and leaves the profile null. toJson then
 * asks for a fixed list of keys plus two CPU entries for each speed step, and returns an empty
 * object on any error.
 */
package com.syrotor.lite.measurements.sources.power;

import android.content.Context;

import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.reflections.battery.IPowerProfile;
import com.syrotor.lite.system.reflections.proxy.ReflectionProxy;

import org.json.JSONObject;

public final class PowerProfileReader {
    private IPowerProfile powerProfile = null;
    private SystemContext system;
    private Context context;

    public PowerProfileReader(SystemContext system, Context context) {
        this.system = system;
        this.context = context;
        try {
            // Class.forName finds the class by name and its Context constructor builds the
            // instance; any reflective exception, such as a missing class or constructor, goes to
            // the catch below.
            this.powerProfile = (IPowerProfile) ReflectionProxy.of(Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(this.context)).as(IPowerProfile.class);
        } catch (Exception e) {
            this.system.reportError("Failed to load power profile", e);
        }
    }

    public final JSONObject toJson() {
        try {
            JSONObject data = new JSONObject();
            // With no profile loaded, the result is an empty object rather than an error.
            if (this.powerProfile != null) {
                data.put("cpu.idle", this.powerProfile.getAveragePower("cpu.idle"));
                data.put("battery.capacity", this.powerProfile.getAveragePower("battery.capacity"));
                data.put("cpu.normal", this.powerProfile.getAveragePower("cpu.normal"));
                data.put("cpu.full", this.powerProfile.getAveragePower("cpu.full"));
                data.put("dsp.audio", this.powerProfile.getAveragePower("dsp.audio"));
                data.put("bluetooth.active", this.powerProfile.getAveragePower("bluetooth.active"));
                data.put("bluetooth.at", this.powerProfile.getAveragePower("bluetooth.at"));
                data.put("bluetooth.on", this.powerProfile.getAveragePower("bluetooth.on"));
                data.put("gps.on", this.powerProfile.getAveragePower("gps.on"));
                data.put("radio.active", this.powerProfile.getAveragePower("radio.active"));
                data.put("radio.on", this.powerProfile.getAveragePower("radio.on"));
                data.put("radio.scanning", this.powerProfile.getAveragePower("radio.scanning"));
                data.put("screen.full", this.powerProfile.getAveragePower("screen.full"));
                data.put("screen.on", this.powerProfile.getAveragePower("screen.on"));
                data.put("dsp.video", this.powerProfile.getAveragePower("dsp.video"));
                data.put("wifi.active", this.powerProfile.getAveragePower("wifi.active"));
                data.put("wifi.on", this.powerProfile.getAveragePower("wifi.on"));
                data.put("wifi.scan", this.powerProfile.getAveragePower("wifi.scan"));
                // getNumSpeedSteps is queried on every loop test; with 3 steps the keys run
                // cpu.speeds_0 to cpu.speeds_2 and cpu.active_0 to cpu.active_2, each read with
                // its step index.
                for (int i = 0; i < this.powerProfile.getNumSpeedSteps().intValue(); i++) {
                    data.put("cpu.speeds_" + i, this.powerProfile.getAveragePower("cpu.speeds", i));
                    data.put("cpu.active_" + i, this.powerProfile.getAveragePower("cpu.active", i));
                }
            }
            return data;
        } catch (Exception e) {
            this.system.reportError("Failed to build json for power profile", e);
            // An exception partway through drops the keys already added, because a new empty
            // object is returned instead of data.
            return new JSONObject();
        }
    }
}
