package com.obbelia.android.lib.model;

import android.content.Context;

import com.obbelia.android.HttpAction;

import java.util.ArrayList;

/**
 * Runs one payment at a time through the service's DCB actions: the subclass's worker takes the
 * actions, an SMS listener catches the messages that triggers wait for, and the completion tells the
 * payment listener the outcome.
 */
public abstract class BasePaymentProcessor {

	/**
	 * Hears the worker: busy while a prompt waits for the user, finished when no action is left,
	 * completed when the payment ends without a final status.
	 */
	public interface ProgressListener {
		void onBusyStarted();

		void onBusyEnded();

		void onFinished();

		void onCompleted();
	}

	/** The payments being processed; also the lock of its own changes. */
	static final ArrayList activePayments = new ArrayList();

	Context context;
	ServiceConfig service;
	String requestId;
	HttpAction currentHttpAction;
	PendingPaymentListener paymentListener;
	ProgressListener progressListener;
	Thread worker;

	public final void setup(Context context, PendingPaymentListener listener, ProgressListener progress) {
		this.context = context;
		this.paymentListener = listener;
		this.progressListener = progress;
	}

	public final void setService(ServiceConfig service) {
		this.service = service;
	}

	/**
	 * The billing server knows the payment's requests by its payment code.
	 */
	public void startPayment(BillingModel payment) {
		requestId = payment.getPaymentCode();
		synchronized (activePayments) {
			activePayments.add(payment);
		}
		startSmsListener();
	}

	public final void completePayment(BillingModel payment) {
		stopSmsListener();
		new PaymentCompletionTask(this, payment).run();
	}

	/**
	 * Stops the worker, whether it waits or runs a request.
	 */
	public final void cancel() {
		if (worker != null)
			worker.interrupt();
		if (currentHttpAction != null)
			currentHttpAction.cancel();
	}

	/**
	 * Steps the payment left undone are dropped with it.
	 */
	static void finalizePayment(BillingModel payment, ServiceConfig service) {
		while (service.getDcbActionCount() > 0)
			service.pollDcbAction();
	}

	public abstract void startSmsListener();

	public abstract void stopSmsListener();

	public abstract void putSessionParam(String key, String value);
}
