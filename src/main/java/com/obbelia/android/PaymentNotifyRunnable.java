package com.obbelia.android;

import com.obbelia.android.lib.model.BillingModel;

/**
 * Passes the payment on only if a listener is registered when this runs. Otherwise nothing
 * happens.
 */
final class PaymentNotifyRunnable
  implements Runnable
{
  private ObbeliaService service;
  private BillingModel payment;

  PaymentNotifyRunnable(ObbeliaService service, BillingModel payment)
  {
    this.service = service;
    this.payment = payment;
  }

  @Override
  public final void run()
  {
    if (this.service.listener != null)
      this.service.listener.onPayment(this.payment);
  }
}
