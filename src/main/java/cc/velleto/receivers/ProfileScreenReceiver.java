/*
 * Gives the ActivityReceiver base the single action getUserMeetings, which
 * RoomInviteScreenReceiver also lists, and passes the listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class ProfileScreenReceiver extends ActivityReceiver {
    public ProfileScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getUserMeetings"};
        return actions;
    }
}
