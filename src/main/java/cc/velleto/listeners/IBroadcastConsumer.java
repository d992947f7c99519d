/*
 * A single callback through which managers pass received broadcasts, as strings or objects, to
 * consumers.
 */
package cc.velleto.listeners;

public interface IBroadcastConsumer {

    public void onHandleIntent(Object message);

}
