package com.syrotor.lite.measurements.sources.stats;

import android.location.Location;

/**
 * Source of the device's last known location.
 */
public interface StatsSource {

    /**
     * Returns the newest known fix, or null when there is none.
     */
    Location getLocation();
}
