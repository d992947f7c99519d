/*
 * Gives the ActivityReceiver base five actions: postMessage and ban also appear in
 * RoomScreenReceiver and ThreadScreenReceiver, and getNearbyUsers appears in PeopleScreenReceiver.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class StreamScreenReceiver extends ActivityReceiver {
    public StreamScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getStream", "postMessage", "getNearbyUsers", "getLocalStream", "ban"};
        return actions;
    }
}
