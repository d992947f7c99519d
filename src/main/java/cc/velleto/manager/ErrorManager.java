/*
 * Turns "velleto.error" broadcasts into Error objects and passes each one to every registered
 * consumer. registerReceivers must be called before errors can arrive. unregisterReceivers
 * tolerates being called when nothing is registered. The instance is a lazily created singleton.
 */
package cc.velleto.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cc.velleto.interfaces.IManager;
import cc.velleto.listeners.IBroadcastConsumer;

import java.util.ArrayList;

public class ErrorManager implements IManager {

    private ArrayList<IBroadcastConsumer> consumers = new ArrayList<IBroadcastConsumer>();

    private ErrorReceiver receiver = new ErrorReceiver();

    /**
     * An inner class, so each Error holds a reference to the manager. message or code is null when
     * the broadcast lacked that extra.
     */
    public class Error {
        String message;
        String code;

        public Error(String message, String code) {
            this.message = message;
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }
    }

    public class ErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Other actions are ignored; the filter admits only this one.
            if (action.equals("velleto.error")) {

                String message = intent.getStringExtra("velleto.error.message");
                String code = intent.getStringExtra("velleto.error.code");

                Error error = new Error(message, code);

                // Every consumer receives the same Error object.
                for (IBroadcastConsumer consumer : consumers) {
                    consumer.onHandleIntent(error);
                }
            }
        }
    }

    private static ErrorManager instance;

    public static ErrorManager getInstance() {

        if (instance == null)
            instance = new ErrorManager();

        return instance;
    }

    private ErrorManager() {

    }

    @Override
    public void registerReceivers(Context context) {
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("velleto.error");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceivers(Context context) {
        // Unregistering a receiver that is not registered throws. The exception is caught and
        // printed, so repeated or unmatched calls do not crash.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void addConsumer(IBroadcastConsumer consumer) {
        consumers.add(consumer);
    }

    @Override
    public void removeConsumer(IBroadcastConsumer consumer) {
        consumers.remove(consumer);
    }

}
