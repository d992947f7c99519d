/*
 * Forwards a dialog's cancel event to the owning PromptDialog's cancel listener, and does nothing
 * while none is set.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class CancelForwarder implements DialogInterface.OnCancelListener
{
	private PromptDialog owner;

	CancelForwarder(PromptDialog o)
	{
		owner = o;
	}

	public final void onCancel(DialogInterface dialog)
	{
		if (owner.cancelListener != null)
		{
			owner.cancelListener.onCancel(dialog);
		}
	}
}
