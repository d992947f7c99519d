/*
 * Looks up a ServiceConfig for a service id and suffix and reports the outcome to the listener set
 * with setListener. When the widget is both preferred and available, a widget configuration is
 * returned at once. Otherwise airplane mode, SIM state, network registration and the MCC/MNC pair
 * are checked, and each failure is reported as an ApiException with its own code. After that the
 * offline cache is probed to decide whether the request should refresh it, and RequestCallback
 * handles the online answer.
 */
package com.obbelia.android.lib.model;

import android.content.Context;

import com.obbelia.android.DeviceInfo;
import com.obbelia.android.ApiException;
import com.obbelia.android.MccMnc;
import com.obbelia.android.ServicesRequest;

public class ServiceRequester {

    ResponseListener listener;

    private String source;

    public final void setListener( final ResponseListener callback )
    {
        this.listener = callback;
    }

    public final void request( final Context context, final String serviceId,final String suffix )
    {
        try
        {
            // The widget flow skips the SIM and network checks
            if ( !( DeviceInfo.isWidgetPreferred( context ) && DeviceInfo.isWidgetAvailable( context ) ) )
            {
                // Check for various errors
                if ( DeviceInfo.isAirplaneModeOn( context ) )
                {
                    // Airplane mode is checked first, so a device that is also without a SIM
                    // reports -72, not -71.
                    throw new ApiException( true, -72,
                            "Airplane mode is enabled." );
                }
                else if ( !DeviceInfo.isSimReady( context ) )
                {
                    throw new ApiException( true, -71,
                            "No SIM card installed or SIM card isn't ready." );
                }
                if ( !DeviceInfo.isNetworkRegistered() )
                {
                    throw new ApiException( true, -73,
                            "Device isn't registered to a network." );
                }
            } else {
                // Return the widget configuration to caller
                if (listener != null) {
                    listener.onSuccess(Widget.createConfig(serviceId, suffix));
                }
                return;
            }

            final MccMnc mccMnc = DeviceInfo.getMccMnc( context );
            // If we were not able to detect mcc and/or mnc -> fail
            if ( ( mccMnc.mcc == -1 ) || ( mccMnc.mnc == -1 ) )
            {
                if (listener != null) {
                    listener.onFailure(new ApiException(true,
                            -7,
                            "Couldn't detect mcc and/or mnc"));
                }
                return;
            }
            
            final BigXmlCache bigXmlCache = new BigXmlCache( context, serviceId,suffix );
            bigXmlCache.setSource( source );
            
            // Check whether a usable offline configuration exists
            boolean needsRefresh = true;
            try {
                // needsRefresh stays true when the cache is locked or parsing throws, and is false
                // only when an offline config parsed. A parse failure here also locks the cache.
                needsRefresh = bigXmlCache.loadOfflineXml(mccMnc.mcc, mccMnc.mnc) == null;
            } catch (final ApiException e) {
                // Do nothing.
            }

            final ServicesRequest request = new ServicesRequest(context,
                    needsRefresh);
            final RequestCallback cb = new RequestCallback(this, bigXmlCache,
                    mccMnc);
            request.requestServices(cb, serviceId, suffix,mccMnc.mcc, mccMnc.mnc, source);

        }
        catch ( final ApiException e )
        {
            // Catches the ApiExceptions thrown by the device checks above.
            if ( listener != null )
            {
                listener.onFailure( e );
            }
        }
    }

    public final void setSource( final String source )
    {
        this.source = source;
    }

}
