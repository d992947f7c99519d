/*
 * Gives the ActivityReceiver base the action getRoomChat, also listed by
 * RoomPasswordScreenReceiver and RoomScreenReceiver, and passes the listener upward.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class GetRoomChatReceiver extends ActivityReceiver {
    public GetRoomChatReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getRoomChat"};
        return actions;
    }
}
