/*
 * Cancel handler with the same single step as ResetCancelListener: it calls
 * ObbeliaActivity.cancelActivePayment.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class ResetOnCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	ResetOnCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		ObbeliaActivity.cancelActivePayment(activity);
	}
}
