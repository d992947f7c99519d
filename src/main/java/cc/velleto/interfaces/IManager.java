/*
 * Registry of IBroadcastConsumer instances, plus calls to register and unregister receivers
 * against an application context.
 */
package cc.velleto.interfaces;

import android.content.Context;

import cc.velleto.listeners.IBroadcastConsumer;

public interface IManager {
    void addConsumer(IBroadcastConsumer bc);

    void removeConsumer(IBroadcastConsumer bc);

    void registerReceivers(Context applicationContext);

    void unregisterReceivers(Context applicationContext);
}
