/*
 * Runnable that RefreshTask posts after a delay; when run, it calls AdController.access$3700 with
 * the parent task's controller.
 */
package com.obbelia.android;

import android.content.Context;

final class RefreshRetryTask implements Runnable {
	
	private RefreshTask parent;

	RefreshRetryTask(RefreshTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		AdController owner = parent.owner;
		Context context = parent.context;
		AdController.access$3700(owner);
	}
}
