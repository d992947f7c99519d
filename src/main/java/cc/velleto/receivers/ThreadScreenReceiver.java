/*
 * Gives the ActivityReceiver base six actions, including getConversation and newMessage, which
 * HistoryScreenReceiver and RoomNewMessageReceiver each list alone.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class ThreadScreenReceiver extends ActivityReceiver {
    public ThreadScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getThread", "newMessage", "getConversation", "postMessage", "likeMessage", "ban"};
        return actions;
    }
}
