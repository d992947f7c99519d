package com.obbelia.android;

import android.content.DialogInterface;

import java.util.HashMap;

/**
 * Cancelling offers dialog 12, by back key or outside touch, acts as a decline and also records
 * the service id. serviceConfig must be set.
 */
final class OffersCancelListener
  implements DialogInterface.OnCancelListener
{
  private ObbeliaActivity activity;

  OffersCancelListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.dismissDialog(12);
    HashMap params = new HashMap();
    params.put("service id", this.activity.serviceConfig.getServiceId());
    Analytics.trackEventWith("Offers declined", params);
    this.activity.finish();
  }
}
