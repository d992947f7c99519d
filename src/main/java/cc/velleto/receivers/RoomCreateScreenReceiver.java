/*
 * Gives the ActivityReceiver base three actions: createRoom is shared with RoomsScreenReceiver,
 * editRoom with RoomScreenReceiver, and cc.velleto.amazon_upload_method with
 * ProfileCreateReceiver.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomCreateScreenReceiver extends ActivityReceiver {
    public RoomCreateScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"createRoom", "editRoom", "cc.velleto.amazon_upload_method"};
        return actions;
    }
}
