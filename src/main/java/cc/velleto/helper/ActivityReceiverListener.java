/*
 * Callback that receives intents forwarded by ActivityReceiver.
 */
package cc.velleto.helper;

import android.content.Intent;

public interface ActivityReceiverListener {
    public void onReceive(Intent intent);
}
