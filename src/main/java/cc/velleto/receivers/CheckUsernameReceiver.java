/*
 * Gives the ActivityReceiver base one action name, checkUsername, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class CheckUsernameReceiver extends ActivityReceiver {
    public CheckUsernameReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"checkUsername"};
        return actions;
    }
}
