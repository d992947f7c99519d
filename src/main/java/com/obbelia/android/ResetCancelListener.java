/*
 * Cancel handler whose only step is ObbeliaActivity.cancelActivePayment; unlike
 * PurchaseCancelListener, it logs no event.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	ResetCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		ObbeliaActivity.cancelActivePayment(activity);
	}	
}
