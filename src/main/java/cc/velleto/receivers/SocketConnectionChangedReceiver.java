/*
 * Receives broadcasts and does nothing with them, since onReceive has an empty body.
 */
package cc.velleto.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SocketConnectionChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent result) {
	}

}
