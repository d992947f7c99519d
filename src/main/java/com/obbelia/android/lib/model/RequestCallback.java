/*
 * Handles the answer to the online services request started by ServiceRequester and passes it to
 * the requester's listener, which is read afresh on each call. A success is forwarded and then
 * starts a background refresh of the offline cache. A failure either goes straight to the listener
 * or falls back to the cached XML.
 */
package com.obbelia.android.lib.model;

import com.obbelia.android.ApiException;
import com.obbelia.android.MccMnc;

import java.io.IOException;

final class RequestCallback implements ResponseListener
{
    final BigXmlCache cache;

    private ServiceRequester owner;

    private MccMnc mccMnc;

    RequestCallback( ServiceRequester requester, final BigXmlCache bigXmlCache, final MccMnc mccMnc )
    {
        this.owner = requester;
        this.cache = bigXmlCache;
        this.mccMnc = mccMnc;
    }

    @Override
    public void onSuccess( final ServiceConfig config )
    {
        // Without a listener nothing happens, not even the cache refresh.
        if ( owner.listener != null )
        {
            owner.listener.onSuccess( config );
            new XmlRefreshThread( this ).start();
        }
    }

    @Override
    public void onFailure( final IOException e )
    {
        // Failures that are not ApiExceptions, such as plain IOExceptions, always take the offline
        // path.
        if ( e instanceof ApiException )
        {
            final ApiException fe = (ApiException) e;
            // These errors are reported as they are, without the offline fallback
            switch ( fe.getCode() )
            {
                case -9:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 31:
                case 32:
                case 51:
                case 71:
                case 72:
                    
                    if ( owner.listener != null )
                    {
                        owner.listener.onFailure( e );
                    }
                    return;
            }
        }

        try
        {
            // A null result, as returned while the cache is locked, locks it again and reports
            // code -2. A thrown ApiException is forwarded unchanged.
            ServiceConfig config = cache.loadOfflineXml( mccMnc.mcc, mccMnc.mnc );
            if ( config != null )
            {
                if ( owner.listener != null )
                {
                    owner.listener.onSuccess( config );
                }
            }
            else
            {
                cache.lock();
                if ( owner.listener != null )
                {
                    owner.listener.onFailure( new ApiException( true,
                            -2,
                            "Offline xml is not valid or is not exist." ) );
                }
            }
        }
        catch ( ApiException ex )
        {
            if ( owner.listener != null )
            {
                owner.listener.onFailure( ex );
            }
        }
    }
}
