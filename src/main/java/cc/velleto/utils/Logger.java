package cc.velleto.utils;

import android.util.Log;

/**
 * Simple auxiliary class to wrap debug logger
 * 
 */
public class Logger {
	/**
	 * Every message shares this tag, so filtering logcat by it shows them all.
	 */
	private static final String TAG = "Velleto";
	
	public static void debug(String message) {
		Log.d(TAG, message);
	}
	
	public static void verbose(String message) {
		Log.v(TAG, message);
	}
}
