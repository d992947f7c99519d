package com.obbelia.android;

import android.view.View;

/**
 * Handles confirmation dialog 6. Id 4 accepts and starts authorisation, and id 5 declines the
 * payment.
 */
final class ConfirmationClickListener
  implements View.OnClickListener
{
  private ObbeliaActivity activity;

  ConfirmationClickListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      // Dismissed first, so the dialog closes whichever button was pressed.
      this.activity.dismissDialog(6);
      switch (view.getId())
      {
      case 4:
        this.activity.showDialog(2);
        Analytics.trackEventWith("Payment confirmation accepted", this.activity.buildEventParams());
        ObbeliaActivity.acceptPayment(this.activity);
        break;
      case 5:
        this.activity.cancelPayment(false);
        Analytics.trackEventWith("Payment confirmation declined", this.activity.buildEventParams());
        Analytics.trackEventWith("Payment declined", this.activity.buildEventParams());
      }
      return;
    }
    catch (Exception e)
    {
      // Any exception, including dismissDialog on a dialog never shown, is reported and passed to
      // onError.
      DebugLog.reportException(e);
      this.activity.onPayment(this.activity.message);
    }
  }
}
