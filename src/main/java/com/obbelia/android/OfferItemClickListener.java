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

  OfferItemClickListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Offer offer = (Offer)((OfferAdapter)parent.getAdapter()).getItem(position);
    // A null item is ignored, with no tracking and no dialog change.
    if (offer != null)
    {
      Analytics.trackEvent("Offer selected");
      Analytics.trackEvent("Offers download started");
      Uri uri = Uri.parse(offer.getUrl());
      // Dialog 12 closes and dialog 0 shows before the external viewer takes over.
      this.activity.dismissDialog(12);
      this.activity.showDialog(0);
      this.activity.obbeliaService.handleOfferSelected(offer, this.activity.productName);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(intent);
    }
  }
}
