package com.syrotor.lite.memoryleak;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.activity.ActivityListener;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.system.ReportListener;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.storage.gc.GcRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Memory sensor checked every CHECK_INTERVAL_SECONDS: a destroyed activity still reachable after a
 * forced GC LEAK_CHECK_DELAY_MS after its destruction is a leak; more than GC_THRESHOLD GCs,
 * noticed by a weakly held sentinel, within GC_WINDOW_MS are too many; heap use over
 * HEAP_USAGE_SHARE of the maximum is high memory use. Each queues a MemoryLeakEvent.
 */
public final class MemoryLeakSensor implements Sensor, ActivityListener, ReportListener {
    static final int CHECK_INTERVAL_SECONDS = 5;
    static final long LEAK_CHECK_DELAY_MS = 5 * 1000;
    static final long GC_WAIT_MS = 100;
    static final int GC_KIND = 1;
    static final int GC_THRESHOLD = 10;
    static final long GC_WINDOW_MS = 60 * 1000;
    static final double HEAP_USAGE_SHARE = 0.9;

    private final AppContext appState;
    private final SystemContext settings;
    private final DataProvider dataSource;
    /** Destroyed activities waiting for their check; filled on the main thread, read on the timer's. */
    private final List<DestroyedActivity> destroyed = new ArrayList<>();
    private WeakReference<Object> sentinel = new WeakReference<>(new Object());
    private long gcWindowStart;
    private int gcCount;
    private boolean heapHigh;

    public MemoryLeakSensor(final AppContext appState, final SystemContext settings, final DataProvider dataSource) {
        this.appState = appState;
        this.settings = settings;
        this.dataSource = dataSource;
        appState.getActivityProvider().register(this);
        settings.scheduler().schedule(this, CHECK_INTERVAL_SECONDS);
    }

    @Override
    public void onActivity(Activity activity) {
        synchronized (destroyed) {
            destroyed.add(new DestroyedActivity(activity, SystemClock.uptimeMillis()));
        }
    }

    @Override
    public void onTimer() {
        long now = settings.currentTimeMillis();
        checkGc(now);
        checkLeaks(SystemClock.uptimeMillis());
        Runtime runtime = Runtime.getRuntime();
        checkHeap(runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory());
        settings.scheduler().schedule(this, CHECK_INTERVAL_SECONDS);
    }

    /**
     * A cleared sentinel means a GC ran since the last check.
     */
    void checkGc(long now) {
        if (sentinel.get() == null) {
            sentinel = new WeakReference<>(new Object());
            onGc(now);
        }
    }

    /**
     * Records a GC and queues the GC event when the current window holds more than GC_THRESHOLD;
     * a window starts at its first GC and a reported window is closed.
     */
    void onGc(long now) {
        settings.storage().gcRecords().add(new GcRecord(now, GC_KIND));
        if (gcCount == 0 || now - gcWindowStart > GC_WINDOW_MS) {
            gcWindowStart = now;
            gcCount = 0;
        }
        gcCount++;
        if (gcCount > GC_THRESHOLD) {
            settings.eventQueue().enqueue(new MemoryLeakEvent(settings, appState, dataSource, gcWindowStart, now, gcCount));
            gcCount = 0;
        }
    }

    /**
     * Forces a GC when activities destroyed at least LEAK_CHECK_DELAY_MS ago wait, and queues the
     * leak event for each one still reachable.
     */
    void checkLeaks(long now) {
        List<DestroyedActivity> due = new ArrayList<>();
        synchronized (destroyed) {
            for (Iterator<DestroyedActivity> it = destroyed.iterator(); it.hasNext(); ) {
                DestroyedActivity entry = it.next();
                if (now - entry.time >= LEAK_CHECK_DELAY_MS) {
                    due.add(entry);
                    it.remove();
                }
            }
        }
        if (due.isEmpty()) {
            return;
        }
        forceGc();
        // The forced GC is ours, not the app's: it must not count as one.
        sentinel = new WeakReference<>(new Object());
        for (DestroyedActivity entry : due) {
            Activity activity = entry.activity.get();
            if (activity != null) {
                settings.eventQueue().enqueue(new MemoryLeakEvent(settings, appState, dataSource, activity.getClass().getName()));
            }
        }
    }

    /**
     * Queues the heap event when use goes over HEAP_USAGE_SHARE of the maximum, once until it
     * falls back under it.
     */
    void checkHeap(long used, long max) {
        boolean high = used > HEAP_USAGE_SHARE * max;
        if (high && !heapHigh) {
            settings.eventQueue().enqueue(new MemoryLeakEvent(settings, appState, dataSource, used));
        }
        heapHigh = high;
    }

    private static void forceGc() {
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(GC_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onActivityStarted(String activityName) {
    }

    @Override
    public void onActivityPaused(String activityName) {
    }

    @Override
    public void onActivityResumed(String activityName) {
    }

    /** A destroyed activity, weakly held, and when it was destroyed on the timer's uptime clock. */
    private static final class DestroyedActivity {
        final WeakReference<Activity> activity;
        final long time;

        DestroyedActivity(Activity activity, long time) {
            this.activity = new WeakReference<>(activity);
            this.time = time;
        }
    }
}
