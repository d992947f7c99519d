/*
 * Runs on the UI thread after ServiceFetchTask posts it. If the activity's service is gone, it
 * finishes the payment. Otherwise it sets fetching, which keeps ServiceConnectionHandler from
 * starting another fetch, and sends the request with the activity's serviceId and appSecret. It
 * then logs "Fetching started" with the device mcc and mnc, which resets the time base that
 * Analytics stamps on later events.
 */
package com.obbelia.android;

import java.util.Map;

final class FetchStartTask implements Runnable {

    private ServiceFetchTask fetchTask;

    FetchStartTask(ServiceFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    public final void run() {
        if (fetchTask.connection.activity.service == null) {
            DebugLog.warn("ServiceFetcher seems to be null in onServiceConnected(), Activity probably lost, aborting ..");
            fetchTask.connection.activity.finishPayment();
        } else {
            fetchTask.connection.activity.fetching = true;
            fetchTask.connection.activity.service.request(fetchTask.connection.activity, fetchTask.connection.activity.serviceId, fetchTask.connection.activity.appSecret);
            Map eventInfo = fetchTask.connection.activity.buildEventParams();
            MccMnc mccMnc = DeviceInfo.getMccMnc(fetchTask.connection.activity);
            eventInfo.put("mcc", Integer.toString(mccMnc.mcc));
            eventInfo.put("mnc", Integer.toString(mccMnc.mnc));
            Analytics.trackEventWith("Fetching started", eventInfo);
            SessionStatistics.addParam("service id", fetchTask.connection.activity.serviceId);
        }
    }
}
