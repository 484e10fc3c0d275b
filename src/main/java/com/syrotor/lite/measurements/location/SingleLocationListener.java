/*
 * Logs location callbacks at Debug level under this class's name and keeps no received data beyond
 * the log line. A fix is logged with its latitude and longitude. On the first fix, a disabled
 * provider, or a status of temporarily unavailable or out of service, it removes itself from the
 * LocationManager given at construction. Enabling a provider does nothing, so a listener that has
 * removed itself stays removed.
 */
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

    /**
     * The fully qualified class name, used as the log tag for every message here.
     */
    private String TAG = SingleLocationListener.class.getName();
    private LocationManager locationManager;
    private SystemContext system;

    public SingleLocationListener(StatsMeasurer measurer, LocationManager locationManager, SystemContext system) {
        this.locationManager = locationManager;
        this.system = system;
    }

    public final void onLocationChanged(Location location) {
        this.system.getLogger().log(this.TAG, LogLevel.Debug, "*DWLocationListener* - onLocationChanged latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
        // Removal follows the log call, so the one fix that arrives is always recorded before
        // updates stop.
        this.locationManager.removeUpdates(this);
    }

    public final void onProviderDisabled(String provider) {
        this.system.getLogger().log(this.TAG, LogLevel.Debug, "*DWLocationListener* - onProviderDisabled");
        this.locationManager.removeUpdates(this);
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // Any other status, such as AVAILABLE, neither logs nor removes the listener.
        if ((status == LocationProvider.TEMPORARILY_UNAVAILABLE) || (status == LocationProvider.OUT_OF_SERVICE)) {
            this.system.getLogger().log(this.TAG, LogLevel.Debug, "*DWLocationListener* - onStatusChanged OUT_OF_SERVICE or TEMPORARILY_UNAVAILABLE");
            this.locationManager.removeUpdates(this);
        }
    }
}
