/*
 * Runnable that ends the AdController session for its context; Analytics.stopTracking runs it on
 * its own thread.
 */
package com.obbelia.android;

import android.content.Context;

final class InitTask implements Runnable {

	private Context context;

	InitTask(Context context) {
		this.context = context;
	}

	public final void run() {
		AdController.endSession(context);
	}
}
