package cc.velleto.utils.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cc.velleto.utils.location.base.ILastLocationFinder;

/**
 * Finds the best last known fix of all providers. When that fix is too old or too coarse, one
 * fresh fix is requested and handed to the changed-location listener.
 */
public class LegacyLastLocationFinder implements ILastLocationFinder {
    protected final LocationManager locationManager;
    protected final Criteria criteria = new Criteria();
    protected LocationListener changedListener;

    protected final LocationListener singleUpdateListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (changedListener != null) changedListener.onLocationChanged(location);
            locationManager.removeUpdates(this);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {}

        public void onProviderEnabled(String provider) {}

        public void onProviderDisabled(String provider) {}
    };

    public LegacyLastLocationFinder(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    }

    /**
     * The most accurate fix taken within minTime ms, or else the newest one.
     */
    public Location getLastBestLocation(int minDistance, long minTime) {
        Location best = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        long now = System.currentTimeMillis();
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) continue;
            boolean recent = now - location.getTime() < minTime;
            if (recent && location.getAccuracy() < bestAccuracy) {
                best = location;
                bestAccuracy = location.getAccuracy();
                bestTime = location.getTime();
            } else if (!recent && bestAccuracy == Float.MAX_VALUE && location.getTime() > bestTime) {
                best = location;
                bestTime = location.getTime();
            }
        }
        if (changedListener != null && (now - bestTime >= minTime || bestAccuracy > minDistance)) {
            requestSingleUpdate();
        }
        return best;
    }

    protected void requestSingleUpdate() {
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) locationManager.requestLocationUpdates(provider, 0, 0, singleUpdateListener);
    }

    public void cancel() {
        locationManager.removeUpdates(singleUpdateListener);
    }

    public void setChangedLocationListener(LocationListener l) {
        changedListener = l;
    }
}
