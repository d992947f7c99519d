package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoMapActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.DropdownMenuItem;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.MeetingMapOverlay;
import cc.velleto.utils.StartStopMovingCallbacks;
import cc.velleto.utils.StartStopMovingOverlay;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This activity is used for choose coordinates of meeting by map view.
 */
public class ActivityMapWorkspace extends VelletoMapActivity implements
		MeetingMapOverlay.OnItemTapListener, MeetingMapOverlay.OnGotoMyLocTapListener,
		View.OnClickListener, StartStopMovingCallbacks {
	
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
	 * Overlay for displaying map info and for implementing callbacks on
	 * beginning and ended user's moves of the map.
	 */
	private StartStopMovingOverlay start_stop_moving_overlay;

	/**
	 * Bottom bar layout.
	 */
	private LinearLayout meeting_action_panel;

	/**
	 * Default coordinates of the map.
	 */
	private float[] coordinates;
	
	/**
	 * Country text view.
	 */
	private TextView mapCountry;
	
	/**
	 * City text view.
	 */
	private TextView mapCity;
	
	/**
	 * Zoom layer text view.
	 */
	private TextView mapStreet;

	/**
	 * Gets intent for that activity.
	 * @param ctx - context.
	 * @return intent.
	 */
	public static Intent getIntent(final Context ctx) {
		final Intent intent = new Intent(ctx, ActivityMapWorkspace.class);
		return intent;
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_map_workspace);

		meeting_action_panel = (LinearLayout) findViewById(R.id.meeting_action_panel_layout);

		mapCountry = (TextView) findViewById(R.id.meeting_map_country_view);
		mapCity = (TextView) findViewById(R.id.meeting_map_city_view);
		mapStreet = (TextView) findViewById(R.id.meeting_map_street_view);
		
		Resources res = getResources();

		// Resize bottom panel sizes.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) meeting_action_panel.getLayoutParams();
		// The bar height is scaled and then truncated. For example, 48 px with a coefficient of
		// 1.5 gives 72.
		params.height = (int) (res.getDimensionPixelSize(R.dimen.meeting_chat_action_bar_height) * UIConstants.coefficient);
		meeting_action_panel.setLayoutParams(params);

		// The size is in raw pixels, so UIConstants.text_size must already be a pixel value.
		mapCountry.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.text_size);
		mapCountry.setTypeface(TypefaceManager.getTypefaceRobotoRegular(this));
		mapCountry.setText("\u0421\u0442\u0440\u0430\u043d\u0430");
		mapCountry.setIncludeFontPadding(false);
		mapCountry.setOnClickListener(this);
		((FrameLayout) mapCountry.getParent()).setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		
		mapCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.text_size);
		mapCity.setTypeface(TypefaceManager.getTypefaceRobotoRegular(this));
		mapCity.setText("\u0413\u043e\u0440\u043e\u0434");
		mapCity.setIncludeFontPadding(false);
		mapCity.setOnClickListener(this);
		((FrameLayout) mapCity.getParent()).setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		
		mapStreet.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.text_size);
		mapStreet.setTypeface(TypefaceManager.getTypefaceRobotoRegular(this));
		mapStreet.setText("\u0420\u0430\u0439\u043e\u043d");
		mapStreet.setIncludeFontPadding(false);
		mapStreet.setOnClickListener(this);
		((FrameLayout) mapStreet.getParent()).setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);

		mapView = (MapView) findViewById(R.id.map_view);
		
	    mapView.displayZoomControls(true);

		mapController = mapView.getController();
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setMode(UIConstants.TITLE_MODE_NO_BUTTON);
		
		// Hide Velleto logo.
		header.getLogoImageView().setVisibility(View.GONE);
		header.getTitleTextView().setBackgroundResource(
				R.drawable.transparent_background);

		// The title opens the choice of my or other coordinates.
		header.getTitleTextView().setOnClickListener(this);

		// Set specific title for that screen.
		header.setTitleText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b");
		// This is always true here, unlike ActivityMap, which reads it from an intent extra.
		show_my_location = true;
		
		// Default coordinates of the map.
		coordinates = new float[] { 55.752815f, 37.621994f };

		// Overlay for displaying info's of the map. And click listeners for map.
		start_stop_moving_overlay = new StartStopMovingOverlay(this);
		// The moving callbacks are empty in this class. The overlay is kept for updateCoords and
		// for its drawing.
		start_stop_moving_overlay.setStoppedMovingListener(this);

		// Crosshair over the map for choosing coordinates.
		overlay = new MeetingMapOverlay(getResources().getDrawable(
				R.drawable.cross), this, true, true);
		overlay.setDrawLocation(true);
		overlay.setIsDrawMyLocButton(true);
		overlay.setOnMyLocTapListener(this);
		
		List<Overlay> overlays = mapView.getOverlays();

		/*
		 * Initialize start points for overlays from latitude/longitude pairs.
		 */
		if (coordinates != null) {
			for (int i = 0; i < coordinates.length; i = i + 2) {
				float latitude = coordinates[i];
				float longitude = coordinates[i + 1];

				points.add(new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6)));
			}
		}

		// Initialize location of user.
		Location loc = VelletoPreferences.getInstance(this).getRealLocation();
		if (show_my_location && loc != null) {
			GeoPoint geoPoint = new GeoPoint((int) (loc.getLatitude() * 1E6),
					(int) (loc.getLongitude() * 1E6));
			points.add(geoPoint);
			current_location_overlay = new MeetingMapOverlay(getResources()
					.getDrawable(R.drawable.pin_user), this, false, true);
			ArrayList<GeoPoint> user_location = new ArrayList<GeoPoint>(
					Arrays.asList(geoPoint));
			current_location_overlay.setItems(user_location);
		}

		// Show other points on map.
		if (points.size() > 0) {
			inactive_overlay = new MeetingMapOverlay(getResources()
					.getDrawable(R.drawable.icon_red_pin), this, false);
			overlays.add(inactive_overlay);
			
			// Leave out the user's point.
			if (show_my_location && loc != null) {
				// The user's point is dropped before the red pins get the list. Nothing here calls
				// zoomToSpan, so it never affects the view.
				points.remove(points.size() - 1);
			}
			
			inactive_overlay.setItems(points);
		}

		// Add overlay with user's location.
		if (show_my_location && loc != null) {
			overlays.add(current_location_overlay);
		}
		
		// Add tap listener on overlay with other user's meetings.
		if (inactive_overlay != null) {
			inactive_overlay.setOnItemTapListener(this);
		}

		// Overlay order is red pins, user pin, crosshair, then the moving overlay on top.
		overlays.add(overlay);

		// Overlay tracking map movements.
		overlays.add(start_stop_moving_overlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The default pair is used only while the first-launch flag is set. The flag is cleared at
		// the end of this method, so every later resume uses the stored location.
		if (VelletoPreferences.getInstance(this).isFirstLaunch()) {
			/*
			 * First time animate map to default coordinates.
			 */
			mapController.animateTo(new GeoPoint((int) (coordinates[0] * 1E6),
					(int) (coordinates[1] * 1E6)), updateMapViewCoordsRunnable);
		} else {
			/*
			 * Next time we animate map to last saved location.
			 */
			Location loc = VelletoPreferences.getInstance(this).getLocation();

			// Centers on the stored location from getLocation, not on the device's real location.
			mapController.animateTo(new GeoPoint((int) (loc.getLatitude() * 1E6),
					(int) (loc.getLongitude() * 1E6)), updateMapViewCoordsRunnable);
		}

		// Set default zoom level when map is opening.
		mapController.setZoom(14);

		// First launch is over.
		VelletoPreferences.getInstance(this).setFirstLaunch(false);
	}

	@Override
	public void onItemTap(GeoPoint point) {
		mapController.animateTo(point, updateMapViewCoordsRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Save mock location from last position.
		float x = mapView.getWidth() / 2;
		float y = mapView.getHeight() / 2;
		GeoPoint point = mapView.getProjection().fromPixels((int) x, (int) y);

		Location loc = new Location(LocationManager.GPS_PROVIDER);
		// Converts E6 back to degrees: 55752815 / 1000000.0 = 55.752815.
		loc.setLatitude(point.getLatitudeE6() / 1000000.0);
		loc.setLongitude(point.getLongitudeE6() / 1000000.0);
		loc.setAccuracy(0f);

		VelletoPreferences.getInstance(this).setMockLocation(this, loc);
	}

	/**
	 * Command from overlay that we need to animate to user's location.
	 */
	@Override
	public void onTap() {
		// Uses the real location, not the stored mock location. With no real location the tap does
		// nothing.
		Location loc = VelletoPreferences.getInstance(ActivityMapWorkspace.this).getRealLocation();
		
		if (loc != null) {
			mapController
					.animateTo(
							new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc
									.getLongitude() * 1E6)), updateMapViewCoordsRunnable);
		}
	}


	@Override
	public void onClick(View v) {
		
		final int clicked = v.getId();
		
		
		// The center is computed before the branches, so each zoom step keeps the current center.
		float x = mapView.getWidth() / 2;
		float y = mapView.getHeight() / 2;
		GeoPoint point = mapView.getProjection().fromPixels((int) x, (int) y);
		
		if (clicked == mapCountry.getId()){
			// mapCountry, mapCity and mapStreet set zoom to 8, 12 and 17. Larger numbers zoom
			// closer.
			mapController.setZoom(8);
			mapController.animateTo(point, updateMapViewCoordsRunnable);
		} else if (clicked == mapCity.getId()){
			mapController.setZoom(12);
			mapController.animateTo(point, updateMapViewCoordsRunnable);
		} else if (clicked == mapStreet.getId()){
			mapController.setZoom(17);
			mapController.animateTo(point, updateMapViewCoordsRunnable);
		} else if (v == header.getTitleTextView()) {
			ArrayList<DropdownMenuItem> modes = new ArrayList<DropdownMenuItem>();
			modes.add(new DropdownMenuItem(R.string.my_coordinates, R.drawable.icon_my_coord, 1));
			modes.add(new DropdownMenuItem(R.string.other_coordinates, R.drawable.icon_other_coord, 2));
			Intent intent = new Intent(this, ActivityModeSelect.class);
			intent.putParcelableArrayListExtra("mode_list", modes);
			startActivity(intent);
		}
	}
	
	@Override
	public void onMapStartedMoving() {
	}
	
	@Override
	public void onMapStoppedMoving(GeoPoint mapCenter) {
	}
	
	/**
	 * Runnable which is used to refresh coordinates on map view if we click on
	 * the item and other areas.
	 */
	private Runnable updateMapViewCoordsRunnable = new Runnable() {

		@Override
		public void run() {
			start_stop_moving_overlay.updateCoords(mapView);
		}

	};

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
            getMenuInflater().inflate(R.xml.menu_preferences, menu);
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
            // Both branches break, so every selection still reaches super.onOptionsItemSelected.
            switch (item.getItemId()) {
            case R.id.preferences:
                   // Open settings.
                   startActivity(ActivitySettingsScreen.getIntent(this));
                   break;
            default:
                   break;
            }
            return super.onOptionsItemSelected(item);
    }
}
