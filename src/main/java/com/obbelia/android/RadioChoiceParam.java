/*
 * Radio button group pane for choosing one value of a parameter. createView builds the group,
 * preselects a stored earlier answer and gives every button a fresh view id, kept in radioIds.
 * readValue, collectBundle and validate later find the group in the dialog layout by groupId and
 * map the checked button back to a choice index. toBundle and the Bundle constructor round-trip
 * the whole state, with choice labels and values stored under keys numbered from 0.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * RadioChoiceParam represents a radio group with key
 */
public final class RadioChoiceParam extends Pane {
	private String paramName;
	private Choice[] choices;
	private int[] radioIds;
	private int selectedIndex;
	private String errorLabel;
	private int groupId = -1;
	private int errorViewId = -1;
	private boolean remember;
	private int expectedIndex = -1;

	protected RadioChoiceParam(Bundle b) {
		paramName = b.getString("com.obbelia.android.key.PARAM");
		selectedIndex = b.getInt("com.obbelia.android.key.SELECTED");
		// A missing expected index reads as -1, which turns off the expected-answer check in
		// validate; a missing selected index reads as 0.
		expectedIndex = b.getInt("com.obbelia.android.key.EXPECTED", -1);
		errorLabel = b.getString("com.obbelia.android.key.ERROR_LABEL");
		remember = b.getBoolean("com.obbelia.android.key.REMEMBER");
		int count = b.getInt("com.obbelia.android.key.COUNT");
		choices = new Choice[count];
		radioIds = new int[count];
		for (int i = 0; i < count; ++i) {
			choices[i] = new Choice(b.getString("com.obbelia.android.key.LABEL"
					+ i), b.getString("com.obbelia.android.key.VALUE" + i));
		}
	}

	protected RadioChoiceParam(String paramName, Choice[] choices, int selectedIndex, int expectedIndex, String errorLabel, boolean remember) {
		this.paramName = paramName;
		this.choices = choices;
		this.selectedIndex = selectedIndex;
		this.expectedIndex = expectedIndex;
		this.errorLabel = errorLabel;
		this.radioIds = new int[choices.length];
		this.remember = remember;
	}

	@Override
	public View createView(Context context, DialogFactory uiFactory) {
		String storedInput = PromptDialog.getStoredInput(context, paramName);
		
		// A stored value that matches a choice overrides selectedIndex, and the field keeps it, so
		// toBundle carries it too.
		if (!TextUtils.isEmpty(storedInput)) {
			for (int i = 0; i < choices.length; ++i) {
				if (storedInput.equals(choices[i].value)) {
					selectedIndex = i;
					break;
				}
			}
		}

		RadioGroup radioGroup = new RadioGroup(context);

		// Ids are assigned here, so groupId and radioIds only refer to views after createView has
		// run.
		this.groupId = PromptDialog.nextViewId();
		radioGroup.setId(groupId);

		for (int i = 0; i < choices.length; ++i) {
			RadioButton radio = uiFactory.createRadioButton();
			radio.setText(choices[i].key);
			radioIds[i] = PromptDialog.nextViewId();
			radio.setId(radioIds[i]);
			radioGroup.addView(radio);

			if (selectedIndex == i) {
				radio.setChecked(true);
			}
		}
		
		// The error view exists only when there is an error label, and it starts hidden until
		// validate shows it.
		if (errorLabel != null) {
			TextView err = new TextView(context);
			err.setTextColor(0xFFFF0000); // red
			err.setText(errorLabel);
			errorViewId = PromptDialog.nextViewId();
			err.setId(errorViewId);
			err.setVisibility(View.GONE);
			radioGroup.addView(err);
		}

		return radioGroup;
	}

	@Override
	public String getKey() {
		return paramName;
	}

	@Override
	public String readValue(View mainLayout) {
		String res = null;
		RadioGroup radioGroup = (RadioGroup) mainLayout.findViewById(groupId);

		if (radioGroup != null) {
			// An unchecked group maps to the first choice through indexOfCheckedButton.
			Choice choice = choices[indexOfCheckedButton(radioGroup)];

			if (choice != null)
				res = choice.value;
		}

		return res;
	}

	@Override
	public Bundle collectBundle(View mainLayout) {
		RadioGroup radioGroup = (RadioGroup) mainLayout.findViewById(groupId);

		if (radioGroup != null) {
			selectedIndex = indexOfCheckedButton(radioGroup);
		}

		return toBundle();
	}

	/**
	 * Returns the position of the checked button's id in radioIds, or 0 when none matches. E.g.
	 * with ids {101,102,103}, a checked 102 gives 1, and no checked button (id -1) gives 0.
	 */
	private int indexOfCheckedButton(RadioGroup radioGroup) {
		int i;
		int checkedId = radioGroup.getCheckedRadioButtonId();
		for (i = 0; i < radioIds.length; ++i) {
			if (radioIds[i] == checkedId) {
				return i;
			}
		}

		return 0;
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
		
		RadioGroup radioGroup = (RadioGroup) mainLayout.findViewById(groupId);
		TextView errorView = (TextView) mainLayout.findViewById(errorViewId);
		if(errorView != null && radioGroup != null) {
			// The comparison runs only if both an expected index and a non-empty label are set;
			// otherwise the pane always validates.
			if(expectedIndex != -1 && !TextUtils.isEmpty(errorLabel)) {
				if(indexOfCheckedButton(radioGroup) != expectedIndex) {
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
