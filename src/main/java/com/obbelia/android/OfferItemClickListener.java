package com.obbelia.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.obbelia.android.lib.model.Offer;
import com.obbelia.android.lib.model.OfferAdapter;

/**
 * Opens the chosen offer's URL with a VIEW intent after closing offers dialog 12 and notifying the
 * service.
 */
final class OfferItemClickListener
  implements AdapterView.OnItemClickListener
{
  private ObbeliaActivity activity;

  OfferItemClickListener(ObbeliaActivity paramObbeliaActivity)
  {
    this.activity = paramObbeliaActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Offer localOffer = (Offer)((OfferAdapter)paramAdapterView.getAdapter()).getItem(paramInt);
    // A null item is ignored, with no tracking and no dialog change.
    if (localOffer != null)
    {
      Analytics.trackEvent("Offer selected");
      Analytics.trackEvent("Offers download started");
      Uri localUri = Uri.parse(localOffer.getUrl());
      // Dialog 12 closes and dialog 0 shows before the external viewer takes over.
      this.activity.dismissDialog(12);
      this.activity.showDialog(0);
      this.activity.obbeliaService.handleOfferSelected(localOffer, this.activity.productName);
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      this.activity.startActivity(localIntent);
    }
  }
}
