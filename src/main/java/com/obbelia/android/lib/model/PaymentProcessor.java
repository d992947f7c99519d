/*
 * Runs a payment's DCB actions on an ActionRunner worker thread and holds the state that worker
 * shares with the SMS listener and the retry task. The state is the pending-trigger list, the
 * session parameters copied into HTTP actions, the wait lock and the retry flag. The SMS receiver
 * is registered on the application context and stays registered until stopSmsListener is called.
 */
package com.obbelia.android.lib.model;

import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the DCB actions of a payment on a worker thread.
 */
public final class PaymentProcessor extends BasePaymentProcessor {
	
	List triggerActions;
	SmsReceiver smsReceiver;
	/**
	 * ActionRunner waits on this lock when its queue is empty but triggers are pending.
	 */
	final Object waitLock = new Object();
	/**
	 * Volatile because ActionRunner and DeferredPaymentTask read it from their own threads.
	 */
	volatile boolean retryPending;
	Map sessionParams;
	SmsTriggerListener triggerListener;

	public PaymentProcessor() {
		this.triggerActions = new Vector();
		this.smsReceiver = null;
		// ActionRunner iterates the key set while holding this map's lock, so puts from other
		// threads wait until the iteration ends.
		this.sessionParams = Collections
				.synchronizedMap(new HashMap());
		this.triggerListener = new SmsTriggerListener(this);
	}

	@Override
	public final void startPayment(BillingModel currentPayment) {
		super.startPayment(currentPayment);
		// Each start makes a new worker, which runs the service's DCB actions for this payment.
		this.worker = new ActionRunner(this, currentPayment);
		this.worker.start();
	}

	@Override
	public final void stopSmsListener() {
		if (this.smsReceiver != null) {
			try {
				this.context.getApplicationContext().unregisterReceiver(
						this.smsReceiver);
			} catch (IllegalArgumentException ignored) {
			}
			this.smsReceiver = null;
		}
	}

	@Override
	public final void startSmsListener() {
		// Registers at most once until stopSmsListener clears the field.
		if (this.smsReceiver == null) {
			this.smsReceiver = new SmsReceiver();
			IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			
			this.context.getApplicationContext().registerReceiver(this.smsReceiver, filter);
		}
	}

	@Override
	public final void putSessionParam(String key, String value) {
		this.sessionParams.put(key, value);
	}

	public final void enableRetry() {
		this.retryPending = true;
	}
}
