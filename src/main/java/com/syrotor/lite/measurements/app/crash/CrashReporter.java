package com.syrotor.lite.measurements.app.crash;

import com.syrotor.lite.system.SystemContext;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The default uncaught exception handler while the SDK runs: hands the crash, as stack trace
 * lines, to each registered listener, then to the handler that was installed before it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private final SystemContext system;
    private final Thread.UncaughtExceptionHandler previous;
    private final CopyOnWriteArrayList<CrashListener> listeners = new CopyOnWriteArrayList<>();

    public CrashReporter(SystemContext system) {
        this.system = system;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void register(CrashListener listener) {
        listeners.add(listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ArrayList<String> jstack = toLines(throwable);
        for (CrashListener listener : listeners) {
            try {
                listener.serialize(jstack);
            } catch (Throwable e) {
                system.reportError("Crash listener failed", e);
            }
        }
        if (previous != null)
            previous.uncaughtException(thread, throwable);
    }

    /**
     * The throwable, its frames as "at ..." lines, then each cause as "Caused by: ..." with its
     * frames.
     */
    private static ArrayList<String> toLines(Throwable throwable) {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(throwable.toString());
        addFrames(lines, throwable);
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            lines.add("Caused by: " + cause);
            addFrames(lines, cause);
        }
        return lines;
    }

    private static void addFrames(ArrayList<String> lines, Throwable throwable) {
        for (StackTraceElement frame : throwable.getStackTrace()) {
            lines.add("at " + frame);
        }
    }
}
