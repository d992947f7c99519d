/*
 * Handles a choice in the credits price list: it logs the chosen index, stores it on the activity
 * and reopens dialog 1.
 */
package com.obbelia.android;

import android.content.DialogInterface;

import java.util.Map;

final class CreditsPriceChangeListener implements DialogInterface.OnClickListener {

	private ObbeliaActivity activity;

	CreditsPriceChangeListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int item) {
		Map event = activity.buildEventParams();
		event.put("tc", Integer.toString(item));
		// Computed before creditPriceIndex is overwritten, so moving from index 2 to 0 logs "-2".
		event.put("direction", Integer.toString(item - activity.creditPriceIndex));
		Analytics.trackEventWith("Virtual Credits Price Changed", event);
		activity.creditPriceIndex = item;
		dialog.dismiss();
		activity.showDialog(1);
	}
}
