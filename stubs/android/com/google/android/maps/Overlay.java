/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: a layer drawn
 * over a MapView that may take its touches and taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the event is used up, so the map does not pan with it. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/** A tap (down and up without moving) at this point; true when handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
