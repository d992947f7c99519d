package com.obbelia.android.lib.model;

import android.content.Context;

import com.obbelia.android.DatabaseManager;

/**
 * Receives configuration results, completed payments and incoming messages. setup() must supply
 * the context and database manager the listener works with.
 */
public interface PaymentListener {


    public void onResult( final ServiceConfig config );

    public void onPayment( final BillingModel payment );

    /**
     * Sets the listener for pending payment events.
     * 
     * @param listener
     */
    public void setPendingListener( final PendingPaymentListener listener );

    /**
     * Handles an incoming message.
     * 
     * @param sender Sender of the message.
     * @param text Message text.
     */
    public void onMessage( final String sender, final String text );

    public void reset();

    public void setup( Context ctx, DatabaseManager mDatabaseManager );
}
