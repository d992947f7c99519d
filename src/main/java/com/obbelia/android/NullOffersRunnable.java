package com.obbelia.android;

import com.obbelia.android.lib.model.Offer;

/**
 * Tells the listener there are no offers by passing null, not an empty array.
 */
final class NullOffersRunnable
  implements Runnable
{
  private ObbeliaService service;

  NullOffersRunnable(ObbeliaService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    if (this.service.listener != null)
      this.service.listener.onPendingPayments((Offer[])null);
  }
}
