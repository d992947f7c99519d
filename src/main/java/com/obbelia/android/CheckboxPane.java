/*
 * A dialog pane that shows one checkbox and can require a given checked state. Its state is
 * prefilled from the stored inputs, saved to and restored from a Bundle, and reported as the
 * string "true" or "false". createView must run before readValue, validate or collectBundle,
 * because only createView assigns the view id they look up.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

public final class CheckboxPane extends Pane
{
    private int checkboxId;

	private String label;
	private String param;

	private boolean checked;
	/**
	 * Requirement code checked by validate: 0 means no requirement, 1 means the box must be
	 * checked, and 2 means it must be unchecked.
	 */
	private int expected;
	private String errorLabel;
	private boolean remember;

	protected CheckboxPane(String l, String p, boolean a, int e, String s, boolean r)
	{
		label = l;
		param = p;

		checked = a;
		expected = e;
		errorLabel = s;
		remember = r;
	}

	protected CheckboxPane(Bundle bundle)
	{
		label = bundle.getString("com.obbelia.android.key.LABEL");
		param = bundle.getString("com.obbelia.android.key.PARAM");
		checked = bundle.getBoolean("com.obbelia.android.key.CHECKED");
		// The same key string is used here and in toBundle, so the value round-trips. Changing
		// only one of them loses the requirement on restore, because getInt then falls back to 0.
		expected = bundle.getInt("com.obbelia.adnroid.key.EXPECTED",0);
		errorLabel = bundle.getString("com.obbelia.android.key.ERROR_LABEL");
		remember = bundle.getBoolean("com.obbelia.android.key.REMEMBER");
	}

	public final View createView(Context context, DialogFactory factory)
	{
		String checkedS = PromptDialog.getStoredInput(context, param);
		// A stored value replaces the constructor's initial state only when it is non-empty.
		// Boolean.parseBoolean ignores case, so "TRUE" checks the box and any other text unchecks
		// it.
		if (!TextUtils.isEmpty(checkedS))
		{
		    checked = Boolean.parseBoolean(checkedS) ? true : false;
		}

		CheckBox checkbox = factory.createCheckBox();
        checkbox.setText(Html.fromHtml(label));
        checkbox.setChecked(checked);
        // A fresh id is taken on every call, so checkboxId always refers to the most recently
        // created checkbox.
        checkbox.setId(checkboxId = PromptDialog.nextViewId());

        return checkbox;
	}

	public final String getKey()
	{
		return param;
	}
	
	public final String readValue(View view)
	{
		CheckBox checkbox = (CheckBox) view.findViewById(checkboxId);
		// The result is never empty, so getValues always records this pane under its key.
		return (Boolean.toString(checkbox.isChecked()));
	}

	public final Bundle collectBundle(View view)
	{
	    CheckBox checkbox = (CheckBox) view.findViewById(checkboxId);
        // If the checkbox is not found, the last known state is written unchanged.
        if (checkbox != null)
        {
            checked = checkbox.isChecked();
        }

        return toBundle();
	}

	public final Bundle toBundle()
	{
		Bundle bundle = new Bundle();

		bundle.putString("com.obbelia.android.key.LABEL", label);
		bundle.putString("com.obbelia.android.key.PARAM", param);
		bundle.putBoolean("com.obbelia.android.key.CHECKED", checked);
		bundle.putInt("com.obbelia.adnroid.key.EXPECTED", expected);
		bundle.putString("com.obbelia.android.key.ERROR_LABEL", errorLabel);
		bundle.putBoolean("com.obbelia.android.key.REMEMBER", remember);

		return bundle;
	}

	public final boolean validate(View view)
    {
	    boolean success = true;

		CheckBox checkbox = (CheckBox) view.findViewById(checkboxId);
		// The check applies only when there is a requirement and an error label. For example,
		// expected 2 with the box checked sets the error label on the box and returns false.
		if (expected != 0 && checkbox != null && !TextUtils.isEmpty(errorLabel))
        {
            boolean successCheck = (checkbox.isChecked() && expected == 1);
            boolean successUncheck = (!checkbox.isChecked() && expected == 2);

	        if (successCheck || successUncheck)
            {
	            checkbox.setError(null);
            }
            else
            {
                checkbox.setError(errorLabel);
                success = false;
            }
        }

		return success;
    }

	public final boolean isRemembered() { return remember; }
}
