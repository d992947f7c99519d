package cc.velleto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.Locale;

/**
 * Overlay that shows the coordinates of the map center in a panel at the bottom of the map, and
 * tells its listener when the user starts and stops moving the map.
 */
public class StartStopMovingOverlay extends Overlay {

	private StartStopMovingCallbacks listener;

	private boolean moving = false;

	// text of the map center coordinates
	private String coords = "";

	private TextPaint textPaint = new TextPaint();
	private Paint bgPaint = new Paint();
	private Paint borderPaint = new Paint();

	public StartStopMovingOverlay(Context context) {
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(UIConstants.text_size);
		textPaint.setAntiAlias(true);
		bgPaint.setColor(context.getResources().getColor(R.color.coords_panel_bg_color));
		borderPaint.setColor(context.getResources().getColor(R.color.coords_panel_border_color));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setStoppedMovingListener(StartStopMovingCallbacks listener) {
		this.listener = listener;
	}

	/**
	 * Reads the map center again and redraws its coordinates.
	 */
	public GeoPoint updateCoords(MapView mapView) {
		GeoPoint center = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		coords = String.format(Locale.US, "%.6f, %.6f", center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6);
		mapView.invalidate();
		return center;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && !moving) {
			moving = true;
			if (listener != null) {
				listener.onMapStartedMoving();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && moving) {
			moving = false;
			GeoPoint center = updateCoords(mapView);
			if (listener != null) {
				listener.onMapStoppedMoving(center);
			}
		}
		// the map still pans with every event
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (coords.length() == 0) {
			return;
		}
		int padding = UIConstants.screen_default_left_padding;
		float bottom = mapView.getHeight() - padding;
		float top = bottom - textPaint.getTextSize() - padding * 2;
		float right = padding * 3 + textPaint.measureText(coords);
		canvas.drawRect(padding, top, right, bottom, bgPaint);
		canvas.drawRect(padding, top, right, bottom, borderPaint);
		canvas.drawText(coords, padding * 2, bottom - padding - textPaint.descent(), textPaint);
	}
}
