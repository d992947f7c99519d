package com.obbelia.android;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.Offer;
import com.obbelia.android.lib.model.ServiceRequester;

/**
 * Holder that passes session, payment and offers around together. The fields are package-visible
 * and set only by the constructor.
 */
final class PaymentBundle
{
  ServiceRequester session;
  BillingModel payment;
  Offer[] offers;

  /**
   * The byte argument is ignored.
   */
  PaymentBundle(ServiceRequester session, BillingModel payment, Offer[] offers, byte unused)
  {
    this(session, payment, offers);
  }

  PaymentBundle(ServiceRequester session, BillingModel payment, Offer[] offers)
  {
    this.session = session;
    this.payment = payment;
    this.offers = offers;
  }
}
