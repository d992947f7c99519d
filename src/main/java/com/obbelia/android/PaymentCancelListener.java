/*
 * Cancel handler with the same steps as PaymentCancelHandler: cancelPayment(false), then a
 * "Payment canceled" event built from buildEventParams.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	PaymentCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.cancelPayment(false);
		Analytics.trackEventWith("Payment canceled", activity.buildEventParams());
	}
}
