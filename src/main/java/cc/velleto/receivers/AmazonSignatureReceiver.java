/*
 * Gives the ActivityReceiver base one action name, getSignatures, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class AmazonSignatureReceiver extends ActivityReceiver {
    public AmazonSignatureReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getSignatures"};
        return actions;
    }
}
