/*
 * Gives the ActivityReceiver base one action name, get_group_list, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class SocialGroupsReceiver extends ActivityReceiver {
    public SocialGroupsReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"get_group_list"};
        return actions;
    }
}
