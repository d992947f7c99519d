/*
 * Gives the ActivityReceiver base the single prefixed action cc.velleto.new_notification and
 * passes the constructor's listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class NotificationScreenReceiver extends ActivityReceiver {
    public NotificationScreenReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    /**
     * Shares cc.velleto.new_notification with FunctionalNotificationReceiver and RoomScreenReceiver,
     * so rename all together.
     */
    protected String[] getActions() {
        String[] actions = {"cc.velleto.new_notification"};
        return actions;
    }
}
