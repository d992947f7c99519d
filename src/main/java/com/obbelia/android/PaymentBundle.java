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
  PaymentBundle(ServiceRequester paramServiceRequester, BillingModel paramBillingModel, Offer[] paramArrayOfOffer, byte paramByte)
  {
    this(paramServiceRequester, paramBillingModel, paramArrayOfOffer);
  }

  PaymentBundle(ServiceRequester paramServiceRequester, BillingModel paramBillingModel, Offer[] paramArrayOfOffer)
  {
    this.session = paramServiceRequester;
    this.payment = paramBillingModel;
    this.offers = paramArrayOfOffer;
  }
}
