/*
 * Gives the ActivityReceiver base three actions, createRoom, exit and getRoomsList; createRoom is
 * also listed by RoomCreateScreenReceiver.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomsScreenReceiver extends ActivityReceiver {
    public RoomsScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"createRoom", "exit", "getRoomsList"};
        return actions;
    }
}
