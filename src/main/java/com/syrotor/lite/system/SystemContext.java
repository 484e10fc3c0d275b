/*
 * Builds the SDK's shared services once from the host Context and settings, and hands them out
 * through getters. Config is made first because ApiClient is given it. The SDK's folder under the
 * app's files directory holds the events file and the lock files. StatsSensor reads the wall clock
 * through currentTimeMillis.
 */
package com.syrotor.lite.system;

import android.content.Context;

import com.syrotor.lite.measurements.app.AppTimer;
import com.syrotor.lite.parsing.Parsers;
import com.syrotor.lite.system.interception.MethodHooker;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.network.ApiClient;
import com.syrotor.lite.system.network.EventQueue;
import com.syrotor.lite.system.storage.Storage;
import com.syrotor.lite.util.DirectoryLock;

import java.io.File;
import java.util.Properties;

/**
 * The SDK's services, made once at the start and handed to every part.
 */
public final class SystemContext {
    private static final String TAG = "SystemContext";
    private final Context context;
    private final Config config;
    private final Logger logger = new Logger();
    private final AppTimer scheduler = new AppTimer();
    private final Storage storage;
    private final ApiClient apiClient;
    private final EventQueue eventQueue;
    private final Parsers parsers = new Parsers();
    private final MethodHooker hooker = new MethodHooker();
    private final File folder;

    public SystemContext(Context context, Properties settings) {
        this.context = context;
        // The start time fixes this run's folder name, which is "run-" followed by the start
        // millisecond.
        this.config = new Config(settings, System.currentTimeMillis());
        this.storage = new Storage(context);
        this.apiClient = new ApiClient(config);
        this.folder = new File(context.getFilesDir(), "syrotor");
        // The events file is filesDir/syrotor/events, the path the tests read back.
        this.eventQueue = new EventQueue(new File(folder, "events"), logger);
    }

    public Context context() {
        return context;
    }

    public Config config() {
        return config;
    }

    public Logger getLogger() {
        return logger;
    }

    public AppTimer scheduler() {
        return scheduler;
    }

    public Storage storage() {
        return storage;
    }

    public ApiClient apiClient() {
        return apiClient;
    }

    public EventQueue eventQueue() {
        return eventQueue;
    }

    public Parsers parsers() {
        return parsers;
    }

    public MethodHooker getHooker() {
        return hooker;
    }

    public String getAppId() {
        return context.getPackageName();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Tries the lock named by owner and path; the caller checks isAcquired and releases it.
     */
    public DirectoryLock lockDirectory(String owner, String path) {
        // Any character other than a letter, digit, dot, underscore or dash becomes an underscore:
        // owner "crash" and path "/data/x" give "crash_data_x", locked at
        // syrotor/locks/crash_data_x.lock.
        String name = (owner + path).replaceAll("[^A-Za-z0-9._-]", "_");
        return new DirectoryLock(new File(new File(folder, "locks"), name + ".lock"));
    }

    public void reportError(String message, Throwable e) {
        // Errors are written as Basic-level exceptions under the "SystemContext" tag.
        logger.logException(TAG, LogLevel.Basic, message, e);
    }

    public void reportEvent(String category, String message) {
        logger.log(TAG, LogLevel.Basic, category + ": " + message);
    }
}
