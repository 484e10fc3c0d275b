/*
 * Answers app identity questions from the PackageManager on every call, keeps the device id in SDK
 * preferences, and holds thirteen LazyValue fields whose suppliers receive the context,
 * SystemContext, DataProvider or this object. Each getter casts its lazy product to the type it
 * returns, so a supplier producing another type fails with ClassCastException at that getter. The
 * settings and preferences dispatchers exist from construction and are returned as they are. Allow
 * and block checks parse comma-separated lists from config on each call.
 */
package com.syrotor.lite.measurements.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.syrotor.lite.common.EventDispatcher;
import com.syrotor.lite.common.EventSource;
import com.syrotor.lite.measurements.app.activity.ActivityProvider;
import com.syrotor.lite.measurements.app.crash.CrashFilter;
import com.syrotor.lite.measurements.app.crash.CrashReporter;
import com.syrotor.lite.measurements.app.messages.MessageMonitor;
import com.syrotor.lite.measurements.app.resources.ResourceIds;
import com.syrotor.lite.measurements.app.ui.UiHolder;
import com.syrotor.lite.measurements.app.usage.CpuUsage;
import com.syrotor.lite.measurements.app.usage.UsageSource;
import com.syrotor.lite.measurements.location.NetworkInfo;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.measurements.sources.device.DeviceDetails;
import com.syrotor.lite.system.Config;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.storage.prefs.Preferences;
import com.syrotor.lite.util.LazyValue;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

/**
 * The AppContext of a running SDK: app identity from the package, and each factory's product made
 * on first use.
 */
public final class DefaultAppContext implements AppContext {
    /**
     * Package-visible; used for package lookups, the app label and the files directory.
     */
    final Context context;
    private final SystemContext system;
    /**
     * Wall-clock time when this object was built, not when the process started; PlatformInfo
     * reports it as the start time.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Returned by getSettings; made eagerly, unlike the lazy services below.
     */
    private final EventDispatcher settings = new EventDispatcher();
    private final EventDispatcher preferences = new EventDispatcher();
    /**
     * Field names do not always match products: activityTracker holds ResourceIds, platform is
     * what getConfig returns, and logger holds a MessageMonitor.
     */
    private final LazyValue activityProvider;
    private final LazyValue activityTracker;
    private final LazyValue cpuUsage;
    private final LazyValue usageSource;
    private final LazyValue uiHolder;
    private final LazyValue platform;
    private final LazyValue events;
    private final LazyValue eventBus;
    private final LazyValue logger;
    private final LazyValue deviceInfo;
    private final LazyValue crashReporter;
    private final LazyValue crashFilter;
    private final LazyValue networkInfo;

    /**
     * No service is built here; the lambdas capture system, context, dataProvider and this, and
     * run when a getter first asks.
     */
    public DefaultAppContext(Context context, SystemContext system, DataProvider dataProvider) {
        this.context = context;
        this.system = system;
        this.activityProvider = new LazyValue(new LifecycleFactory(this, system, context));
        this.activityTracker = new LazyValue(new ResourceIdsFactory(this, system, context));
        this.cpuUsage = new LazyValue(new CpuUsageFactory(this, system));
        this.usageSource = new LazyValue(new UsageSourceFactory(this, dataProvider, system));
        this.uiHolder = new LazyValue(new UiFactory(this, system, context));
        this.platform = new LazyValue(new PlatformFactory(this, system, Build.VERSION.RELEASE));
        this.events = new LazyValue(new ActivityMonitorFactory(this, system));
        this.eventBus = new LazyValue(new ComponentFactory(this, system));
        this.logger = new LazyValue(() -> new MessageMonitor(system, this));
        // Collected once and then reused, so later device changes are not reflected.
        this.deviceInfo = new LazyValue(() -> dataProvider.getDeviceInfo().collectInfo());
        // CrashReporter installs itself as the default uncaught exception handler when built, so
        // crash capture begins with the first getCrashReporter call.
        this.crashReporter = new LazyValue(() -> new CrashReporter(system));
        this.crashFilter = new LazyValue(() -> new CrashFilter(system));
        this.networkInfo = new LazyValue(() -> new NetworkInfo(system, context));
    }

    /**
     * True where the platform counts this app's own network traffic.
     */
    boolean supportsCpuUsageSource(DataProvider dataProvider) {
        // Only transmitted bytes are probed, and the dataProvider argument plays no part; any
        // value other than UNSUPPORTED, including 0, counts as supported.
        return TrafficStats.getUidTxBytes(Process.myUid()) != TrafficStats.UNSUPPORTED;
    }

    /**
     * Read from the context on each call rather than cached.
     */
    private ApplicationInfo appInfo() {
        return context.getApplicationInfo();
    }

    @Override
    public boolean isEnabled() {
        // Unconditionally true; no setting switches the app context off.
        return true;
    }

    @Override
    public boolean isDebug() {
        // True when the manifest marks the app debuggable, as debug builds usually do.
        return (appInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public String getAppName() {
        // loadLabel gives a CharSequence, falling back to the package name when no label is set;
        // String.valueOf turns it into a String.
        return String.valueOf(appInfo().loadLabel(context.getPackageManager()));
    }

    @Override
    public String getVersion() {
        try {
            // A manifest without a version name yields null here; only a failed lookup of the
            // app's own package gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A random id made on the first run and kept in the SDK's preferences.
     */
    @Override
    public synchronized String getDeviceId() {
        // The synchronized modifier stops two threads calling this together on this object from
        // creating and storing two different ids.
        Preferences prefs = system.storage().preferences();
        String id = prefs.get("device_id", (String) null);
        // First run: no id is stored yet, so a random UUID is made and saved; later calls and
        // later runs read it back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.put("device_id", id);
        }
        return id;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public DeviceInfo getConfig() {
        // The PlatformFactory product, viewed through this package's DeviceInfo interface.
        return (DeviceInfo) platform.get();
    }

    @Override
    public AppTimer getTimer() {
        // The SystemContext's scheduler itself, shared with everything else that schedules through
        // it.
        return system.scheduler();
    }

    @Override
    public EventSource getEventBus() {
        // Products returned as EventSource expose only register, so callers can listen but not
        // fire.
        return (EventSource) eventBus.get();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isAllowed(String packageName) {
        return listed("allowed_packages", packageName);
    }

    @Override
    public boolean isBlocked(String packageName) {
        // Allow and block lists are checked independently; a package named in both answers true to
        // each.
        return listed("blocked_packages", packageName);
    }

    private boolean listed(String key, String packageName) {
        String value = system.config().get(key);
        // Example: the value "com.a , com.b" splits into "com.a" and "com.b", so "com.b" matches;
        // the match is exact and case-sensitive, an unset key gives false, and whitespace at the
        // very start or end of the value stays on the first or last entry.
        return value != null && Arrays.asList(value.split("\\s*,\\s*")).contains(packageName);
    }

    @Override
    public EventSource getSettings() {
        return settings;
    }

    @Override
    public EventSource getPreferences() {
        return preferences;
    }

    @Override
    public EventSource getEvents() {
        return (EventSource) events.get();
    }

    @Override
    public UsageSource getUsageSource() {
        return (UsageSource) usageSource.get();
    }

    @Override
    public CpuUsage getCpuUsage() {
        return (CpuUsage) cpuUsage.get();
    }

    @Override
    public NetworkInfo getNetworkInfo() {
        return (NetworkInfo) networkInfo.get();
    }

    @Override
    public DeviceDetails getDeviceInfo() {
        return (DeviceDetails) deviceInfo.get();
    }

    @Override
    public CrashReporter getCrashReporter() {
        return (CrashReporter) crashReporter.get();
    }

    @Override
    public CrashFilter getCrashFilter() {
        return (CrashFilter) crashFilter.get();
    }

    @Override
    public UiHolder getUiHolder() {
        return (UiHolder) uiHolder.get();
    }

    @Override
    public ActivityProvider getActivityProvider() {
        return (ActivityProvider) activityProvider.get();
    }

    @Override
    public ResourceIds getActivityTracker() {
        return (ResourceIds) activityTracker.get();
    }

    @Override
    public EventSource getLogger() {
        return (EventSource) logger.get();
    }

    @Override
    public Config config() {
        return system.config();
    }

    @Override
    public String crashDirectory() {
        // Only the path is built (the files directory plus syrotor/crash); nothing here creates
        // the directory.
        return new File(context.getFilesDir(), "syrotor/crash").getPath();
    }

    @Override
    public long getMainThreadId() {
        // The id of the thread that owns the main looper, which is the app's UI thread; safe to
        // call from any thread.
        return Looper.getMainLooper().getThread().getId();
    }
}
