/*
 * Maps the SDK's three log levels onto Android log priorities and writes through android.util.Log.
 */
package com.syrotor.lite.system.logging;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log, at a priority that follows the LogLevel.
 */
public final class Logger {
    static final String TAG = "Syrotor";

    private static int priority(LogLevel level) {
        // Basic prints at INFO and Functionality at DEBUG, while Debug falls to the default branch
        // at VERBOSE.
        switch (level) {
            case Basic:
                return Log.INFO;
            case Functionality:
                return Log.DEBUG;
            default:
                return Log.VERBOSE;
        }
    }

    public void log(String tag, LogLevel level, String message) {
        Log.println(priority(level), tag, message);
    }

    public void log(String tag, LogLevel level, String message, Throwable e) {
        // The stack trace follows the message after a newline, as one log entry at the level's
        // priority.
        Log.println(priority(level), tag, message + '\n' + Log.getStackTraceString(e));
    }

    /**
     * Lines logged without a tag go under "Syrotor".
     */
    public void log(LogLevel level, String message) {
        log(TAG, level, message);
    }

    public void warn(String tag, LogLevel level, String message) {
        Log.w(tag, message);
    }

    public void logException(String tag, LogLevel level, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
