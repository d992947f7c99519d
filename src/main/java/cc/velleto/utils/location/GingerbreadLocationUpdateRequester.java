package cc.velleto.utils.location;

import android.location.LocationManager;

import cc.velleto.utils.location.base.LocationUpdateRequester;

public class GingerbreadLocationUpdateRequester extends LocationUpdateRequester {
    public GingerbreadLocationUpdateRequester(LocationManager locationManager) {
        super(locationManager);
    }
}
