/*
 * Passes the ResponseListener results to whichever thread waits on the shared ResultHolder. Each
 * callback updates ready while holding the holder's lock, then calls notify so that thread can
 * wake.
 */
package com.obbelia.android;

import com.obbelia.android.lib.model.ResponseListener;
import com.obbelia.android.lib.model.ServiceConfig;

import java.io.IOException;

final class ResultCallback implements ResponseListener {

	private ResultHolder holder;

	ResultCallback(ResultHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onSuccess(ServiceConfig raw) {
		synchronized (holder) {
			holder.ready = (raw != null);
			holder.notify();
		}
	}

	@Override
	public final void onFailure(IOException ex) {
		synchronized (holder) {
			// Only the listed ApiException codes clear ready; any other failure notifies with
			// ready unchanged.
			if (ex instanceof ApiException) {
				switch (((ApiException) ex).getCode()) {
					case -71:
					case 2:
					case 3:
					case 5:
					case 6:
					case 7:
					case 31:
					case 32:
					case 51:
						holder.ready = false;
						break;
				}
			}
			holder.notify();
		}
	}
}
