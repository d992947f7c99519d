package com.obbelia.android.lib.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.ArrayList;

/**
 * Hands each incoming SMS, sender and text, to the trigger listeners.
 */
final class SmsReceiver extends BroadcastReceiver {
	private final ArrayList<SmsTriggerListener> listeners = new ArrayList<SmsTriggerListener>();

	synchronized void addTriggerListener(SmsTriggerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent))
			for (SmsTriggerListener listener : listeners)
				listener.onMessage(sms.getOriginatingAddress(), sms.getMessageBody());
	}
}
