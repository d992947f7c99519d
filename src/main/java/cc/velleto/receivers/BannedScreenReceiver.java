/*
 * Gives the ActivityReceiver base the single action getBannedList, which PeopleScreenReceiver also
 * lists, and passes the listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class BannedScreenReceiver extends ActivityReceiver {
    public BannedScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getBannedList"};
        return actions;
    }
}
