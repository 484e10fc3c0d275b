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

/**
 * Gives measurement code a single view of app identity, settings, event sources and the services
 * the factories build.
 */
public abstract interface AppContext {

    public abstract boolean isEnabled();

    public abstract boolean isDebug();

    public abstract String getAppName();

    public abstract String getVersion();

    public abstract String getDeviceId();

    public abstract long getStartTime();

    public abstract DeviceInfo getConfig();

    public abstract AppTimer getTimer();

    public abstract EventSource getEventBus();

    public abstract Context getContext();

    /**
     * Allow and block are separate queries. A caller has to decide what a package reported by both
     * means.
     */
    public abstract boolean isAllowed(String packageName);

    public abstract boolean isBlocked(String packageName);

    public abstract EventSource getSettings();

    public abstract EventSource getPreferences();

    public abstract EventSource getEvents();

    public abstract UsageSource getUsageSource();

    public abstract CpuUsage getCpuUsage();

    public abstract NetworkInfo getNetworkInfo();

    public abstract DeviceDetails getDeviceInfo();

    public abstract CrashReporter getCrashReporter();

    public abstract CrashFilter getCrashFilter();

    public abstract UiHolder getUiHolder();

    public abstract ActivityProvider getActivityProvider();

    /**
     * Despite its name, this returns ResourceIds, the type ResourceIdsFactory builds.
     */
    public abstract ResourceIds getActivityTracker();

    public abstract EventSource getLogger();

    public abstract Config config();

    /**
     * The folder that the crash sensors keep their files in.
     */
    public abstract String crashDirectory();

    public abstract long getMainThreadId();
}
