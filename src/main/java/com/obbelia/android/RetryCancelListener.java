/*
 * Cancel handler that returns to dialog 1, the same step DialogCancelListener takes.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class RetryCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	RetryCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.showDialog(1);
	}
}
