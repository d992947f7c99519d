package com.obbelia.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the credit price choice: the credits offered over their description.
 */
final class CreditChoiceAdapter extends ArrayAdapter<String> {
	private String[] descriptions;

	CreditChoiceAdapter(ObbeliaActivity activity, String[] items, String[] descriptions) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
		this.descriptions = descriptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text2)).setText(descriptions[position]);
		return row;
	}
}
