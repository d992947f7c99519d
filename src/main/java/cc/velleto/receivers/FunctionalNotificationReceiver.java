package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class FunctionalNotificationReceiver extends ActivityReceiver {
    public FunctionalNotificationReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    /**
     * Same cc.velleto.new_notification action as NotificationScreenReceiver and RoomScreenReceiver,
     * so rename all three together.
     */
    protected String[] getActions() {
        String[] actions = {"cc.velleto.new_notification"};
        return actions;
    }
}
