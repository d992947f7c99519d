package com.obbelia.android.lib.model;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancels the JavaScript dialog result when the dialog is cancelled.
 */
final class CancelJsResultListener implements DialogInterface.OnCancelListener {
	private JsResult result;

	/**
	 * Sets the JsResult to cancel.
	 * 
	 * @param jsResult JsResult to cancel.
	 */
	CancelJsResultListener(JsResult jsResult) {
		this.result = jsResult;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling releases the page blocked on the JavaScript dialog; a confirm() then returns
		// false.
		result.cancel();
	}
}
