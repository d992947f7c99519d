package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class ProfileCreateReceiver extends ActivityReceiver {
    public ProfileCreateReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    /**
     * cc.velleto.amazon_upload_method is also listed by RoomCreateScreenReceiver, so renaming it
     * means changing both.
     */
    protected String[] getActions() {
        String[] actions = {"createUser", "editUser", "cc.velleto.amazon_upload_method", "deleteUser", "restoreUser"};
        return actions;
    }
}
