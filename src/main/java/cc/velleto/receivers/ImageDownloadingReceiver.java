/*
 * Gives the ActivityReceiver base two prefixed action names, cc.velleto.download_finished and
 * cc.velleto.download_in_progress, and passes the constructor's listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class ImageDownloadingReceiver extends ActivityReceiver {
    public ImageDownloadingReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"cc.velleto.download_finished", "cc.velleto.download_in_progress"};
        return actions;
    }
}
