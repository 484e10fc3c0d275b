package com.syrotor.lite.measurements.app.usage;

/**
 * Reads the network traffic counters, sent and received bytes, at this moment.
 */
public interface UsageSource {
    UsageSnapshot read();
}
