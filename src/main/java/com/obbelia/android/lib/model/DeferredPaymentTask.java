package com.obbelia.android.lib.model;

import com.obbelia.android.Action;
import com.obbelia.android.ApiException;

/**
 * Runs the service's DCB cancel action when a retry is pending.
 */
final class DeferredPaymentTask implements Runnable {
	
	private PaymentProcessor processor;
	private ServiceConfig service;
	private BillingModel payment;

	/**
	 * Sets the parameters for retry.
	 * 
	 * @param paymentManager Processor holding the retry state.
	 * @param currentService service whose cancel action is run.
	 * @param currentPayment payment the cancel action runs for.
	 */
	DeferredPaymentTask(PaymentProcessor paymentManager, ServiceConfig currentService, BillingModel currentPayment) {
		this.processor = paymentManager;
		this.service = currentService;
		this.payment = currentPayment;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// retryPending is read again when this thread runs, so a flag cleared in the meantime
		// skips the cancel.
		if (this.processor.retryPending) {
			Action action = this.service.getDcbCancelAction();
			try {
				// A ApiException from the cancel action is swallowed and nothing further runs.
				action.execute(this.service, this.payment, this.processor.paymentListener);
			} catch (ApiException exception) {
			}
		}
	}
}
