/*
 * Gives the ActivityReceiver base one action name, inviteToRoom, and passes the constructor's
 * listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomInviteReceiver extends ActivityReceiver {
    public RoomInviteReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"inviteToRoom"};
        return actions;
    }
}
