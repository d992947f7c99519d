/*
 * Click handler that finishes the ObbeliaActivity, whichever view was clicked.
 */
package com.obbelia.android;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	private ObbeliaActivity activity;

	FinishClickListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
