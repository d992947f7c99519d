/*
 * Background thread that runs the owner's execute and posts the result through the handler, so
 * onFetched runs on the handler's thread.
 */
package com.obbelia.android;

import android.os.Handler;

final class FetchThread extends Thread {
	final HttpFetcher owner;
	private HttpRequest request;
	private Handler handler;

	FetchThread(HttpFetcher owner, HttpRequest req, Handler h) {
		this.owner = owner;
		this.request = req;
		this.handler = h;
	}

	@Override
	public void run() {
		final HttpResult res = owner.execute(request);
		handler.post(new DeliverResultTask(this, res));
	}
}
