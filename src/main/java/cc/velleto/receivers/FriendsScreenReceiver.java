/*
 * Gives the ActivityReceiver base the single action getFollowingList, which PeopleScreenReceiver
 * also lists, and passes the listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class FriendsScreenReceiver extends ActivityReceiver {
    public FriendsScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getFollowingList"};
        return actions;
    }
}
