/*
 * Wraps the SDK's SharedPreferences file with boolean, String and long overloads; the type of the
 * default or of the value picks the overload.
 */
package com.syrotor.lite.system.storage.prefs;

import android.content.SharedPreferences;

/**
 * Typed reads and writes over one SharedPreferences file; each write is applied at once.
 */
public final class Preferences {
    private final SharedPreferences prefs;

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, as
     * SharedPreferences does.
     */
    public long get(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void put(String key, boolean value) {
        // apply changes the in-memory copy at once and writes it to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
