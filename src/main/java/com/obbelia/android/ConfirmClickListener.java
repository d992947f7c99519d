/*
 * Click handler for dialog 4 that dismisses it first. For the view with id 4 it accepts the
 * payment at once, showing dialog 2, when the service config has neither confirmation text nor
 * HTML; otherwise it shows dialog 6.
 */
package com.obbelia.android;

import android.text.TextUtils;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

	private ObbeliaActivity activity;

	ConfirmClickListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
        activity.dismissDialog(4);
        switch (v.getId()) {
            case 4:
                if (TextUtils.isEmpty(activity.serviceConfig.getConfirmationText())
                    && TextUtils.isEmpty(activity.serviceConfig.getConfirmationHtml())) {
                    activity.showDialog(2);
                    ObbeliaActivity.acceptPayment(activity);
                    return;
                }
                activity.showDialog(6);
                break;
            default:
                break;
        }
    }
}
