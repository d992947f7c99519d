package com.obbelia.android.lib.model;

import com.obbelia.android.PromptDialog;

/**
 * Used to listen for pending payments that need to be notified.
 * 
 * @see PaymentListener#setPendingListener(PendingPaymentListener)
 */

public interface PendingPaymentListener {

    /**
     * Receives the offers whose payments are still pending.
     */
    public void onPendingPayments( final Offer[] list );

    public void onPayment( final BillingModel payment );

    public void onError( final PromptDialog promptDialog );

}
