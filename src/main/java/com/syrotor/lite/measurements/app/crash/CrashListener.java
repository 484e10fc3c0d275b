package com.syrotor.lite.measurements.app.crash;

import java.util.ArrayList;

/**
 * Told by the CrashReporter about an uncaught throwable, as its stack trace lines.
 */
public interface CrashListener {

    /**
     * Records the crash and returns its payload as a JSON string.
     */
    String serialize(ArrayList jstack);

    void processNativeCrashes();
}
