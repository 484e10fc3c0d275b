package com.syrotor.lite.measurements.app.usage;

/**
 * One reading of the traffic counters: bytes sent (tx) and received (rx).
 */
public final class UsageSnapshot {
    private final long tx;
    private final long rx;

    public UsageSnapshot(long tx, long rx) {
        this.tx = tx;
        this.rx = rx;
    }

    public long getTx() {
        return tx;
    }

    public long getRx() {
        return rx;
    }
}
