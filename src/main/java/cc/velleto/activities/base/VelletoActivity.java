/*
 * Base activity that, on creation, hides the window title, uses a 32-bit RGBA surface and stores
 * the screen width in a static application field. While in the foreground it registers itself in
 * the ContextHolder singleton and marks the application visible. onPause clears both again. The
 * sibling base classes write the same holder and flag, so the most recently resumed activity is
 * the one recorded.
 */
package cc.velleto.activities.base;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;

import cc.velleto.ContextHolder;
import cc.velleto.VelletoApplication;
import cc.velleto.utils.PlatformSpecificManager;

import roboguice.activity.RoboActivity;

public class VelletoActivity extends RoboActivity{
	
	protected final String TAG = "VelletoActivity";
	
	protected boolean register_notifications = false;
	protected boolean use_custom_title = false;
	protected boolean custom_title_supported = false;
	protected boolean just_created = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Window features must be requested before any content view is set, so subclasses have to
		// call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		// The static width is overwritten on every creation, so it reflects the last created
		// activity.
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
		// Cleared to null so that, between this pause and the next resume, readers of the holder
		// find no current activity.
		ContextHolder.getInstance().setCurrentActivity(null);
		ContextHolder.getInstance().setContext(null);
		VelletoApplication yolkApplication = (VelletoApplication)getApplication();
		yolkApplication.setActivityVisible(false);
	}
}
