/*
 * Gives the ActivityReceiver base two action names, createCode and useCode, and passes the
 * constructor's listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class PromoScreenReceiver extends ActivityReceiver {
    public PromoScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"createCode", "useCode"};
        return actions;
    }
}
