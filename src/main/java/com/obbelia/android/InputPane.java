/*
 * A dialog pane that shows a labelled text field and optionally checks its text against a regular
 * expression. The field is prefilled from the stored inputs, saved to and restored from a Bundle,
 * and read back as plain text. Depending on oneRow, the label sits either above the field or over
 * it as a hint that disappears while there is text. createView assigns the view id that readValue,
 * validate and collectBundle look up, so it must run first.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InputPane extends Pane
{
    private int inputId;

	private String label;
	private String param;
    private String pattern;
    private String errorLabel;
    private boolean remember;

    private String value;
	private int inputType;
	private boolean oneRow;

	/**
	 * This constructor leaves oneRow false; the builder sets it afterwards through setOneRow.
	 */
	protected InputPane(String l, String p, String v, String t, String e, int it, boolean r)
    {
		label = l;
		param = p;

        value = v;
        pattern = t;
        errorLabel = e;
        inputType = it;
        remember = r;
    }

	protected InputPane(Bundle bundle)
	{
		label = bundle.getString("com.obbelia.android.key.LABEL");
		param = bundle.getString("com.obbelia.android.key.PARAM");
        value = bundle.getString("com.obbelia.android.key.VALUE");
        // These key strings must match the ones used in toBundle exactly, or the error label and
        // pattern come back as null.
        errorLabel = bundle.getString("con.obbelia.android.key.ERROR_LABEL");
        pattern = bundle.getString("con.obbelia.android.key.PATTERN");
        inputType = bundle.getInt("com.obbelia.android.key.TYPE",0);
        // The field is still false at this point, so a missing key restores remember as false.
        remember = bundle.getBoolean("com.obbelia.android.key.REMEMBER",remember);
        oneRow = bundle.getBoolean("com.obbelia.android.key.ONE_ROW",false);
	}

	public final View createView(Context context, DialogFactory factory)
	{
	    String inputS = PromptDialog.getStoredInput(context, param);
        // A non-empty stored value overrides the default text. An empty or missing one keeps the
        // constructor's value.
        if (!TextUtils.isEmpty(inputS))
        {
        	value = inputS;
        }

		TextView label_view = new TextView(context);
        int p = ResourceLoader.dpToPx(context, 12.0F);
        label_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label_view.setText(label);
        label_view.setTextSize(15);

        EditText input = factory.createEditText();
        // Every call takes a new id from the shared counter.
        input.setId(inputId = PromptDialog.nextViewId());
        input.setText(value);
        input.setInputType(inputType);

        ViewGroup view;
        // In one-row mode, the label is drawn as a centred, semi-transparent hint over the field.
        if (oneRow)
        {
            label_view.setPadding(ResourceLoader.dpToPx(context, 12.0F), ResourceLoader.dpToPx(context, 8.0F), ResourceLoader.dpToPx(context, 12.0F), ResourceLoader.dpToPx(context, 8.0F));
            label_view.setTextColor(0x99ffffff);
            label_view.setGravity(Gravity.CENTER_HORIZONTAL);

            TextWatcher textWatcher = new HintWatcher(label_view);
            input.addTextChangedListener(textWatcher);
            // Running the watcher once right away makes the hint's visibility match any prefilled
            // text before the user types.
            textWatcher.afterTextChanged(input.getText());

            FrameLayout layout = new FrameLayout(context);

            layout.setPadding(0, ResourceLoader.dpToPx(context, 8.0F), 0, ResourceLoader.dpToPx(context, 8.0F));
            layout.addView(input);
            // The label is added after the field, so the FrameLayout draws it on top of the field.
            layout.addView(label_view);

            view = layout;
        }
        else
        {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(label_view);
            layout.addView(input);

            view = layout;
        }

        return view;
	}

	public final String getKey() { return(param); }
	
	public final String readValue(View view)
	{
		EditText input = (EditText) view.findViewById(inputId);
		// An empty result is skipped by getValues, so it is neither returned nor remembered.
		return(input.getText().toString());
	}

	public final Bundle collectBundle(View view)
    {
	    EditText input = (EditText) view.findViewById(inputId);

	    if (input != null)
	    {
	    	// Copying the live text into value makes toBundle preserve what the user typed.
	    	value = input.getText().toString();
	    }

        return toBundle();
    }

	public final Bundle toBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putString("com.obbelia.android.key.LABEL",label);
		bundle.putString("com.obbelia.android.key.PARAM",param);
        bundle.putString("com.obbelia.android.key.VALUE",value);
        bundle.putString("con.obbelia.android.key.ERROR_LABEL", errorLabel);
        bundle.putString("con.obbelia.android.key.PATTERN", pattern);
        bundle.putInt("com.obbelia.android.key.TYPE",inputType);
        bundle.putBoolean("com.obbelia.android.key.REMEMBER",remember);
        bundle.putBoolean("com.obbelia.android.key.ONE_ROW",oneRow);

		return bundle;
	}

	public final boolean validate(View view)
	{
	    boolean success = true;

        EditText input = (EditText) view.findViewById(inputId);
        // With an empty or null pattern, every input is accepted and any earlier error stays as it
        // was.
        if (input != null && !TextUtils.isEmpty(pattern))
        {
            String value = input.getText().toString();

            // String.matches needs the whole text to match. With pattern "[0-9]+", "123" passes
            // and "12a" fails.
            if (value.matches(pattern))
            {
                input.setError(null);
            }
            else
            {
                input.setError(errorLabel);
                success = false;
            }
        }

        return success;
	}

	public final boolean isRemembered() { return remember; }

    /**
     * This must be called before createView for it to affect the layout; it is also saved in the
     * bundle.
     */
    public final void setOneRow(boolean b)
    {
        oneRow = b;
    }
}
