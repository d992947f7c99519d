/*
 * Google Maps overlay that holds a list of marker points and draws a centred cross and an optional
 * boxed location button before the markers. setItem and setItems rebuild the list and call
 * populate, so the base class re-reads size and createItem. Touches move through TAP and MOVE
 * states. A release still in TAP inside the button box fires OnGotoMyLocTapListener, while marker
 * taps arrive through onTap and go to OnItemTapListener. The button box is measured once, on the
 * first draw with the button enabled, from the map width and the cached locate icon.
 */
package cc.velleto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay for location markers, with an optional cross in the map center
 * and an optional "my location" button, plus handler for location marker taps
 * 
 * 
 */
public class MeetingMapOverlay extends ItemizedOverlay<OverlayItem> {

	// markers for drawing
	private List<OverlayItem> items = new ArrayList<OverlayItem>();

	private String lat;
	private String lon;

	/**
	 * When false, onTouchEvent passes every event to the base class and skips the tap tracking.
	 */
	private boolean isActive = true;
	// draw location
	private boolean isDrawLocation = false;
	/**
	 * On by default; draw paints cross_bitmap centred while this is set and the bitmap has been
	 * decoded.
	 */
	private boolean isCrossCenter = true;
	/**
	 * Off by default; it gates both the drawing of the button and the release check in
	 * onTouchEvent.
	 */
	private boolean isDrawMyLocButton = false;

	private Rect locationRect = new Rect();
	/**
	 * Built on the first draw with the button enabled and kept afterwards, so a later change in
	 * map width does not move it.
	 */
	private Rect gotoMyLocRect = null;

	private TextPaint locationPaint = new TextPaint();
	/**
	 * Fill and 1-pixel stroke used to paint the button box in draw.
	 */
	private Paint locationBgPaint = new Paint();
	private Paint locationBorderPaint = new Paint();

	private GeoPoint p;
	
	/**
	 * Decoded in init, so it stays null with the marker-only constructor, and the cross is then
	 * skipped.
	 */
	private Bitmap cross_bitmap;
	
	// touches
	private final int NONE = 0;
	private final int TAP = 1;
	private final int MOVE = 2;
	/**
	 * A drag longer than this many pixels on either axis turns a TAP into a MOVE: 15 px across and
	 * 25 px down is a move because 25 > 20.
	 */
	private final int min_move_distance = 20;
	private int mode = NONE;
	/**
	 * Position of the last ACTION_DOWN, the reference point for the move check.
	 */
	private int prev_x, prev_y;

	// location coordinates (rects for text bounding)
	private Rect lat_bounds = new Rect();
	private Rect lon_bounds = new Rect();

	private Context context;

	private OnItemTapListener listener;
	private OnGotoMyLocTapListener loc_listener;

	// overlay tap listener
	public interface OnItemTapListener {
		public void onItemTap(GeoPoint p);
	}
	
	/**
	 * Callback for taps on the "my location" button
	 * 
	 */
	public interface OnGotoMyLocTapListener {
		public void onTap();
	}

	// constructor
	public MeetingMapOverlay(Drawable marker) {
		// Marker-only constructor: skips init, so context stays null and no paints or cross are
		// set up. The marker is anchored at its centre.
		super(boundCenter(marker));
	}

	// constructor
	public MeetingMapOverlay(Drawable marker, Context actx) {
		// Anchors the marker by its bottom centre, so the bottom of the image sits on the point.
		super(boundCenterBottom(marker));
		this.context = actx;
		init();
	}

	// constructor
	public MeetingMapOverlay(Drawable marker, Context actx, boolean interactive) {
		super(boundCenterBottom(marker));
		this.context = actx;
		this.isActive = interactive;
		init();
	}

	public MeetingMapOverlay(Drawable marker, Context actx, boolean interactive, boolean bounding) {
		// Anchors the marker by its centre rather than its bottom, then runs init like the
		// constructors above.
		super(boundCenter(marker));
		this.context = actx;
		this.isActive = interactive;
		init();
	}

	/**
	 * Needs context set first, since colours, the typeface and the cross drawable all come from
	 * it. The closing populate hands the base class the current item list, which is still empty.
	 */
	private void init() {
		locationPaint.setColor(Color.BLACK);
		locationPaint.setTextSize(UIConstants.text_size);
		locationPaint.setTypeface(TypefaceManager.getTypefaceRobotoMedium(context));
		locationPaint.setDither(true);
		locationPaint.setAntiAlias(true);

		locationBgPaint
				.setColor(context.getResources().getColor(R.color.coords_panel_bg_color));
		locationBgPaint.setStyle(Paint.Style.FILL);
		locationBorderPaint.setColor(context.getResources().getColor(
				R.color.coords_panel_border_color));
		locationBorderPaint.setStrokeWidth(1);
		locationBorderPaint.setStyle(Paint.Style.STROKE);
		
		cross_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cross);
		
		populate();
	}

	// reader
	@Override
	protected OverlayItem createItem(int index) {
		// The base class calls size and createItem during populate, so items must not change
		// without a following populate.
		return items.get(index);
	}

	// marker count
	@Override
	public int size() {
		return items.size();
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (!isActive) {
			return super.onTouchEvent(event, mapView);
		}

		final int action = event.getAction();
		int mx = (int) event.getX();
		int my = (int) event.getY();
		boolean tap = true;

		// ACTION_DOWN starts a TAP and records where it began; ACTION_MOVE past the threshold
		// switches to MOVE; ACTION_UP counts only while still in TAP.
		if (action == MotionEvent.ACTION_DOWN) {
			mode = TAP;
			prev_x = mx;
			prev_y = my;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (Math.abs(prev_x - mx) > min_move_distance
					|| Math.abs(prev_y - my) > min_move_distance) {
				mode = MOVE;
			}
		} else if (action == MotionEvent.ACTION_UP && tap && mode == TAP && isDrawMyLocButton
				&& gotoMyLocRect.contains(mx, my) && loc_listener != null) {
			loc_listener.onTap();
		}
		// Returns false on every interactive path, so the event continues to other overlays and to
		// the map.
		return false;
	}

	public GeoPoint getLocation() {
		// Returns ItemizedOverlay.getCenter, the point of the overlay's centre item, not the
		// visible middle of the map.
		return getCenter();
	}

	/**
	 * Set a marker
	 * 
	 * @param g
	 */
	public void setItem(GeoPoint g) {
		// Replaces all markers with a single one whose title and snippet are empty strings.
		items.clear();
		items.add(new OverlayItem(g, "", ""));
		populate();
	}

	/**
	 * Set a few markers
	 * 
	 * @param locations
	 */
	public void setItems(ArrayList<GeoPoint> locations) {
		// An empty list clears every marker.
		items.clear();
		for (GeoPoint l : locations) {
			items.add(new OverlayItem(l, "", ""));
		}
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (this.isDrawMyLocButton) {
			// Box geometry: the right edge sits one padding in from the map edge, the width is
			// three paddings plus the icon, and the height is the icon plus two paddings. With map
			// width 480, padding 10 and a 40x40 icon, that gives left 480 - 30 - 40 = 410, right
			// 470, top 10, bottom 60.
			if (gotoMyLocRect == null) {
				gotoMyLocRect = new Rect();
				gotoMyLocRect.left = mapView.getWidth()
						- UIConstants.screen_default_left_padding
						* 3
						- GlobalBitmapCache.getInstance(context).get(
								R.drawable.locate).getWidth();
				gotoMyLocRect.right = mapView.getWidth()
						- UIConstants.screen_default_left_padding;
				gotoMyLocRect.top = UIConstants.screen_default_left_padding;
				gotoMyLocRect.bottom = gotoMyLocRect.top
						+ GlobalBitmapCache.getInstance(context).get(
								R.drawable.locate).getHeight()
						+ UIConstants.screen_default_left_padding * 2;
			}

			canvas.drawRect(gotoMyLocRect, locationBgPaint);
			canvas.drawRect(gotoMyLocRect, locationBorderPaint);
			// The icon is inset by one padding from the box's top-left corner.
			canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(
					R.drawable.locate), gotoMyLocRect.left
					+ UIConstants.screen_default_left_padding,
					gotoMyLocRect.top
							+ UIConstants.screen_default_left_padding,
					UIConstants.default_image_paint);
		}
		// draw cross in center
		if (isCrossCenter && cross_bitmap != null) {
			// Centres the cross by halving both sizes: a 32x32 cross on a 480x800 map is drawn at
			// 224, 384.
			canvas.drawBitmap(cross_bitmap, mapView.getWidth() / 2 - cross_bitmap.getWidth() / 2, mapView.getHeight() / 2 - cross_bitmap.getHeight() / 2, UIConstants.default_image_paint);
		}
			
		// Markers are drawn last, above the button and cross, and shadow is passed as false every
		// time.
		super.draw(canvas, mapView, false);
	}

	/**
	 * Set whatever to draw or not location text
	 * 
	 * @param isDrawLocation
	 */
	public void setDrawLocation(boolean isDrawLocation) {
		this.isDrawLocation = isDrawLocation;
	}

	// listen to user/touch events
	@Override
	protected boolean onTap(int index) {
		// Forwards the tapped marker's point and returns true, marking the tap as handled even
		// when no listener is set.
		final OverlayItem item = items.get(index);
		if (listener != null) {
			listener.onItemTap(item.getPoint());
		}
		return true;
	}

	// set listener
	public void setOnItemTapListener(OnItemTapListener ait) {
		listener = ait;
	}

	// set listener
	public void setOnMyLocTapListener(OnGotoMyLocTapListener aml) {
		loc_listener = aml;
	}
	
	/**
	 * Whatever to draw small cross in center of map or not
	 * 
	 * @param isCrossCenter
	 */
	public void setIsCrossCenter(boolean isCrossCenter) {
		this.isCrossCenter = isCrossCenter;
	}

	/**
	 * Whatever to draw "MyLocation" button on map or not
	 * @param isDrawMyLocButton
	 */
	public void setIsDrawMyLocButton(boolean isDrawMyLocButton) {
		this.isDrawMyLocButton = isDrawMyLocButton;
	}

}
