/*
 * Declares two argument-less operations: getStream and postMessage.
 */
package cc.velleto.interfaces;

public interface IAsyncService {
    public void getStream();

    public void postMessage();
}
