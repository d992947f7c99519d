/*
 * Gives the ActivityReceiver base the single action newMessage, which ThreadScreenReceiver also
 * lists, and passes the listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomNewMessageReceiver extends ActivityReceiver {
    public RoomNewMessageReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"newMessage"};
        return actions;
    }
}
