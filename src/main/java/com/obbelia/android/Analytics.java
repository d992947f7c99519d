/*
 * Keeps static event tracking that records each event in SessionStatistics and, except "Unhandled
 * error" in any letter case, also sends it to AdController. Events are dropped until startTracking
 * sets started, and again after stopTracking clears it. stopTracking also ends the AdController
 * session on a new thread and saves the session statistics. The time of the last "Fetching
 * started" event is shared state, and every later event is stamped relative to it.
 */
package com.obbelia.android;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public final class Analytics {

	private static boolean	enabled		= true;

	private static boolean	started		= false;

	private static long		fetchStartTime	= 0;

	public static void trackEvent(String event) {
		if (!enabled)
			return;
		trackEventWith(event, new Hashtable());
	}

	public static void trackEventWith(String event, Map params) {
		if (!enabled || !started)
			return;
		SessionStatistics.addEvent(event, params);
		if ("Fetching started".equals(event)) {
			fetchStartTime = System.currentTimeMillis();
		} else {
			// Elapsed time is cut to whole tens of seconds: 23,456 ms gives 23456 / 10000 = 2,
			// stored as "20".
			long performAfter = (System.currentTimeMillis() - fetchStartTime) / 10000;
			params.put("performed at", String.valueOf(performAfter * 10));
		}
		params.put("version", "7.3.447");
		if (!"Unhandled error".equalsIgnoreCase(event)) {
			if (params.size() > 0)
				AdController.logEventWithParams(event, params);
			else
				AdController.logEvent(event);
		}
	}

	protected static void pauseTracking() {
		if (!enabled)
			return;
		AdController.pause();
	}

	protected static void resumeTracking() {
		if (!enabled)
			return;
		AdController.resume();
	}

	protected static void startTracking(Context context) {
		if (!enabled)
			return;
		started = true;
		AdController.setVersionName("7.3.447");
		AdController.startSession(context, "YOUR_ANALYTICS_API_KEY");
		SessionStatistics.initSession(context);
	}

	protected static void stopTracking(Context context) {
		if (!enabled)
			return;
		started = false;
		new Thread(new InitTask(context)).start();
		SessionStatistics.saveSession(context);
	}
}
