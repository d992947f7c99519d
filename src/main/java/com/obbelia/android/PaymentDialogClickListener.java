package com.obbelia.android;

import android.text.TextUtils;
import android.view.View;

/**
 * Handles the buttons of payment dialog 1. Id 4 pays, 6 shows info, 7 opens dialog 5 and 5
 * declines.
 */
final class PaymentDialogClickListener
  implements View.OnClickListener
{
  private ObbeliaActivity activity;

  PaymentDialogClickListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      this.activity.dismissDialog(1);
      switch (view.getId())
      {
      case 4:
        // With neither confirmation text nor note, authorisation starts at once. Otherwise dialog
        // 6 asks first. serviceConfig must be set.
        if ((TextUtils.isEmpty(this.activity.serviceConfig.getConfirmationText())) && (TextUtils.isEmpty(this.activity.serviceConfig.getConfirmationHtml())))
        {
          this.activity.showDialog(2);
          ObbeliaActivity.acceptPayment(this.activity);
        }
        else
        {
          this.activity.showDialog(6);
        }
        break;
      case 6:
        this.activity.showDialog(3);
        Analytics.trackEventWith("Payment info clicked", this.activity.buildEventParams());
        break;
      case 7:
        this.activity.showDialog(5);
        break;
      case 5:
        Analytics.trackEventWith("Payment declined", this.activity.buildEventParams());
        this.activity.cancelPayment(false);
      }
      return;
    }
    catch (Exception e)
    {
      // Any failure is reported and then passed to onError with the activity's message.
      DebugLog.reportException(e);
      this.activity.onPayment(this.activity.message);
    }
  }
}
