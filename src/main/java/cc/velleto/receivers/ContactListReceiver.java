/*
 * Gives the ActivityReceiver base one action name, social_contacts_updated, and passes the
 * constructor's listener unchanged to the superclass constructor.
 */
package cc.velleto.receivers;

import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;

public class ContactListReceiver extends ActivityReceiver {
    public ContactListReceiver(ActivityReceiverListener listener){
        super(listener);
    }

    protected String[] getActions() {
        String[] actions = {"social_contacts_updated"};
        return actions;
    }
}
