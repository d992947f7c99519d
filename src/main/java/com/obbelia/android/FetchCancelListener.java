/*
 * On cancel, calls cancelPayment(true) on the activity, then logs a "Fetching canceled" event.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class FetchCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	FetchCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.cancelPayment(true);
		Analytics.trackEvent("Fetching canceled");
	}
}
