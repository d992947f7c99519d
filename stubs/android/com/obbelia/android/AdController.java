package com.obbelia.android;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Stand-in for the analytics and ad agent embedded in the payment SDK (not rebuilt here): it takes
 * the calls the SDK makes and does nothing with them. The SDK's own usage statistics go to its
 * statistics server through SessionStatistics, not through this agent. The access$ names are the
 * ones the SDK's startup and refresh tasks call.
 */
public final class AdController {
	static final AdController crashReporter = new AdController();
	static long retryDelay = 0;

	boolean initialized;
	Handler handler;

	static void logEvent(String event) {
	}

	static void logEventWithParams(String event, Map params) {
	}

	static void pause() {
	}

	static void resume() {
	}

	static void setVersionName(String versionName) {
	}

	static void startSession(Context context, String apiKey) {
	}

	static void endSession(Context context) {
	}

	void report(Throwable error) {
	}

	void prepare() {
	}

	void refresh() {
	}

	static void access$2100(AdController controller, Context context) {
	}

	static void access$2900(AdController controller, Context context, boolean reload) {
	}

	static void access$3700(AdController controller) {
	}

	static void access$4400() {
	}
}
