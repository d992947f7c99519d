/*
 * Gives the ActivityReceiver base one action name, getParticipants, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class GetParticipiantsReceiver extends ActivityReceiver {
    public GetParticipiantsReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getParticipants"};
        return actions;
    }
}
