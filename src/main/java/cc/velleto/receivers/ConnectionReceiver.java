package cc.velleto.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.velleto.communication.VelletoService;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.utils.Network;

/**
 * Reconnects when the network is up but the connection is missing or stale. When the network is
 * down, it disconnects.
 */
public class ConnectionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (Network.isConnected()) {
			boolean isFailover = false;

			if (intent != null) {
				isFailover = intent.getBooleanExtra("isFailover", false);
			}

			// Reconnect if there is no client, the client isn't connected
			// or the IP has changed
			if (ServerConnectionManager.getInstance().getClient() == null 
					|| !ServerConnectionManager.getInstance().getClient().isConnected()
					|| ServerConnectionManager.getInstance().ipChanged()) {
				ServerConnectionManager.getInstance().sendReconnectIntent(context);
			}
		}
		else {
			// If we dropped the network
			// disconnect the client
			if (VelletoService.isStarted) {
				// Skipped until the service has started, so no disconnect intent goes out before
				// then.
				ServerConnectionManager.getInstance().sendDisconnectIntent(context);
			}
		}
	}
}
