/*
 * Gathers a snapshot of device details: Build fields, system properties read by running getprop, a
 * root check over known su paths, and the power profile as JSON. collectInfo puts these into one
 * DeviceDetails. It then destroys the most recently spawned getprop process if that process is
 * still running. The static lastProcess field is shared by every instance.
 */
package com.syrotor.lite.measurements.sources.device;

import android.content.Context;
import android.os.Build;

import com.syrotor.lite.measurements.sources.power.PowerProfileReader;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class DeviceInfoSource implements DeviceInfo {

    private final PowerProfileReader powerProfileReader;
    private Context context;
    private SystemContext system;
    /**
     * Holds the process started by the latest runCommand in any instance, and collectInfo inspects
     * only this one.
     */
    private static Process lastProcess;

    public DeviceInfoSource(Context context, SystemContext system) {
        this.context = context;
        this.system = system;
        this.powerProfileReader = new PowerProfileReader(system, context);
    }

    private static String orEmpty(String str) {
        // Maps null to ""; any other string, "" included, is returned unchanged.
        return str == null || str.equals("") ? "" : str;
    }

    /**
     * Keeps only the first line of output: no output becomes "" through orEmpty, and an
     * IOException is logged and also yields "".
     */
    private String runCommand(String cmd) {
        String line = "";
        try {
            lastProcess = Runtime.getRuntime().exec(cmd);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(lastProcess.getInputStream()))) {
                line = orEmpty(reader.readLine());
            }
        } catch (IOException e) {
            this.system.getLogger().log("DeviceInfoSource", LogLevel.Debug, "caught exception when running command: " + cmd, e);
        }
        return line;
    }


    private boolean isRooted() {
        try {
            // The device counts as rooted when an su file exists in any of these six directories;
            // an exception during the check is logged and treated as not rooted.
            for (String s : new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/"}) {
                if (new File(s + "su").exists()) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            this.system.getLogger().log("DeviceInfoSource", LogLevel.Debug, "error in finding root available", ex);
            return false;
        }
    }

    @Override // com.syrotor.lite.measurements.sources.device.DeviceInfo
    public final DeviceDetails collectInfo() {
        DeviceDetails info = null;
        if (context != null) {
            String baseband;
            // The baseband comes from getprop and falls back to Build.RADIO only when getprop
            // returns "". Getprop runs four times, and each run replaces lastProcess.
            info = new DeviceDetails(system.getAppId(), runCommand("getprop ro.modversion"), orEmpty(Build.MODEL), runCommand("getprop ro.build.version.release"), orEmpty(Build.DEVICE), orEmpty(Build.DISPLAY), "appright", orEmpty(System.getProperty("os.version")), orEmpty(Build.MANUFACTURER), runCommand("getprop ro.build.version.incremental"), isRooted() ? "Yes" : "No", this.powerProfileReader.toJson(), (baseband = runCommand("getprop gsm.version.baseband")).equals("") ? orEmpty(Build.RADIO) : baseband);
            try {
                Process p = lastProcess;
                if (p != null) {
                    try {
                        // exitValue throws IllegalThreadStateException only while the process is
                        // still running, which is the one case that reaches destroy.
                        p.exitValue();
                    } catch (IllegalThreadStateException e) {
                        p.destroy();
                    }
                }
            } catch (Exception ex) {
                this.system.reportError("Failed to destroy device info process", ex);
            }
        }
        // Null when no context was given.
        return info;
    }
}
