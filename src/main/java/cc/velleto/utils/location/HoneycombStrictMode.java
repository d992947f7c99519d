package cc.velleto.utils.location;

import android.os.StrictMode;

import cc.velleto.utils.location.base.IStrictMode;

/**
 * Logs every main-thread violation and every leaked object.
 */
public class HoneycombStrictMode implements IStrictMode {
    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
