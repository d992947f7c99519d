package cc.velleto.utils.location;

import android.os.StrictMode;

import cc.velleto.utils.location.base.IStrictMode;

/**
 * Logs disk and network access on the main thread.
 */
public class LegacyStrictMode implements IStrictMode {
    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
    }
}
