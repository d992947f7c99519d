package com.obbelia.android;

import android.view.View;

/**
 * The decline button of offers dialog 12 closes it, records the decline and finishes the activity.
 */
final class OffersDeclineClickListener
  implements View.OnClickListener
{
  private ObbeliaActivity activity;

  OffersDeclineClickListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.dismissDialog(12);
    Analytics.trackEvent("Offers declined");
    this.activity.finish();
  }
}
