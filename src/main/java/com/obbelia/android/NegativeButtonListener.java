/*
 * Click handler for the negative button of a CustomDialogBuilder dialog. It dismisses the
 * builder's dialog, then reports BUTTON_NEGATIVE to the caller's callback if one was given.
 */
package com.obbelia.android;

import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {

	private DialogInterface.OnClickListener listener;
	private CustomDialogBuilder builder;

	NegativeButtonListener(CustomDialogBuilder builder, DialogInterface.OnClickListener listener) {
		this.builder = builder;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View view) {
		// Dismissing before the null check means a button without a callback still closes the
		// dialog.
		builder.dialog.dismiss();
		if (listener != null)
			listener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
}
