package com.obbelia.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionHandler implements ServiceConnection {

    final ObbeliaActivity activity;

    ServiceConnectionHandler(ObbeliaActivity activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Binders of any other type are ignored.
        if (service instanceof ServiceBinder) {
            activity.obbeliaService = ((ServiceBinder) service).getService();
            activity.obbeliaService.setActivity(activity);
            // The fetch starts on a worker thread only while serviceConfig is still null and no fetch
            // is running.
            if (activity.serviceConfig == null && !activity.fetching) {
                new Thread(new ServiceFetchTask(this)).start();
            }
        }
    }

    /**
     * A disconnect leaves obbeliaService set.
     */
    public final void onServiceDisconnected(ComponentName name) {
    }
}
