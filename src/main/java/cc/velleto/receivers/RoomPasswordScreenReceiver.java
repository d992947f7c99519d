/*
 * Gives the ActivityReceiver base the single action getRoomChat, which is shared with
 * GetRoomChatReceiver and RoomScreenReceiver, and passes the listener upward.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomPasswordScreenReceiver extends ActivityReceiver {
    public RoomPasswordScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getRoomChat"};
        return actions;
    }
}
