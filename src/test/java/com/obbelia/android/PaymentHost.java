package com.obbelia.android;

/** A host app's screen: it asks the SDK for payments and keeps the outcome it is called back with. */
public class PaymentHost extends PaymentActivity {
	String outcome;
	PaymentResponse response;

	void pay(PaymentRequest request) {
		makePayment(request);
	}

	@Override
	protected void onPaymentPending(PaymentResponse r) { outcome = "pending"; response = r; }

	@Override
	protected void onPaymentSuccess(PaymentResponse r) { outcome = "success"; response = r; }

	@Override
	protected void onPaymentFailed(PaymentResponse r) { outcome = "failed"; response = r; }

	@Override
	protected void onPaymentCanceled(PaymentResponse r) { outcome = "canceled"; response = r; }
}
