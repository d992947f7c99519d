/*
 * Looks up an error object with ErrorFactory using the code carried by a cc.velleto.error_received
 * broadcast. It shows that error on the current activity if there is one, then passes the intent
 * on through continuteErrorSend. Any other action is ignored.
 */
package cc.velleto.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.velleto.ContextHolder;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.utils.ErrorFactory;

public class GlobalErrorReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cc.velleto.error_received")) {
			String errorCode = intent.getStringExtra("velleto.error.code");
			AbstractError error = ErrorFactory.getError(errorCode);
			Activity activity = ContextHolder.getInstance().getCurrentActivity();
			
			if (activity != null && error != null)
				error.display(activity);

			// This check runs even when no activity is current, so the error is still passed on
			// when nothing can display it.
			if (error != null)
				error.continuteErrorSend(context, intent);
		}
	}
}
