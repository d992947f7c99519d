/*
 * Gives the ActivityReceiver base the single action getConversation, which ThreadScreenReceiver
 * also lists, and passes the listener to the superclass.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class HistoryScreenReceiver extends ActivityReceiver {
    public HistoryScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getConversation"};
        return actions;
    }
}
