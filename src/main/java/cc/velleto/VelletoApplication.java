package cc.velleto;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cc.velleto.communication.VelletoService;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.ManagerFactory;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import com.bugsense.trace.BugSenseHandler;

public class VelletoApplication extends Application {
	public static int SCREEN_WIDTH;
	private boolean isActivityVisible = false;
	public static int CACHE_SIZE;
	private AlarmManager alarmManager;
	/**
	 * Main-thread handler, used to post delayed service stops.
	 */
	public static Handler mainHandler;
	public static Context applicationContext;
	public static String version;
	private static ManagerFactory managerFactory;

	public static Object mAuthorizedLock = new Object();
	public static Object mUpdateWorkspaceFirstLaunchLock = new Object();
	private static int mode = 1;

	public static Object getAuthorizedLock() {
		return mAuthorizedLock;
	}

	public static Object getFirstLaunchLock() {
		return mUpdateWorkspaceFirstLaunchLock;
	}

	public static ManagerFactory getManagerFactory() {
		return managerFactory;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		version = getString(R.string.version);
		managerFactory = new ManagerFactory(this);
		mainHandler = new Handler(getMainLooper());
		applicationContext = getApplicationContext();
		int mem_class = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
		// Cache gets half the memory class, in bytes. A class of 64 gives 32 * 1024 * 1024 =
		// 33554432. Integer division makes an odd class of 65 also give 32.
		CACHE_SIZE = mem_class / 2 * 1024 * 1024;
		BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
		// The device id is generated and saved only once. Later launches reuse the stored value.
		if (VelletoPreferences.getInstance(this).getDeviceId() == null) {
			VelletoPreferences.getInstance(this).setDeviceId(GlobalUtils.generateUniqueDeviceId(getApplicationContext()));
			VelletoPreferences.getInstance(this).save();
		}
		GlobalUtils.cacheRequest("DeviceID: " + VelletoPreferences.getInstance(this).getDeviceId());
		// UI constants and the bitmap cache are ready before the first activity reads them; the
		// service starts on a worker thread.
		UIConstants.load(getApplicationContext());
		GlobalBitmapCache.getInstance(VelletoApplication.this).init(VelletoApplication.this);
		Runnable initiate = new Runnable() {

			@Override
			public void run() {
				startService(VelletoService.getIntent(VelletoApplication.this));
			}
		};
		Thread thread = new Thread(initiate);
		thread.start();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	};

	public void setActivityVisible(boolean vis) {
		isActivityVisible = vis;
		if (isActivityVisible) {
			Intent service_intent = new Intent(getApplicationContext(), VelletoService.class);
			service_intent.setAction("cc.velleto.communication.service.poll_server");
			// cancel only removes an alarm whose intent matches this one in component, action and
			// request code 0.
			PendingIntent pollPendingIntent = PendingIntent.getService(getApplicationContext(), 0, service_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (alarmManager == null) {
				alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			}
			alarmManager.cancel(pollPendingIntent);
			// Coming back to the foreground drops any pending delayed stops, so the service keeps
			// running.
			mainHandler.removeCallbacks(stopLocationService);
			mainHandler.removeCallbacks(stopService);
			Intent intent = VelletoService.getIntent(this);
			intent.setAction("cc.velleto.communication.service.start_location_updates");
			startService(intent);
		} else {
			// Location stops after 60 s and the service after 120 s, unless the app becomes
			// visible first. Repeated hidden calls queue extra posts, but one visible call removes
			// them all.
			mainHandler.postDelayed(stopLocationService, 60000);
			mainHandler.postDelayed(stopService, 120000);
		}
	}

	public boolean isActivityVisible() {
		return isActivityVisible;
	}

	/**
	 * This runnable stops location service after 1 minute of {@link #isActivityVisible} property set to false.
	 */
	private Runnable stopLocationService = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(VelletoApplication.this, VelletoService.class);
			intent.setAction("cc.velleto.communication.service.stop_location_updates");
			startService(intent);
		}
	};

	/**
	 * Stops velleto service after 2 minutes of {@link #isActivityVisible} property set to false.
	 */
	private Runnable stopService = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(VelletoApplication.this, VelletoService.class);
			intent.setAction("cc.velleto.communication.service.stop");
			startService(intent);
		}
	};

	public static void setMode(int m) {
		// Values above 2 fall back to 1. Anything else, including 0 and negatives, is stored as
		// given.
		mode = m > 2 ? 1 : m;
	}

	public static int getMode() {
		return mode;
	}
}
