/*
 * Cancel handler that cancels the active payment. When the activity holds a message, it also logs
 * "Purchase canceled" with elapsed seconds, the double opt-in flag and the service id.
 */
package com.obbelia.android;

import android.content.DialogInterface;

import java.util.Hashtable;

final class PurchaseCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	PurchaseCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		ObbeliaActivity.cancelActivePayment(activity);
		if (activity.message != null) {
			Hashtable data = new Hashtable();
			// Truncated to whole seconds: 4,999 ms gives 4.
			long totalTime = (System.currentTimeMillis() - activity.message.getStartTime()) / 1000;
			data.put("time", String.valueOf(totalTime));
			data.put("Double opt-in", Boolean.toString(activity.message.getDoubleOptIn() != 0));
			data.put("service id", activity.serviceId);
			Analytics.trackEventWith("Purchase canceled", data);
		}
	}	
}
