package com.syrotor.lite.system;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's string settings, read from the host's Properties; a host may change one at run time
 * with set, which tells that key's listeners.
 */
public final class Config {
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, List<ConfigListener>> listeners = new ConcurrentHashMap<>();
    private final String folderName;

    public Config(Properties settings, long startTime) {
        for (String key : settings.stringPropertyNames()) {
            values.put(key, settings.getProperty(key));
        }
        this.folderName = "run-" + startTime;
    }

    /**
     * Returns null for a setting that was never given.
     */
    public String get(String key) {
        return values.get(key);
    }

    public boolean isEnabled(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    public void addListener(String key, ConfigListener listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void set(String key, String value) {
        values.put(key, value);
        List<ConfigListener> watching = listeners.get(key);
        if (watching != null) {
            for (ConfigListener listener : watching) {
                listener.onConfigChanged(value);
            }
        }
    }

    /**
     * Names this run's native-crash folder, so that the crash sensor can tell it from older runs.
     */
    public String folderName() {
        return folderName;
    }
}
