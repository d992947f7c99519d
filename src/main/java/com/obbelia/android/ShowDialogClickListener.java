/*
 * Dialog button handler that shows dialog 9, whichever button was pressed.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class ShowDialogClickListener implements DialogInterface.OnClickListener {

	private ObbeliaActivity activity;

	ShowDialogClickListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.showDialog(9);
		
	}	
}
