package com.syrotor.lite.measurements.location;

import android.location.Location;

// Orders fixes newest first; equal when taken at the same time.
final class LocationFix
        implements Comparable<Object>
{
    private Location location;
    private String provider;

    public LocationFix(StatsMeasurer paramLocX, String paramString, Location paramLocation)
    {
        this.location = paramLocation;
        this.provider = paramString;
    }

    public final String getProvider()
    {
        return this.provider;
    }

    public final Location getLocation()
    {
        return this.location;
    }

    /**
     * Newer fixes sort first. A fix taken at 2000 ms compared with one at 1000 ms gives -1. Equal
     * times give 0, whatever the providers.
     */
    public final int compareTo(Object paramObject)
    {
        int i = -1;
        LocationFix localLoc = (LocationFix)paramObject;
        if (localLoc != null) {
            if (this != localLoc) {
                if (this.location.getTime() > localLoc.location.getTime()) {
                    i = -1;
                } else if (this.location.getTime() < localLoc.location.getTime()) {
                    i = 1;
                } else i = 0;
            } else {
                i = 0;
            }
        }
        return i;
    }

    /**
     * Equality looks only at the fix time, in line with compareTo returning 0. Provider and
     * coordinates are ignored.
     */
    public final boolean equals(Object paramObject) {
        boolean i = false;
        if (this != paramObject) {
            if ((paramObject instanceof LocationFix)) {
                LocationFix localLoc = (LocationFix)paramObject;
                if (this.location.getTime() == localLoc.location.getTime()) {
                    i = true;
                }
            }
        } else {
            i = true;
        }
        return i;
    }
}
