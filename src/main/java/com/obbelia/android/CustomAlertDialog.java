/*
 * AlertDialog on a translucent, title-less theme that shows one caller-supplied view as its whole
 * content in place of the stock layout. setView only stores the view and onCreate installs it, so
 * the view must be set before the dialog is first shown. Title and button lookups first search
 * that view for the ids CustomDialogBuilder assigns, then fall back to the base dialog.
 */
package com.obbelia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public final class CustomAlertDialog extends AlertDialog {
	
	private View contentView;

	protected CustomAlertDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets text fields inside the custom view bring up the soft
		// keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(contentView);
	}

	@Override
	public final void setView(View view) {
		contentView = view;
	}

	@Override
	public final void setTitle(CharSequence title) {
		// Id 5 is the title TextView that CustomDialogBuilder creates; the base title is set
		// whether or not it is found.
		TextView textView = (TextView) findViewById(5);
		if (textView != null)
			textView.setText(title);
		super.setTitle(title);
	}

	@Override
	public final void setMessage(CharSequence title) {}

	@Override
	public final Button getButton(int which) {
		
		int id;
		// Maps the standard button constants to the ids CustomDialogBuilder gives its buttons
		// (positive 6, negative 7, neutral 8); any other value is used as a view id directly.
		switch (which) {
		case BUTTON_NEGATIVE:
			id = 7;
			break;
			
		case BUTTON_NEUTRAL :
			id = 8;
			break;
			
		case BUTTON_POSITIVE:
			id = 6;
			break;

		default:
			id = which;
			break;
		}
		
		Button button = (Button) findViewById(id);
		if (button != null)
			return button;
		return super.getButton(which);
	}
}
