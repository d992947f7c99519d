package com.obbelia.android;

import com.obbelia.android.lib.model.BillingModel;

/**
 * The listener is read when this runs, not when it is posted. With none, the payment is not passed
 * on.
 */
final class PaymentListenerRunnable
  implements Runnable
{
  private ObbeliaService service;
  private BillingModel payment;

  PaymentListenerRunnable(ObbeliaService service, BillingModel payment)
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
