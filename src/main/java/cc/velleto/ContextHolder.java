package cc.velleto;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the context and the activity that is in front. The base activities set both in onResume
 * and clear them in onPause, so either may be null.
 */
public class ContextHolder {
	private static ContextHolder instance;

	private Context context;
	private Activity currentActivity;

	public static synchronized ContextHolder getInstance() {
		if (instance == null) instance = new ContextHolder();
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}
}
