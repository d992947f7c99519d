package com.obbelia.android;

import android.os.Bundle;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

/**
 * A single step of the payment flow: sending an SMS, making an HTTP request, showing a prompt and so on.
 * <p>
 * This interface gives common methods each action should have.
 */
public interface Action {

    /**
     * Executes an action.
     */
    public void execute(ServiceConfig config, BillingModel model, PendingPaymentListener listener) throws ApiException;

    /**
     * Adds a parameter to an action.
     */
    public void addParam(Param param);

    /**
     * Returns a name of the action, name is just an id of the action.
     */
    public String getName();

    /**
     * Returns a {@link Bundle} filled with action's data, from which the action can be constructed again.
     */
    public Bundle toBundle();

}
