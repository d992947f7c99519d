/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: moves and
 * zooms its MapView (at once: the stand-in does not animate).
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** Moves to the point, then runs the runnable on the view's thread. */
	public void animateTo(GeoPoint point, Runnable runnable) {
		mapView.moveTo(point);
		if (runnable != null) {
			mapView.post(runnable);
		}
	}

	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}

	/** Zooms in as far as a span of these microdegrees around the centre still fits the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1 && !mapView.spanFits(latSpanE6, lonSpanE6, zoom)) {
			zoom--;
		}
		mapView.zoomTo(zoom);
	}
}
