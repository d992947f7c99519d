/*
 * Worker-thread step started by ServiceConnectionHandler that prepares a fetch and hands off to
 * FetchStartTask on the UI thread. When the activity has no service, it creates one through
 * initService and finishes the payment if that fails. For a non-consumable product that
 * isPurchased reports as owned, it clears fetching and stops without sending a request.
 */
package com.obbelia.android;

import android.text.TextUtils;

final class ServiceFetchTask implements Runnable {

    final ServiceConnectionHandler connection;

    ServiceFetchTask(ServiceConnectionHandler connection) {
        this.connection = connection;
    }

    public final void run() {
        if (connection.activity.service == null) {
            DebugLog.debug("ServiceFetcher is null, creating one");
            if (!connection.activity.initService()) {
                connection.activity.finishPayment();
                return;
            }
        }
        // product type 1 is non-consumable
        if (connection.activity.productType == 1 && !TextUtils.isEmpty(connection.activity.productName)) {
            boolean exists = connection.activity.obbeliaService.isPurchased(connection.activity.productName, connection.activity.serviceId, connection.activity.appSecret);
            if (exists) {
                connection.activity.fetching = false;
                return;
            }
        }
        connection.activity.runOnUiThread(new FetchStartTask(this));
    }
}
