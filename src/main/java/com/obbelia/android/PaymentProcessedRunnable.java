package com.obbelia.android;

import com.obbelia.android.lib.model.BillingModel;

/**
 * Delivers a processed payment to the service listener. With no listener, the payment is not
 * delivered anywhere.
 */
final class PaymentProcessedRunnable
  implements Runnable
{
  private ObbeliaService service;
  private BillingModel payment;

  PaymentProcessedRunnable(ObbeliaService service, BillingModel payment)
  {
    this.service = service;
    this.payment = payment;
  }

  @Override
  public final void run()
  {
    if (this.service.listener != null)
    {
      this.service.listener.onPayment(this.payment);
    }
    else
    {
      String message = "onPaymentProcessed()- listener null, can't pass message: " + this.payment.getDescription();
    }
  }
}
