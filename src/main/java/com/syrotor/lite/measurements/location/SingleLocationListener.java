package com.syrotor.lite.measurements.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;

// Unregisters itself after the first fix or once the provider is disabled or unavailable.
final class SingleLocationListener implements LocationListener {

    private String TAG = SingleLocationListener.class.getName();
    private LocationManager locationManager;
    private SystemContext logger;

    /**
     * Only the manager and the logging context are kept; updates are always removed from this
     * manager, so it must be the one this listener was registered with.
     */
    public SingleLocationListener(StatsMeasurer paramLocX, LocationManager paramLocationManager, SystemContext paramMainLogger) {
        this.locationManager = paramLocationManager;
        this.logger = paramMainLogger;
    }

    public final void onLocationChanged(Location paramLocation) {
        this.logger.getLogger().log(this.TAG, LogLevel.Debug, "*DWLocationListener* - onLocationChanged latitude:" + paramLocation.getLatitude() + " longitude:" + paramLocation.getLongitude());
        // Removing itself after the first fix makes this a one-shot request; without it the
        // manager would keep delivering fixes.
        this.locationManager.removeUpdates(this);
    }

    public final void onProviderDisabled(String paramString) {
        this.logger.getLogger().log(this.TAG, LogLevel.Debug, "*DWLocationListener* - onProviderDisabled");
        this.locationManager.removeUpdates(this);
    }

    /**
     * Re-enabling a provider does nothing, so a listener already removed stays removed.
     */
    public final void onProviderEnabled(String paramString) {
    }

    public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle) {
        // AVAILABLE is ignored; both temporary and permanent loss end the request.
        if ((paramInt == LocationProvider.TEMPORARILY_UNAVAILABLE) || (paramInt == LocationProvider.OUT_OF_SERVICE)) {
            this.logger.getLogger().log(this.TAG, LogLevel.Debug, "*DWLocationListener* - onStatusChanged OUT_OF_SERVICE or TEMPORARILY_UNAVAILABLE");
            this.locationManager.removeUpdates(this);
        }
    }
}
