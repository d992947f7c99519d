/*
 * Gives the ActivityReceiver base one action name, participate, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class ParticipiateReceiver extends ActivityReceiver {
    public ParticipiateReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"participate"};
        return actions;
    }
}
