/*
 * Runs the cache refresh on its own thread, off the caller's thread.
 */
package com.obbelia.android.lib.model;

final class XmlRefreshThread extends Thread
{
    private RequestCallback callback;

    XmlRefreshThread( final RequestCallback cb )
    {
        this.callback = cb;
    }

    @Override
    public void run()
    {
        this.callback.cache.refresh();
    }
}
