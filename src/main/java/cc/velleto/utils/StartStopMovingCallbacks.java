/*
 * Listener with one call for when the map starts moving and one, carrying a GeoPoint, for when it
 * stops.
 */
package cc.velleto.utils;

import com.google.android.maps.GeoPoint;

public interface StartStopMovingCallbacks {
	
	public void onMapStartedMoving();
	public void onMapStoppedMoving(GeoPoint geopoint);
	
}
