/*
 * Array adapter over plain labels whose closed spinner view shows white text at 15sp. Dropdown
 * rows keep the layout set by SpinnerChoiceParam, since only getView is restyled.
 */
package com.obbelia.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class StyledSpinnerAdapter extends ArrayAdapter<String> {
	StyledSpinnerAdapter(Context context, String[] keys) {
		super(context, android.R.layout.simple_spinner_item, keys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTextColor(Color.WHITE);
		v.setTextSize(15);

		return v;
	}
}
