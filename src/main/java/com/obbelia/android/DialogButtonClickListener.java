/*
 * Click handler for dialog 3 that dismisses it, then acts on the clicked view's id. Id 4 accepts
 * the payment at once, showing dialog 2, when no confirmation text or HTML is configured, and
 * otherwise shows dialog 6. Id 6 shows dialog 4, and any other id does nothing more.
 */
package com.obbelia.android;

import android.text.TextUtils;
import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {

	private ObbeliaActivity activity;

	DialogButtonClickListener(ObbeliaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
        activity.dismissDialog(3);
        switch (v.getId()) {
            case 4:
                if (TextUtils.isEmpty(activity.serviceConfig.getConfirmationText())
                    && TextUtils.isEmpty(activity.serviceConfig.getConfirmationHtml())) {
                    activity.showDialog(2);
                    ObbeliaActivity.acceptPayment(activity);
                    return;
                }
                activity.showDialog(6);
                return;
            case 6:
                activity.showDialog(4);
                return;
            default:
                return;
        }
    }
}
