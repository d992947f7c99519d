/*
 * Runnable posted by FetchThread that hands the fetch result to the owner's onFetched.
 */
package com.obbelia.android;

final class DeliverResultTask implements Runnable {
	private FetchThread thread;
	private HttpResult result;

	DeliverResultTask(FetchThread thread, HttpResult res) {
		this.thread = thread;
		this.result = res;
	}

	public void run() {
		thread.owner.onFetched(result);
	}
}
