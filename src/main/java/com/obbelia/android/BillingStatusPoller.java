/*
 * Asks the payment server whether a charge has been confirmed and writes the returned status into
 * a BillingModel. poll builds a confirm URL from the model's ids plus a digest of those ids and
 * the model key. It then runs the request either blocking on the caller's thread through execute
 * or on a background thread through fetchAsync. The HttpFetcher retry loop drives the polling:
 * onResponse throws IOException for unconfirmed or rejected answers, so execute waits and requests
 * again until the retries run out. On the async path, onFetched then hands the model to the
 * listener on the main thread.
 */
package com.obbelia.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.obbelia.android.lib.model.BillingModel;

/** Queries the server for the status of a charge.
 */
public final class BillingStatusPoller extends HttpFetcher {

	private SQLiteDatabase database = null;
	private StatusCallback listener = null;
	private BillingModel model = null;

	private boolean stopped;

	public BillingStatusPoller(Context context, SQLiteDatabase db) {
		super(context);
		database = db;
		stopped = false;
	}

	public void startPolling(BillingModel model) {
		poll(model, null, true, 1);
	}

	public void poll(BillingModel model, StatusCallback listener, boolean query_now, int retries) {
		if (model != null) {
			this.model = model;
			this.listener = listener;

			// The key goes only into the digest, not into the URL; e.g. service "s1", request
			// "r2", nonce "n3" gives .../confirm/s1/r2/n3/<digest>.xml.
			String hash = concatParts(model.getServiceId(), model.getRequestId(),
					model.getNonce(), model.getKey());
			URI uri = URI.create(String.format("%s/%s/%s/%s/%s/%s.xml", "https://api.acme.example/api",
					"in-app-payments/confirm", model.getServiceId(), model.getRequestId(), model.getNonce(), hash));
			HttpRequest req = new HttpRequest(uri, retries);
			if (query_now) {
				execute(req);
			} else {
				fetchAsync(req);
			}
		}
	}

	@Override
	protected void onResponse(HttpResult res) throws IOException {
		super.onResponse(res);
		
		int billingStatus = model.getBillingStatus();
		// 2 and 3 are the final billing statuses; once stopped, nothing is left to poll
		if (stopped && (billingStatus == 2 || billingStatus == 3)) {
			return;
		}

		if (model == null || res == null || res.statusCode != 200 || res.stream == null) {
			throw new IOException();
		}

		boolean valid = false;
		try {
			XmlPullParser xpp = null;
			xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(res.stream, null);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("status")) {
					String status = xpp.nextText();
					// Thrown as IOException so execute treats these answers as retryable.
					if (status.equalsIgnoreCase("SECERR") || status.equalsIgnoreCase("NOREQ")
							|| status.equalsIgnoreCase("NOTCONFIRMED")) {
						throw new IOException();
					}

					if (model.applyStatus(status)) {
						model.save(database);
					}

					valid = true;
					break;
				}
				eventType = xpp.next();
			}
		} catch (IOException e) {
			// Rethrown so the retry loop sees it. Parser and other errors are only reported and
			// leave valid false, which becomes an IOException below.
			throw e;
		} catch (Exception e) {
			DebugLog.reportException(e);
		} finally {
			if (res.stream != null) {
				res.stream.close();
			}
		}

		if (!valid) {
			throw new IOException();
		}
	}

	@Override
	protected void onFetched(HttpResult res) {
		try {
			if (res.error == null && listener != null && model != null) {
				listener.onModelReady(model);
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
	}

	public void stopPolling() {
		stopped = true;
	}
}
