/*
 * Cancel handler that finishes the whole ObbeliaActivity, not just the dialog, when the dialog is
 * cancelled.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {

	private ObbeliaActivity activity;

	FinishCancelListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
