package com.syrotor.lite.measurements.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.syrotor.lite.system.ReportListener;

/**
 * The SDK's scheduler: one pending onTimer call per listener, run on a thread of its own.
 */
public final class AppTimer extends Handler {

    public AppTimer() {
        super(startThread());
    }

    private static Looper startThread() {
        HandlerThread thread = new HandlerThread("SyrotorTimer");
        thread.start();
        return thread.getLooper();
    }

    /**
     * Arms a one-shot onTimer call after the given seconds, replacing one already pending for the
     * same listener.
     */
    public void schedule(final ReportListener listener, int seconds) {
        removeCallbacksAndMessages(listener);
        postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onTimer();
            }
        }, listener, SystemClock.uptimeMillis() + seconds * 1000L);
    }

    public void cancel(ReportListener listener) {
        removeCallbacksAndMessages(listener);
    }
}
