/*
 * Finishes a payment on whichever thread runs it. It tells the progress listener unless the status
 * is 2 or 3, and may override a double-opt-in status. It then removes the payment from the shared
 * static active set, finalizes it, and passes it to the payment listener.
 */
package com.obbelia.android.lib.model;

import com.obbelia.android.DebugLog;
import com.obbelia.android.Obbelia;

/**
 * Completes the payment based on its status: removes it from the active
 * payments and notifies the payment listener.
 */
final class PaymentCompletionTask implements Runnable {
	
	private BasePaymentProcessor manager;
	private BillingModel payment;

	/**
	 * @param paymentManager Processor completing the payment.
	 * @param currentPayment Payment to complete.
	 */
	PaymentCompletionTask(BasePaymentProcessor paymentManager, BillingModel currentPayment) {
		this.manager = paymentManager;
		this.payment = currentPayment;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			boolean internalError = payment.getStatus() == 2;
			boolean timeout = payment.getStatus() == 3;

			if (!internalError && !timeout) {
				try {
					manager.progressListener.onCompleted();
				} catch (Exception exception) {}
			}

			// This check comes after the onCompleted call, so a payment moved to status 3 here has
			// already told the progress listener it completed.
			if (payment.getDoubleOptIn() == 1 && payment.getStatus() == 1) {
				if (!Obbelia.isPaymentBroadcastEnabled(manager.context) && manager.service.getDcbStatus() == 0) {
					DebugLog.warn("Double optin message was not sent, payment status overridden to MESSAGE_STATUS_FAILED");
					payment.setStatus(3);
				}
			} else {
				payment.getDoubleOptIn();
			}

			// activePayments is static and shared by all processors, so the remove holds its lock.
			synchronized (BasePaymentProcessor.activePayments) {
				BasePaymentProcessor.activePayments.remove(payment);
			}

			BasePaymentProcessor.finalizePayment(payment, manager.service);

			if (manager.paymentListener != null) {
				manager.paymentListener.onPayment(payment);
			}

			String completionMessage = "Payment completed with billingstatus: " + payment.getStatus();
			String elapsedMessage = "Time taken: " + (System.currentTimeMillis() - payment.getStartTime()) + "ms";
		} catch (Exception exception) {
			// The payment listener still hears about the payment when an earlier step throws; if
			// onPayment itself threw, it is called a second time here.
			if (manager.paymentListener != null) {
				manager.paymentListener.onPayment(payment);
			}

			// InterruptedException is left out of exception reporting.
			if (!(exception instanceof InterruptedException)) {
				DebugLog.reportException(exception);
			}
		}
	}
}
