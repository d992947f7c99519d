package com.obbelia.android;

import android.content.Context;

/**
 * Runs one refresh cycle on an AdController: prepare, then refresh. Unless skipDelay is set, it
 * posts a RefreshRetryTask on the controller's handler after retryDelay, and finally it calls
 * AdController.access$4400.
 */
final class RefreshTask implements Runnable {
	
	private boolean skipDelay;

	final Context context;
	final AdController owner;

	RefreshTask(AdController ad, boolean skipDelay, Context context) {
		this.owner = ad;
		this.skipDelay = skipDelay;
		this.context = context;
	}

	@Override
	public void run() {
		owner.prepare();
		owner.refresh();
		// With skipDelay true, no follow-up task is scheduled.
		if (!skipDelay) {
			owner.handler.postDelayed(new RefreshRetryTask(this), AdController.retryDelay);
		}
		AdController.access$4400();
	}
}
