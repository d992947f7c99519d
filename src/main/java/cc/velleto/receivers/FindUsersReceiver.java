/*
 * Gives the ActivityReceiver base one action name, findUsers, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class FindUsersReceiver extends ActivityReceiver {
    public FindUsersReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"findUsers"};
        return actions;
    }
}
