package cc.velleto.receivers.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import cc.velleto.utils.VelletoPreferences;

import com.commonsware.cwac.locpoll.LocationPoller;

/**
 * Gets the result of a location poll and stores the fix, which makes the service send the
 * coordinates to the server. A poll that timed out hands on the last known fix instead.
 */
public class LocationChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Location loc = intent.getParcelableExtra(LocationPoller.EXTRA_LOCATION);
		if (loc == null) {
			loc = intent.getParcelableExtra(LocationPoller.EXTRA_LASTKNOWN);
		}
		if (loc != null) {
			VelletoPreferences.getInstance(context).setLocation(loc, context);
		}
	}
}
