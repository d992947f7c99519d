package com.obbelia.android;

import android.content.Context;

/**
 * Startup runnable for an AdController. It runs access$2100 with the context only while the
 * controller is not yet initialized, then always runs access$2900 with the context and the reload
 * flag.
 */
final class StartupTask implements Runnable {

	private AdController owner;
	private Context context;
	private boolean reload;
	
	StartupTask(AdController owner, Context context, boolean reload) {
		this.owner = owner;
		this.context = context;
		this.reload = reload;
	}

	@Override
	public void run() {
		if(!owner.initialized){
			AdController.access$2100(owner, context);
		}
		AdController.access$2900(owner, context, reload);
	}
}
