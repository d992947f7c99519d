/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: turns the
 * pixels of a MapView into coordinates and back (Web Mercator, 256-pixel tiles, the view's
 * centre pixel (width/2, height/2) at the map centre).
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = MapView.worldSize(mapView.getZoomLevel());
		double wx = MapView.worldX(mapView.getMapCenter(), size) + x - mapView.getWidth() / 2;
		double wy = MapView.worldY(mapView.getMapCenter(), size) + y - mapView.getHeight() / 2;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = MapView.worldSize(mapView.getZoomLevel());
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(MapView.worldX(point, size) - MapView.worldX(center, size)) + mapView.getWidth() / 2;
		out.y = (int) Math.round(MapView.worldY(point, size) - MapView.worldY(center, size)) + mapView.getHeight() / 2;
		return out;
	}
}
