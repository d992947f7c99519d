/*
 * Gates every log call behind one static flag that starts off, so nothing reaches the Android log
 * until setEnabled(true) is called. Each method writes under one fixed tag and returns the Log
 * result, or 0 when disabled or given null input. The throwable-taking error and warn methods and
 * reportException also send the throwable's message and stack trace to Analytics as an "Unhandled
 * error" event, but only while enabled.
 */
package com.obbelia.android;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Logging utility class.
 * 
 */
public final class DebugLog {
	
	private static final String TAG = "ObbeliaInApp";
	private static boolean enabled = false;
	
	public static void setEnabled(boolean yes) {
		enabled = yes;
	}
	
	public static int debug(String msg) {
		if(enabled && msg != null)
			return Log.d(TAG, msg);
		return 0;
	}
	
	public static int error(String msg) {
		if(enabled && msg != null)
			return Log.e(TAG, msg);
		return 0;
	}
	
	public static int error(String msg, Throwable tr) {
		// Both msg and tr must be non-null; a null throwable suppresses the log line as well as
		// the report.
		if(enabled && msg != null && tr != null) {
			sendErrorReport(tr);
			return Log.e(TAG, msg, tr);
		}
		return 0;
	}
	
	public static int warn(String msg) {
		if(enabled && msg != null)
			return Log.w(TAG, msg);
		return 0;
	}
	
	public static int warn(String msg, Throwable tr) {
		if(enabled && msg != null && tr != null) {
			sendErrorReport(tr);
			return Log.w(TAG, msg, tr);
		}
		return 0;
	}
    
    public static void reportException(Throwable throwable) {
        if(enabled && throwable != null) {
            Log.e(TAG, "Something seems to have gone horribly wrong.", throwable);
            sendErrorReport(throwable);
        }
    }
	
	private static final void sendErrorReport(Throwable tr) {
		HashMap data = new HashMap();
		data.put("Error message", tr.getMessage());
		data.put("Error stacktrace", Arrays.toString(tr.getStackTrace()));
		Analytics.trackEventWith("Unhandled error", data);
	}
}
