package com.syrotor.lite.system.storage.gc;

import java.util.ArrayList;
import java.util.List;

/**
 * The GC records of this process, oldest first.
 */
public final class GcRecords {
    private final List<GcRecord> records = new ArrayList<>();

    public synchronized void add(GcRecord record) {
        records.add(record);
    }

    /**
     * Records of the given kind (-1 for any) taken at or after since, oldest first.
     */
    public synchronized List<GcRecord> query(int kind, long since) {
        List<GcRecord> found = new ArrayList<>();
        for (GcRecord record : records) {
            if ((kind == -1 || record.getKind() == kind) && record.getTime() >= since) {
                found.add(record);
            }
        }
        return found;
    }
}
