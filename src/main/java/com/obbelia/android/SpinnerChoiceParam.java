/*
 * Dropdown pane for choosing one value of a parameter. createView builds a spinner from the
 * uiFactory, fills it with the choice labels through StyledSpinnerAdapter and preselects either a
 * stored earlier answer or selectedIndex. readValue, collectBundle and validate later find the
 * spinner in the dialog layout by spinnerId. The spinner position equals the choice index because
 * the labels are added in choice order. toBundle and the Bundle constructor round-trip the state,
 * with labels and values under keys numbered from 0.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * SpinnerChoiceParam represents a spinner with key
 */
public final class SpinnerChoiceParam extends Pane {
	private String paramName;
	private Choice[] choices;
	private int selectedIndex;
	private String errorLabel;
	private int spinnerId = -1;
	private int errorViewId = -1;
	private boolean remember;
	private int expectedIndex = -1;

	protected SpinnerChoiceParam(Bundle b) {
		paramName = b.getString("com.obbelia.android.key.PARAM");
		selectedIndex = b.getInt("com.obbelia.android.key.SELECTED");
		// A missing expected index reads as -1, which disables the check in validate.
		expectedIndex = b.getInt("com.obbelia.android.key.EXPECTED", -1);
		errorLabel = b.getString("com.obbelia.android.key.ERROR_LABEL");
		remember = b.getBoolean("com.obbelia.android.key.REMEMBER");
		int count = b.getInt("com.obbelia.android.key.COUNT");
		choices = new Choice[count];
		for (int i = 0; i < count; ++i) {
			choices[i] = new Choice(b.getString("com.obbelia.android.key.LABEL"
					+ i), b.getString("com.obbelia.android.key.VALUE" + i));
		}
	}

	protected SpinnerChoiceParam(String paramName, Choice[] choices, int selectedIndex, int expectedIndex, String errorLabel, boolean remember) {
		this.paramName = paramName;
		this.choices = choices;
		this.selectedIndex = selectedIndex;
		this.expectedIndex = expectedIndex;
		this.errorLabel = errorLabel;
		this.remember = remember;
	}

	@Override
	public View createView(Context context, DialogFactory uiFactory) {
		String storedInput = PromptDialog.getStoredInput(context, paramName);
		DebugLog.debug("stored valie: " + storedInput);
		// A stored value matching a choice value replaces selectedIndex, and toBundle then carries
		// it.
		if (!TextUtils.isEmpty(storedInput)) {
			for (int i = 0; i < choices.length; ++i) {
				if (storedInput.equals(choices[i].value)) {
					selectedIndex = i;
					break;
				}
			}
		}
		
		LinearLayout layout = new LinearLayout(context);
		

		Spinner spinner = uiFactory.createSimCardDropdown();
		// spinnerId stays -1 until this point, so the reading methods need createView to have run
		// first.
		this.spinnerId = PromptDialog.nextViewId();
		spinner.setId(spinnerId);

		String[] keys = new String[choices.length];
		for (int i = 0; i < keys.length; ++i) {
			keys[i] = choices[i].key;
		}

		ArrayAdapter<String> adapter = new StyledSpinnerAdapter(context, keys);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Out-of-range indexes such as -1 or choices.length leave the spinner on its default first
		// item.
		if(selectedIndex >= 0 && selectedIndex < choices.length) {
			spinner.setSelection(selectedIndex);
		}
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(spinner);

		// The hidden error view is created only with an error label; validate needs it to show the
		// message.
		if(errorLabel != null) {
			TextView err = new TextView(context);
			err.setTextColor(0xFFFF0000); // red
			err.setText(errorLabel);
			errorViewId = PromptDialog.nextViewId();
			err.setId(errorViewId);
			err.setVisibility(View.GONE);
			layout.addView(err);
		}
		
		return layout;
	}

	@Override
	public String getKey() {
		return paramName;
	}

	@Override
	public String readValue(View mainLayout) {
		Spinner spinner = (Spinner) mainLayout.findViewById(spinnerId);
		String res = null;

		if (spinner != null) {
			// The position indexes choices directly, since keys were built in the same order.
			res = choices[spinner.getSelectedItemPosition()].value;
		}

		return res;
	}

	@Override
	public Bundle collectBundle(View mainLayout) {
		Spinner spinner = (Spinner) mainLayout.findViewById(spinnerId);

		if (spinner != null) {
			selectedIndex = spinner.getSelectedItemPosition();
		}

		return toBundle();
	}

	@Override
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("com.obbelia.android.key.PARAM", paramName);
		b.putInt("com.obbelia.android.key.SELECTED", selectedIndex);
		b.putInt("com.obbelia.android.key.EXPECTED", expectedIndex);
		b.putString("com.obbelia.android.key.ERROR_LABEL", errorLabel);
		b.putBoolean("com.obbelia.android.key.REMEMBER", remember);
		b.putInt("com.obbelia.android.key.COUNT", choices.length);

		for (int i = 0; i < choices.length; ++i) {
			b.putString("com.obbelia.android.key.LABEL" + i, choices[i].key);
			b.putString("com.obbelia.android.key.VALUE" + i, choices[i].value);
		}

		return b;
	}

	@Override
	public boolean validate(View mainLayout) {
		boolean result = true;
		
		Spinner spinner = (Spinner) mainLayout.findViewById(spinnerId);
		TextView errorView = (TextView) mainLayout.findViewById(errorViewId);
		if(errorView != null && spinner != null) {
			// The selection is compared only when there is an expected index and a non-empty error
			// label; e.g. expected 1 with position 0 shows the error and returns false.
			if(expectedIndex != -1 && !TextUtils.isEmpty(errorLabel)) { 
				if(spinner.getSelectedItemPosition() != expectedIndex) {
					errorView.setVisibility(View.VISIBLE);
					result = false;
				} else {
					errorView.setVisibility(View.GONE);
				}
			}
		}
		
		return result;
	}

	@Override
	public boolean isRemembered() {
		return remember;
	}
}
