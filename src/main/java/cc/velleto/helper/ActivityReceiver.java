/*
 * A broadcast receiver that passes each received intent to a listener given at construction. It
 * also builds an intent filter from the action strings a subclass supplies through getActions.
 */
package cc.velleto.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ActivityReceiver extends BroadcastReceiver {

    private final ActivityReceiverListener listener;

    public ActivityReceiver(ActivityReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is dropped, so the listener sees only the intent.
        this.listener.onReceive(intent);
    }

    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        // An empty actions array yields a filter with no actions.
        for (String action : this.getActions()) {
            intentFilter.addAction(action);
        }

        return intentFilter;
    }

    protected abstract String[] getActions();
}
