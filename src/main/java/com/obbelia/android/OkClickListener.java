/*
 * Handles the OK button. It validates every pane against the dialog's root view, and calls the
 * dialog's OK listener as BUTTON_POSITIVE only if all of them pass.
 */
package com.obbelia.android;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

final class OkClickListener implements View.OnClickListener
{
	private PromptDialog owner;

	OkClickListener(PromptDialog o)
	{
		owner = o;
	}

	public final void onClick(View view)
	{
		boolean success = true;
		if (owner.dialog != null)
		{
			View textParamView = owner.dialog.findViewById(owner.viewId);
			if (textParamView != null)
			{
				for (Pane pane : (ArrayList<Pane>)owner.panes)
				{
					// validate is evaluated before the && so every pane runs and shows its own
					// error. If the dialog or root view is missing, success stays true.
					success = (pane.validate(textParamView) && success);
				}
			}
		}

		if (success && owner.okListener != null)
		{
			owner.okListener.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
