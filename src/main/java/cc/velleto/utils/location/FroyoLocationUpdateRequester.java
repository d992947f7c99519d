package cc.velleto.utils.location;

import android.location.LocationManager;

import cc.velleto.utils.location.base.LocationUpdateRequester;

public class FroyoLocationUpdateRequester extends LocationUpdateRequester {
    public FroyoLocationUpdateRequester(LocationManager locationManager) {
        super(locationManager);
    }
}
