/*
 * Static wrapper over android.util.Log that drops every message once disable has been called and
 * otherwise checks each level against a fixed threshold.
 */
package com.obbelia.android;

import android.util.Log;

final class Logger {
	
	private static boolean disabled;
	private static int level;

	static {
		disabled = false;
		// A message is logged only if level is greater than its Log priority. With 5, debug (3)
		// and info (4) pass, while warn (5) and error (6) are dropped.
		level = 5;
	}
	
	static void disable() {
		disabled = true;
	}

	static boolean isLoggable(String tag) {
		// Asks the platform directly at DEBUG priority; neither disabled nor level is consulted.
		return Log.isLoggable(tag, Log.DEBUG);
	}
	
	static int debug(String tag, String msg, Throwable t) {
		// Returns what Log returns, or 0 when the message is suppressed.
		int ret = 0;
		if (!disabled && level > Log.DEBUG)
			ret = Log.d(tag, msg, t);
		return ret;
	}

	static int debug(String tag, String msg) {
		int ret = 0;
		if (!disabled && level > Log.DEBUG)
			ret = Log.d(tag, msg);
		return ret;
	}
	
	static int error(String tag, String msg, Throwable t) {
		int ret = 0;
		if (!disabled && level > Log.ERROR)
			ret = Log.e(tag, msg, t);
		return ret;
	}

	static int error(String tag, String msg) {
		int ret = 0;
		if (!disabled && level > Log.ERROR)
			ret = Log.e(tag, msg);
		return ret;
	}

	static int info(String tag, String msg) {
		int ret = 0;
		if (!disabled && level > Log.INFO)
			ret = Log.i(tag, msg);
		return ret;
	}

	static int warn(String tag, String msg) {
		int ret = 0;
		if (!disabled && level > Log.WARN)
			ret = Log.w(tag, msg);
		return ret;
	}
}
