/*
 * Stand-in for the BugSense crash-reporting library (com.bugsense.trace), which can't be had.
 * It keeps the one call the app makes and reports nothing anywhere.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void setup(Context context, String apiKey) {
		Log.i("BugSenseHandler", "crash reports are not sent (stand-in)");
	}
}
