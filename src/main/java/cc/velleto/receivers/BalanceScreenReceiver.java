/*
 * Gives the ActivityReceiver base one action name, balanceWasChanged, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class BalanceScreenReceiver extends ActivityReceiver {
    public BalanceScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"balanceWasChanged"};
        return actions;
    }
}
