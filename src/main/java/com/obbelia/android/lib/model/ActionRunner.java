package com.obbelia.android.lib.model;

import com.obbelia.android.Action;
import com.obbelia.android.Analytics;
import com.obbelia.android.DcbDialogAction;
import com.obbelia.android.DeviceInfo;
import com.obbelia.android.ApiException;
import com.obbelia.android.HttpAction;
import com.obbelia.android.MccMnc;
import com.obbelia.android.Param;
import com.obbelia.android.PromptStep;
import com.obbelia.android.Trigger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Worker thread that runs the service's DCB actions for a payment.
 */
final class ActionRunner extends Thread {

	private PaymentProcessor paymentProcessor;
	private BillingModel payment;

	/**
	 * Constructor for runner.
	 * 
	 * @param processor PaymentProcessor for running this payment.
	 * @param currentPayment Payment to run.
	 */
	ActionRunner(PaymentProcessor processor, BillingModel currentPayment) {
		this.paymentProcessor = processor;
		this.payment = currentPayment;
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		boolean confirmationAction = false;

		// Runs until the action queue is empty or the thread is interrupted, or until a
		// ApiException breaks out.
		while (!isInterrupted() 
					&& this.paymentProcessor.service != null 
					&& this.paymentProcessor.service.getDcbActionCount() > 0) {
			synchronized (this.payment) {
				// Each action starts from status 0 with the processor's current request id, set
				// under the payment's lock.
				this.payment.setStatus(0);
				this.payment.setRequestId(this.paymentProcessor.requestId);
			}
			Action action = this.paymentProcessor.service.pollDcbAction();

			Map eventProperties = new HashMap();
			eventProperties.put("name", action.getName());
			eventProperties.put("type", action.getClass().getName());
			Analytics.trackEventWith("DCB action", eventProperties);

			String actionNotice = "Acting upon " + action.getName();

			// Only the action named start gets the device's mcc and mnc.
			if (this.paymentProcessor.context != null && action.getName().equalsIgnoreCase("start")) {
				MccMnc mccMnc = DeviceInfo.getMccMnc(this.paymentProcessor.context);
				action.addParam(new Param("mcc", Integer.toString(mccMnc.mcc), true));
				action.addParam(new Param("mnc", Integer.toString(mccMnc.mnc), true));
			}

			if ((action instanceof HttpAction)) {
				this.paymentProcessor.currentHttpAction = (HttpAction) action;
				HttpAction httpAction = (HttpAction) action;
				Set keySet = this.paymentProcessor.sessionParams.keySet();
				// Iterating a synchronizedMap's key set requires holding the map itself.
				synchronized(this.paymentProcessor.sessionParams) {
					Iterator keys = keySet.iterator();
					while (keys.hasNext()) {
						String key = (String)keys.next(); 
						// A session param is copied only onto an action that already declares that
						// key, replacing its value.
						if(httpAction.getParam(key) != null) {
							httpAction.addParam(new Param(key, (String) this.paymentProcessor.sessionParams.get(key), true));
						}
					}
				}
			}

			try {
				if ("confirm"
						.equalsIgnoreCase(action.getName()))
					confirmationAction = true;
				// A Trigger is queued only while an SMS receiver is listening. Otherwise it falls
				// through to the last branch and is executed directly.
				if (((action instanceof Trigger))
						&& (this.paymentProcessor.smsReceiver != null)) {
					String msg = "Waiting for trigger[" + action.getName()
							+ "][" + ((Trigger) action).getPattern() + "]";
					this.paymentProcessor.triggerActions
							.add((Trigger) action);
					this.paymentProcessor.smsReceiver
							.addTriggerListener(this.paymentProcessor.triggerListener);
				} else if (((action instanceof PromptStep))
						|| ((action instanceof DcbDialogAction))) {
					this.paymentProcessor.progressListener.onBusyStarted();
					action.execute(
							this.paymentProcessor.service,
							this.payment,
							this.paymentProcessor.paymentListener);
					this.paymentProcessor.progressListener.onBusyEnded();
				} else {
					action.execute(
							this.paymentProcessor.service,
							this.payment,
							this.paymentProcessor.paymentListener);
				}
			} catch (ApiException obbeliaException) {
				// a failed confirmation leads to the DCB cancel below
				if (confirmationAction) {
					this.paymentProcessor.retryPending = true;
				}
				break;
			}

			// With the queue drained but triggers pending, the thread blocks on waitLock until
			// notified. The check holds waitLock too, so a trigger that fires after it notifies a
			// waiting thread. Catching the interrupt clears the interrupt flag, so the loop then
			// ends only if no actions were queued meanwhile.
			synchronized (this.paymentProcessor.waitLock) {
				if ((this.paymentProcessor.service != null)
						&& (this.paymentProcessor.service.getDcbActionCount() == 0)
						&& (!this.paymentProcessor.triggerActions
								.isEmpty())) {
					try {
						this.paymentProcessor.waitLock.wait();
					} catch (InterruptedException interrupted) {
					}
				}
			}
		}

		synchronized (this.payment) {
			// A confirmation that failed resets the status to 0 and hands the cancel action to a
			// separate thread.
			if ((confirmationAction) && (this.paymentProcessor.retryPending)) {
				this.payment.setStatus(0);
				new Thread(new DeferredPaymentTask(this.paymentProcessor, this.paymentProcessor.service, this.payment)).start();
			}
		}
		// Reached after every loop exit, including a break on ApiException.
		this.paymentProcessor.progressListener.onFinished();
	}
}
