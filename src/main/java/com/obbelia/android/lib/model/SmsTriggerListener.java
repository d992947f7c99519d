package com.obbelia.android.lib.model;

import com.obbelia.android.Trigger;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Fires the waiting triggers whose pattern an incoming SMS matches: their reactions become the next
 * actions and the worker waiting for them goes on.
 */
final class SmsTriggerListener {
	private PaymentProcessor processor;

	SmsTriggerListener(PaymentProcessor processor) {
		this.processor = processor;
	}

	void onMessage(String sender, String text) {
		boolean fired = false;
		synchronized (processor.triggerActions) {
			for (Iterator it = processor.triggerActions.iterator(); it.hasNext();) {
				Trigger trigger = (Trigger) it.next();
				if (Pattern.compile(trigger.getPattern()).matcher(text).find()) {
					it.remove();
					for (int i = 0; i < trigger.getReactionCount(); i++)
						processor.service.addDcbAction(trigger.getReaction(i));
					fired = true;
				}
			}
		}
		if (fired)
			synchronized (processor.waitLock) {
				processor.waitLock.notify();
			}
	}
}
