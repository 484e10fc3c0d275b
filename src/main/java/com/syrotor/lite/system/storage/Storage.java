package com.syrotor.lite.system.storage;

import android.content.Context;

import com.syrotor.lite.system.storage.gc.GcRecords;
import com.syrotor.lite.system.storage.prefs.Preferences;

/**
 * The SDK's stored state: its preferences file and the GC records of this process.
 */
public final class Storage {
    private final Preferences preferences;
    private final GcRecords gcRecords = new GcRecords();

    public Storage(Context context) {
        this.preferences = new Preferences(context.getSharedPreferences("syrotor_prefs", Context.MODE_PRIVATE));
    }

    public Preferences preferences() {
        return preferences;
    }

    public GcRecords gcRecords() {
        return gcRecords;
    }
}
