/*
 * Pairs a Location with the name of the provider it came from, so fixes can be sorted by time.
 * compareTo returns -1 when this fix is newer and 1 when it is older; for example, fixes at times
 * 2000 and 1000 compare as -1, so a sort puts 2000 first. A null argument also gives -1. equals
 * ignores provider and coordinates.
 */
package com.syrotor.lite.measurements.location;

import android.location.Location;

// Orders fixes newest first; equal when taken at the same time.
final class LocationFix
        implements Comparable<Object>
{
    private Location location;
    private String provider;

    public LocationFix(StatsMeasurer measurer, String provider, Location location)
    {
        this.location = location;
        this.provider = provider;
    }

    public final String getProvider()
    {
        return this.provider;
    }

    public final Location getLocation()
    {
        return this.location;
    }

    public final int compareTo(Object object)
    {
        int result = -1;
        // A non-LocationFix argument throws ClassCastException here.
        LocationFix fix = (LocationFix)object;
        // With a null argument, result keeps its starting value of -1, so this fix ranks ahead of
        // null.
        if (fix != null) {
            if (this != fix) {
                if (this.location.getTime() > fix.location.getTime()) {
                    result = -1;
                } else if (this.location.getTime() < fix.location.getTime()) {
                    result = 1;
                } else result = 0;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public final boolean equals(Object object) {
        boolean result = false;
        if (this != object) {
            if ((object instanceof LocationFix)) {
                LocationFix fix = (LocationFix)object;
                // Two fixes from different providers stamped the same millisecond count as equal.
                if (this.location.getTime() == fix.location.getTime()) {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }
}
