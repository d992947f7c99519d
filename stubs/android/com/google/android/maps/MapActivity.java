/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: the base
 * activity of screens that hold a MapView (roboguice's RoboMapActivity extends it).
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
