/*
 * Declares what the measurement code asks of the running app: flags, identity values, start time,
 * the Android Context and the shared services and sources. Several accessors return EventSource;
 * ActivityMessageTracker registers itself on the one from getLogger to receive main-thread
 * messages.
 */
package com.syrotor.lite.measurements.app;

import android.content.Context;

import com.syrotor.lite.common.EventSource;
import com.syrotor.lite.measurements.app.activity.ActivityProvider;
import com.syrotor.lite.measurements.app.crash.CrashFilter;
import com.syrotor.lite.measurements.app.crash.CrashReporter;
import com.syrotor.lite.measurements.sources.device.DeviceDetails;
import com.syrotor.lite.measurements.location.NetworkInfo;
import com.syrotor.lite.measurements.app.resources.ResourceIds;
import com.syrotor.lite.measurements.app.ui.UiHolder;
import com.syrotor.lite.measurements.app.usage.CpuUsage;
import com.syrotor.lite.measurements.app.usage.UsageSource;
import com.syrotor.lite.system.Config;

public interface AppContext {

    boolean isEnabled();

    boolean isDebug();

    String getAppName();

    String getVersion();

    String getDeviceId();

    long getStartTime();

    /**
     * Returns DeviceInfo, a different type from config(), which returns Config, and from
     * getDeviceInfo, which returns DeviceDetails.
     */
    DeviceInfo getConfig();

    AppTimer getTimer();

    EventSource getEventBus();

    Context getContext();

    /**
     * Allowed and blocked are two separate queries on the same package name, so callers needing
     * both must call both.
     */
    boolean isAllowed(String packageName);

    boolean isBlocked(String packageName);

    EventSource getSettings();

    EventSource getPreferences();

    EventSource getEvents();

    UsageSource getUsageSource();

    CpuUsage getCpuUsage();

    NetworkInfo getNetworkInfo();

    DeviceDetails getDeviceInfo();

    CrashReporter getCrashReporter();

    CrashFilter getCrashFilter();

    UiHolder getUiHolder();

    ActivityProvider getActivityProvider();

    /**
     * Despite its name, this returns ResourceIds, the type ResourceIdsFactory builds.
     */
    ResourceIds getActivityTracker();

    EventSource getLogger();

    Config config();

    /**
     * The folder that the crash sensors keep their files in.
     */
    String crashDirectory();

    long getMainThreadId();
}
