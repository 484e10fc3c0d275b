package com.syrotor.lite.sensors;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names files and lists entries under one directory.
 */
public final class FileStore {
    private final String dir;

    public FileStore(String dir) {
        this.dir = dir;
    }

    /**
     * Full paths of the entries of dir/sub, sorted by name; empty when dir/sub is missing.
     */
    public List<String> list(String sub) {
        List<String> paths = new ArrayList<>();
        File[] entries = new File(dir, sub).listFiles();
        if (entries == null)
            return paths;
        Arrays.sort(entries);
        for (File entry : entries) {
            paths.add(entry.getPath());
        }
        return paths;
    }

    public String path(String name) {
        return new File(dir, name).getPath();
    }
}
