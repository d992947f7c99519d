package cc.velleto.utils.location.base;

import android.location.LocationManager;

/**
 * Requests location updates through the platform's LocationManager; the factory picks the
 * subclass for the platform level.
 */
public abstract class LocationUpdateRequester {
    protected final LocationManager locationManager;

    protected LocationUpdateRequester(LocationManager locationManager) {
        this.locationManager = locationManager;
    }
}
