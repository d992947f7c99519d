package com.obbelia.android;

import android.os.Bundle;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

/**
 * Action which sets the payment status given by its configuration on the billing model.
 */
public final class PaymentAction implements com.obbelia.android.Action {

    private String name;
    private String status;

    /**
     * Constructor which constructs this step from {@link android.os.Bundle}
     * @param bundle
     */
    public PaymentAction(Bundle bundle) {
        this(bundle.getString("com.obbelia.android.bundle.NAME"), bundle.getString("com.obbelia.android.bundle.STATUS"));
    }

    /**
     * Sets a name and a status of this step.
     * 
     * @param name
     *            a name of this step.
     * @param status
     *            a status, payment should be completed with.
     */
    public PaymentAction(String name, String status) {
        super();
        this.name = name;
        this.status = status;
    }

    @Override
    public final void execute(ServiceConfig config, BillingModel model, PendingPaymentListener listener) {
        model.applyStatus(PaymentResponseParser.mapStatus(status));
    }

    @Override
    public final void addParam(Param param) {

    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Bundle toBundle() {
        Bundle actionBundle = new Bundle();
        actionBundle.putString("com.obbelia.android.bundle.NAME", name);
        actionBundle.putString("com.obbelia.android.bundle.STATUS", status);
        actionBundle.putString("com.obbelia.android.bundle.TYPE", "payment");
        return actionBundle;
    }

}// end PaymentAction
