/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves, and for its
 * map tiles: a plain view that keeps a centre and a zoom level, draws a tile grid under its
 * overlays, pans with a drag and hands taps to the overlays. Zoom controls are not drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	static final int MAX_ZOOM = 21;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final Paint gridPaint = new Paint();
	private float lastX, lastY;
	private boolean moved;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.rgb(190, 200, 180));
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	void moveTo(GeoPoint point) {
		center = point;
		invalidate();
	}

	int zoomTo(int level) {
		zoom = Math.max(1, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoom;
	}

	/** Whether the span, centred on the map centre, fits the view (a tile while unmeasured). */
	boolean spanFits(int latSpanE6, int lonSpanE6, int level) {
		double size = worldSize(level);
		int lat = center.getLatitudeE6(), lon = center.getLongitudeE6();
		double h = Math.abs(worldY(new GeoPoint(lat + latSpanE6 / 2, lon), size)
				- worldY(new GeoPoint(lat - latSpanE6 / 2, lon), size));
		double w = lonSpanE6 / 360E6 * size;
		return w <= (getWidth() > 0 ? getWidth() : 256) && h <= (getHeight() > 0 ? getHeight() : 256);
	}

	static double worldSize(int level) {
		return 256.0 * (1L << level);
	}

	static double worldX(GeoPoint point, double size) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	static double worldY(GeoPoint point, double size) {
		double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, point.getLatitudeE6() / 1E6)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(228, 234, 218));
		double size = worldSize(zoom);
		int left = (int) ((worldX(center, size) - getWidth() / 2) % 256);
		int top = (int) ((worldY(center, size) - getHeight() / 2) % 256);
		for (int x = -left; x < getWidth(); x += 256) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (int y = -top; y < getHeight(); y += 256) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
				moveTo(projection.fromPixels(getWidth() / 2 - (int) dx, getHeight() / 2 - (int) dy));
				break;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
				invalidate();
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
