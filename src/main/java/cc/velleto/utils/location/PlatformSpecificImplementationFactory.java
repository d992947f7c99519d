package cc.velleto.utils.location;

import android.content.Context;
import android.location.LocationManager;

import cc.velleto.contracts.Constants;
import cc.velleto.utils.location.base.ILastLocationFinder;
import cc.velleto.utils.location.base.IStrictMode;
import cc.velleto.utils.location.base.LocationUpdateRequester;

/**
 * This factory assists in getting the correct class. This is necessary because
 * certain APIs will crash older Androids.
 */
@SuppressWarnings("systemcall")
public class PlatformSpecificImplementationFactory {

    /**
     * Get the class that will get the last location
     */
    public static ILastLocationFinder getLastLocationFinder(final Context ctx) {
        // Gingerbread and later get the Gingerbread finder; older platforms fall back to the
        // legacy finder.
        if (Constants.SUPPORTS_GINGERBREAD)
            return new GingerbreadLastLocationFinder(ctx);
        else
            return new LegacyLastLocationFinder(ctx);
    }

    /**
     * Get the class that will turn on strict mode for us
     */
    public static IStrictMode getStrictMode() {
        IStrictMode strictMode = null;
        // Checked newest first, so Honeycomb and later get HoneycombStrictMode even though they
        // also support Gingerbread.
        if (Constants.SUPPORTS_HONEYCOMB)
            strictMode = new HoneycombStrictMode();
        else if (Constants.SUPPORTS_GINGERBREAD)
            strictMode = new LegacyStrictMode();
        // Null before Gingerbread, so callers must check before calling enableStrictMode.
        return strictMode;
    }


    public static LocationUpdateRequester getLocationUpdateRequester(final LocationManager locManager) {
        if (Constants.SUPPORTS_GINGERBREAD)
            return new GingerbreadLocationUpdateRequester(locManager);
        else
            return new FroyoLocationUpdateRequester(locManager);
    }
}
