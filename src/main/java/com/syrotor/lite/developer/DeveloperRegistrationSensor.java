package com.syrotor.lite.developer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syrotor.lite.common.SdkException;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.registration.DeveloperRegistration;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.system.ReportListener;
import com.syrotor.lite.system.SystemContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Registers the developer's app with the API server: sends the registration on a thread at once,
 * and again whenever the scheduler calls back after a failed send.
 */
public final class DeveloperRegistrationSensor implements Sensor, ReportListener {
    static final String SDK_VERSION = "1.0.0";

    final SystemContext settings;
    private final AppContext appState;

    public DeveloperRegistrationSensor(SystemContext settings, AppContext appState) {
        this.settings = settings;
        this.appState = appState;
        startTask();
    }

    @Override
    public void onTimer() {
        startTask();
    }

    /**
     * Called by the task after a successful send: drops any retry still pending.
     */
    static void onRegistrationSent(DeveloperRegistrationSensor sensor) {
        sensor.settings.scheduler().cancel(sensor);
    }

    private void startTask() {
        new Thread(new DeveloperRegistrationTask(this, buildRegistration())).start();
    }

    private DeveloperRegistration buildRegistration() {
        Context context = settings.context();
        String packageName = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SdkException("own package not found", e);
        }
        // A manifest without a version name gives null; it is sent as an empty string.
        String version = info.versionName != null ? info.versionName : "";
        long signatureHash = 0;
        if (info.signatures != null && info.signatures.length > 0)
            signatureHash = info.signatures[0].hashCode();
        return new DeveloperRegistration(hashGcpId(settings.config().get("gcp_id")), packageName, version,
            signatureHash, "Android " + Build.VERSION.RELEASE, appState.getDeviceId(), SDK_VERSION);
    }

    /**
     * SHA-256 of the gcp_id setting as lower-case hex; an empty string when it is unset.
     */
    private static String hashGcpId(String gcpId) {
        if (gcpId == null)
            return "";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(gcpId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new SdkException("SHA-256 not available", e);
        }
    }
}
