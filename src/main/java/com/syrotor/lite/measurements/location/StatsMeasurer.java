package com.syrotor.lite.measurements.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.syrotor.lite.measurements.sources.stats.StatsSource;
import com.syrotor.lite.system.SystemContext;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Gives the newest last-known location over the enabled providers and asks the best enabled
 * provider for one fresh fix, so a later call finds a newer one.
 */
public final class StatsMeasurer implements StatsSource {
    private SystemContext system;
    private Context context;

    public StatsMeasurer(SystemContext system, Context context) {
        this.system = system;
        this.context = context;
    }

    @Override // com.syrotor.lite.measurements.sources.stats.StatsSource
    public final Location getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ArrayList<LocationFix> fixes = new ArrayList<>();
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    fixes.add(new LocationFix(this, provider, location));
                }
            }
            String best = locationManager.getBestProvider(new Criteria(), true);
            if (best != null) {
                // The listener removes itself after the first fix, which makes this a one-shot request.
                locationManager.requestLocationUpdates(best, 0L, 0f,
                        new SingleLocationListener(this, locationManager, system), Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            system.reportError("No permission to read the location", e);
        }
        if (fixes.isEmpty()) {
            return null;
        }
        // LocationFix orders newest first.
        Collections.sort(fixes);
        return fixes.get(0).getLocation();
    }
}
