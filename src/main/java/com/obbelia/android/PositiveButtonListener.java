/*
 * Click handler for the positive button of a CustomDialogBuilder dialog. It dismisses the
 * builder's dialog, then reports BUTTON_POSITIVE to the optional callback.
 */
package com.obbelia.android;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {

	private DialogInterface.OnClickListener listener;
	private CustomDialogBuilder builder;
	
	PositiveButtonListener(CustomDialogBuilder builder, DialogInterface.OnClickListener listener) {
		this.builder = builder;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		// Dismissal comes first, so the dialog closes even if no callback was given.
		builder.dialog.dismiss();
		if (listener != null)
			listener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
