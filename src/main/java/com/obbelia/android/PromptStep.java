/*
 * An action that describes a single-field input prompt and can be saved to and rebuilt from a
 * Bundle tagged "ui_prompt". execute maps the configured input type code to an Android input type.
 * It then builds a PromptDialog with one input pane that starts empty and uses the stacked label
 * layout, and hands the dialog to the pending-payment listener's onError when a listener is given.
 * Parameters passed through addParam are ignored.
 */
package com.obbelia.android;

import android.os.Bundle;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

public final class PromptStep implements Action
{
	private final String name;
	private final String param;
	private final String pattern; // Regexp patter of allowed inputs, inputted data is validated vs it
	private final String label; // Localized label displayed next to input field
	private final String errorLabel; // Localized error message to be shown when input does not match validation paaterns.
	private final String displayError;

	private final boolean remember;
	private final int inputType;

	public PromptStep(String name, String p, String pt, String l,
			String el, String de, boolean r, int t) {
		this.name = name;
		this.param = p;
		this.pattern = pt;
		this.label = l;
		this.errorLabel = el;
		this.displayError = de;
		this.remember = r;
		this.inputType = t;
	}

	public PromptStep(Bundle bundle)
	{
		// Missing keys come back as null strings, false and 0. An inputType of 0 later maps to 1
		// in execute.
		this(bundle.getString("com.obbelia.android.bundle.NAME"),
			bundle.getString("com.obbelia.android.bundle.PARAM"),
			bundle.getString("com.obbelia.android.bundle.PATTERN"),
			bundle.getString("com.obbelia.android.bundle.LABEL"),
			bundle.getString("com.obbelia.android.bundle.ERRORLABEL"),
			bundle.getString("com.obbelia.android.bundle.DISPLAYERROR"),
			bundle.getBoolean("com.obbelia.android.bundle.REMEMBER"),
			bundle.getInt("com.obbelia.android.bundle.INPUTTYPE"));
	}

	public final void execute(ServiceConfig service, BillingModel billing, PendingPaymentListener billingListener)
	{
		// Map the configured input type to an Android input type mask
		int androidInputType = 1;
		// Only codes 2 to 7 and 14 are remapped; every other code, including 0 and 1, keeps the
		// default 1. For example, code 4 gives 33 and code 14 gives 18.
		switch (inputType)
		{
			case 2:
				androidInputType = 2;
				break;
			case 3:
				androidInputType = 3;
				break;
			case 4:
				androidInputType = 33;
				break;
			case 5:
				androidInputType = 8289;
				break;
			case 6:
				androidInputType = 113;
				break;
			case 7:
				androidInputType = 129;
				break;
			case 14:
				androidInputType = 18;
				break;
			default:
				break;
		}

		PromptBuilder builder = new PromptBuilder();
		// The prefill is always empty, although a remembered value for this param still replaces
		// it when the pane's view is created.
		builder.addInput(label, param, "", pattern, errorLabel, androidInputType, remember, false);
		PromptDialog dialog = builder.build();

		String s = "DcbUIAction act start, "+toString();
		// Without a listener, the built dialog is discarded.
		if (billingListener != null)
			billingListener.onError(dialog);
	}

	public final Bundle toBundle() 
	{
		Bundle bundle = new Bundle();

		bundle.putString("com.obbelia.android.bundle.NAME",name);
		bundle.putString("com.obbelia.android.bundle.PARAM",param);
		bundle.putString("com.obbelia.android.bundle.PATTERN",pattern);
		bundle.putString("com.obbelia.android.bundle.LABEL",label);
		bundle.putString("com.obbelia.android.bundle.ERRORLABEL",errorLabel);
		bundle.putString("com.obbelia.android.bundle.DISPLAYERROR",displayError);
		bundle.putBoolean("com.obbelia.android.bundle.REMEMBER",remember);
		bundle.putInt("com.obbelia.android.bundle.INPUTTYPE",inputType);
		// The TYPE entry is written here but not read by this class's own Bundle constructor.
		bundle.putString("com.obbelia.android.bundle.TYPE","ui_prompt");

		return bundle;
	}

	public final void addParam(Param p) {} // ignore

	public final String getName() { return name; }
	
	public final String toString() {
		return name+" - param:"+param+"; label:"+label+"; pattern:"+pattern+"; errorlabel:"+errorLabel+"; displayError:"+displayError+"; remember:"+remember+"; inputType:"+inputType;
	}
}
