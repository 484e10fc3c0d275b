package com.syrotor.lite.system.storage.gc;

/**
 * One garbage collection that the SDK noticed: when, and of which kind.
 */
public final class GcRecord {
    private final long time;
    private final int kind;

    public GcRecord(long time, int kind) {
        this.time = time;
        this.kind = kind;
    }

    public long getTime() {
        return time;
    }

    public int getKind() {
        return kind;
    }

    public String describe() {
        return "kind " + kind + " at " + time;
    }
}
