/*
 * Map-hosting base activity, matching the other base classes: it hides the title, sets an
 * RGBA_8888 window and stores the screen width when created. It publishes itself to the
 * ContextHolder singleton and flags the application visible on resume, and withdraws both on
 * pause. It also answers the map activity's route question with a fixed no.
 */
package cc.velleto.activities.base;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cc.velleto.ContextHolder;
import cc.velleto.VelletoApplication;
import cc.velleto.utils.PlatformSpecificManager;

import roboguice.activity.RoboMapActivity;

public class VelletoMapActivity extends RoboMapActivity{
	
	protected final String TAG = "VelletoActivity";
	
	protected boolean register_notifications = false;
	protected boolean use_custom_title = false;
	protected boolean custom_title_supported = false;
	protected TextView activity_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		// Written to a static field shared app-wide, so the last created activity determines the
		// stored width.
		VelletoApplication.SCREEN_WIDTH = PlatformSpecificManager.getWidth(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ContextHolder.getInstance().setCurrentActivity(this);
		ContextHolder.getInstance().setContext(this);
		VelletoApplication yolkApplication = (VelletoApplication)getApplication();
		yolkApplication.setActivityVisible(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ContextHolder.getInstance().setCurrentActivity(null);
		// Both holder references become null on pause, so nothing reads a paused map activity as
		// current.
		ContextHolder.getInstance().setContext(null);
		VelletoApplication yolkApplication = (VelletoApplication)getApplication();
		yolkApplication.setActivityVisible(false);
	}
	
	/**
	 * MapActivity requires this answer; returning false reports that no route is shown on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
}
