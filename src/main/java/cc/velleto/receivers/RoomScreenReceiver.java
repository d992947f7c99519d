/*
 * Gives the ActivityReceiver base eight actions, several of which recur elsewhere: getRoomChat
 * appears in two other receivers, and cc.velleto.new_notification appears in
 * FunctionalNotificationReceiver and NotificationScreenReceiver.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class RoomScreenReceiver extends ActivityReceiver {
    public RoomScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"getRoomChat", "getInstagramRoomChat", "postMessage", "likeMessage",
        "cc.velleto.new_notification", "invitationAnswered", "ban", "editRoom"};
        return actions;
    }
}
