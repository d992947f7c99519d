package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoMapActivity;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.MeetingMapOverlay;
import cc.velleto.utils.VelletoPreferences;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity with the map that used to choose the coordinates.
 */
public class ActivityMap extends VelletoMapActivity implements
		MeetingMapOverlay.OnItemTapListener {
	
	/**
	 * Overlay which used in activity. It shows point in center of the map.
	 */
	private MeetingMapOverlay overlay;
	
	/**
	 * Overlay with meeting pins.
	 */
	private MeetingMapOverlay inactive_overlay;
	
	/**
	 * If true, then we show user's location on map.
	 */
	private boolean show_my_location = false;

	/**
	 * Overlay with user's location.
	 */
	private MeetingMapOverlay current_location_overlay;

	/**
	 * Map used in activity.
	 */
	private MapView mapView;
	
	/**
	 * Controller of the map.
	 */
	private MapController mapController;
	
	/**
	 * General header.
	 */
	private VelletoGeneralHeader header;

	/**
	 * List of points showed on the map.
	 */
	private ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
	
	/**
	 * Gets intent for that activity.
	 * @param ctx - context.
	 * @return intent.
	 */
    public static Intent getIntent(final Context ctx) {
	    final Intent intent = new Intent(ctx, ActivityMap.class);
	    return intent;
    }
    
    @Override
	protected void onCreate(final Bundle bundle) {
	    super.onCreate(bundle);
	    setContentView(R.layout.activity_meeting_map);
	    mapView = (MapView) findViewById(R.id.map_view);
	    mapController = mapView.getController();
	    header = (VelletoGeneralHeader) findViewById(R.id.general_header);
	    
	    // "more_locations" is a flat array of latitude/longitude pairs. For example, {10.5, 20.25,
	    // 11.0, 21.0} gives two points. A missing array leaves points empty.
	    show_my_location = getIntent().getBooleanExtra("show_my_location", false);
	    float[] coordinates = getIntent().getFloatArrayExtra("more_locations");
	    
	    mapView.setBuiltInZoomControls(true);
	    
	    header.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent return_value = new Intent();
				
				// Integer division picks the center pixel under the crosshair, so a width of 481
				// gives 240. A null projection result is returned as RESULT_CANCELED.
				float x = mapView.getWidth() / 2;
				float y = mapView.getHeight() / 2;
				GeoPoint point = mapView.getProjection().fromPixels((int)x, (int)y);
				
				if (point == null){
					setResult(RESULT_CANCELED);
				} else {
					// The result carries E6 integers, not degrees.
					return_value.putExtra("latitude", point.getLatitudeE6());
					return_value.putExtra("longitude", point.getLongitudeE6());
					setResult(RESULT_OK, return_value);
				}
				finish();
				
			}	    	
	    }, 1);
	    
	    // Crosshair over the map for choosing coordinates.
	    overlay = new MeetingMapOverlay(
	    		getResources().getDrawable(R.drawable.cross), 
	    		this,
	    		true,
	    		true);
	    
	    List<Overlay> overlays = mapView.getOverlays();
	    
	    /*
	     * Initialize start points for overlays from latitude/longitude pairs.
	     */
		if (coordinates != null) {
			// Pairs are read two at a time, so the array must have an even length. An odd length
			// throws ArrayIndexOutOfBoundsException on coordinates[i + 1].
			for (int i = 0; i < coordinates.length; i = i + 2) {
				float latitude = coordinates[i];
				float longitude = coordinates[i + 1];

				// Degrees become microdegrees truncated toward zero: 10.5 becomes 10500000.
				points.add(new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6)));
			}
		}
	    
	    // Initialize location of user.
	    Location loc = VelletoPreferences.getInstance(this).getRealLocation();
	    if (show_my_location && loc != null) {
			GeoPoint geoPoint = new GeoPoint((int) (loc.getLatitude() * 1E6),
					(int) (loc.getLongitude() * 1E6));
			// The user's point is appended last so zoomToSpan includes it. It is removed again
			// before the red pins receive the list.
			points.add(geoPoint);
			current_location_overlay= new MeetingMapOverlay(getResources().getDrawable(R.drawable.pin_user), this, false, true);
			ArrayList<GeoPoint> user_location = new ArrayList<GeoPoint>(
					Arrays.asList(geoPoint));
			current_location_overlay.setItems(user_location);
		}

		// Zoom to location that you see user's point and other points.
		if (points.size() > 0) {
			zoomToSpan(points);

			inactive_overlay = new MeetingMapOverlay(getResources()
					.getDrawable(R.drawable.icon_red_pin), this, false);
			overlays.add(inactive_overlay);

			// Show other points on map, without the user's point.
			if (show_my_location && loc != null) {
				// Removes the last element, which is the user's point only because it was appended
				// after the pairs.
				points.remove(points.size() - 1);
			}
			
			inactive_overlay.setItems(points);
		}

		// Add other overlays to the screen.
		if (show_my_location && loc != null) {
			overlays.add(current_location_overlay);
		}

		// The crosshair is added after the pins, so it sits above them in the overlay list.
		overlays.add(overlay);

		if (inactive_overlay != null) {
			inactive_overlay.setOnItemTapListener(this);
		}
	}
    
    @Override
    protected boolean isRouteDisplayed() {
    	return false;
    }
    
    /**
     * Zooms to span all coordinates.
     * 
     * @param points
     *            {@link ArrayList} of points to zoom to scope
     */
    private void zoomToSpan(final ArrayList<GeoPoint> points) {

	// Bounds start at opposite extremes so the first point sets both min and max. A single point
	// gives spans of 0.
	int minLatitude = Integer.MAX_VALUE;
	int maxLatitude = Integer.MIN_VALUE;
	int minLongitude = Integer.MAX_VALUE;
	int maxLongitude = Integer.MIN_VALUE;

	// Find the boundaries of the item set
	for (final GeoPoint item : points) {
	    final int lat = item.getLatitudeE6();
	    final int lon = item.getLongitudeE6();

	    maxLatitude = Math.max(lat, maxLatitude);
	    minLatitude = Math.min(lat, minLatitude);
	    maxLongitude = Math.max(lon, maxLongitude);
	    minLongitude = Math.min(lon, minLongitude);
	}

	// The list is never empty here, because the caller checks points.size() > 0 first.
	mapController.zoomToSpan(Math.abs(maxLatitude - minLatitude),
		Math.abs(maxLongitude - minLongitude));
	// Centers on the midpoint of the bounds. Latitudes of 10500000 and 11000000 give 10750000.
	mapController
		.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
    }

	@Override
	public void onItemTap(GeoPoint point) {
		mapController.animateTo(point);
	}
}
