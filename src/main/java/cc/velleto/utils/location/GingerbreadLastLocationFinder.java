package cc.velleto.utils.location;

import android.content.Context;
import android.os.Looper;

/**
 * Asks for the fresh fix with the one-shot request that Gingerbread added.
 */
public class GingerbreadLastLocationFinder extends LegacyLastLocationFinder {
    public GingerbreadLastLocationFinder(Context context) {
        super(context);
    }

    @Override
    protected void requestSingleUpdate() {
        locationManager.requestSingleUpdate(criteria, singleUpdateListener, Looper.getMainLooper());
    }
}
