/*
 * Cancel handler that calls cancelPayment(false) on the activity, then logs "Payment canceled"
 * with the parameters from buildEventParams.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class PaymentCancelHandler implements DialogInterface.OnCancelListener {
    private ObbeliaActivity activity;

    PaymentCancelHandler(ObbeliaActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialogInterface) {
        activity.cancelPayment(false);
        Analytics.trackEventWith("Payment canceled", activity.buildEventParams());
    }
}
