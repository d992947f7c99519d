package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class SplashScreenReceiver extends ActivityReceiver {
    public SplashScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    /**
     * Mixes the short names auth and register with the prefixed cc.velleto.queue.finished.
     */
    protected String[] getActions() {
        String[] actions = {"auth", "register", "cc.velleto.queue.finished"};
        return actions;
    }
}
