/*
 * Gives the ActivityReceiver base the single action getUserMeetings, the same one
 * ProfileScreenReceiver lists, and passes the listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomInviteScreenReceiver extends ActivityReceiver {
    public RoomInviteScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getUserMeetings"};
        return actions;
    }
}
