/*
 * Shows the hint label only while the watched field is empty, by updating its visibility after
 * every text change.
 */
package com.obbelia.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

final class HintWatcher implements TextWatcher
{
	private TextView hintView;

	HintWatcher(TextView v)
	{
		hintView = v;
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public final void afterTextChanged(Editable s)
	{
		if (s.length() == 0)
		{
			hintView.setVisibility(View.VISIBLE);
		}
        else
        {
            // INVISIBLE rather than GONE keeps the label's space in the layout, so the overlaid
            // field does not shift.
            hintView.setVisibility(View.INVISIBLE);
        }
	}
}
