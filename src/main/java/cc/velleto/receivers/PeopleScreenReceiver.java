/*
 * Gives the ActivityReceiver base three actions: getNearbyUsers, plus getBannedList and
 * getFollowingList, which BannedScreenReceiver and FriendsScreenReceiver each list alone.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class PeopleScreenReceiver extends ActivityReceiver {
    public PeopleScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getNearbyUsers", "getBannedList", "getFollowingList"};
        return actions;
    }
}
