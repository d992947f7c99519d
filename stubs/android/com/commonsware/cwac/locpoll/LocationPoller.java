/*
 * Small working replacement for CommonsWare's cwac-locpoll, which no registry serves. The alarm
 * broadcasts to this receiver; it asks each enabled provider for one fix and, on the first fix or
 * when the timeout passes, broadcasts the completion intent with the fix (EXTRA_LOCATION) or, if
 * none came, the last known one (EXTRA_LASTKNOWN).
 */
package com.commonsware.cwac.locpoll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationPoller extends BroadcastReceiver {

	public static final String EXTRA_LOCATION = "com.commonsware.cwac.locpoll.EXTRA_LOCATION";
	public static final String EXTRA_LASTKNOWN = "com.commonsware.cwac.locpoll.EXTRA_LASTKNOWN";

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context app = context.getApplicationContext();
		final LocationPollerParameter parameter = new LocationPollerParameter(intent.getExtras());
		final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		final Handler handler = new Handler(Looper.getMainLooper());
		final PendingResult pending = goAsync();

		final LocationListener listener = new LocationListener() {
			private boolean done = false;

			@Override
			public void onLocationChanged(Location location) {
				if (done) {
					return;
				}
				done = true;
				manager.removeUpdates(this);
				handler.removeCallbacksAndMessages(null);
				Intent result = parameter.getIntentToBroadcastOnCompletion();
				if (location != null) {
					result.putExtra(EXTRA_LOCATION, location);
				} else {
					for (String provider : parameter.getProviders()) {
						Location last = manager.getLastKnownLocation(provider);
						if (last != null) {
							result.putExtra(EXTRA_LASTKNOWN, last);
							break;
						}
					}
				}
				app.sendBroadcast(result);
				if (pending != null) {
					pending.finish();
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};

		for (String provider : parameter.getProviders()) {
			if (manager.isProviderEnabled(provider)) {
				manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged((Location) null);
			}
		}, parameter.getTimeout());
	}
}
