/*
 * Background service that rechecks pending payments on an alarm-driven back-off. Each run polls
 * payments with status 1, removes those with status 2 or 3 from the database and reports them,
 * then saves the list. It schedules the next run while any payment stays pending. The counter
 * indexes retryDelays: 1 minute six times, 3 minutes three times, 10 minutes three times, then 3
 * hours twelve times. Nothing runs while payment broadcast is disabled.
 */
package com.obbelia.android;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPayments;

import java.sql.Time;

public class StatusUpdateService extends IntentService {

	// delay before each successive check, indexed by the retry counter
	private static final long[]	retryDelays	= {
												60000,
												60000,
												60000,
												60000,
												60000,
												60000,

												180000,
												180000,
												180000,

												600000,
												600000,
												600000,

												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000,
												10800000                    };

	public StatusUpdateService() {
		super("com.obbelia.android.StatusUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!Obbelia.isPaymentBroadcastEnabled(this)) {
			DebugLog.warn("Broadcast is disabled, there is no sense, to countinue.");
			return;
		}
		// With no counter extra, counter is Integer.MAX_VALUE; ++counter overflows to
		// Integer.MIN_VALUE, which scheduleCheck rejects, so no further check is set.
		int counter = intent.getIntExtra("counter", Integer.MAX_VALUE);
		String debugInfo = "counter = " + counter;
		PendingPayments payments = new PendingPayments(this);
		if (payments.getPendingCount() > 0) {
			final SQLiteDatabase database = DatabaseManager.getInstance(getApplicationContext()).getDatabase();
			for (BillingModel model : payments.getPendingPayments()) {
				if (model.getBillingStatus() == 1) { // pending
					// A poll exception is swallowed so one payment cannot stop the loop over the
					// others.
					try {
						BillingStatusPoller poller = new BillingStatusPoller(StatusUpdateService.this, database);
                        poller.stopPolling();
						poller.poll(model, null, true, 1);
					} catch (Exception e) {
						// Do nothing
					}
				} else {
					String debug = "Payment " + model.getPaymentCode() + " is already in final state."; // in final state
				}
				boolean doRemove = (model.getBillingStatus() == 2);
				doRemove |= (model.getBillingStatus() == 3);
				if (doRemove) {
					model.removeFrom(database);
					model.notifyStatus(StatusUpdateService.this);
				}
			}
			DatabaseManager.getInstance(getApplicationContext()).release();
			payments.saveAll();
			// Rechecked after saving; for example, counter 5 becomes 6 and the next check runs
			// after retryDelays[6], 180000 ms.
			if (payments.getPendingCount() > 0) {
				scheduleCheck(this, ++counter);
			}
		}
	}

	/**
	 * Starts the back-off at counter 0, the first 60000 ms delay.
	 */
	public static void schedule(Context context) {
		scheduleCheck(context, 0);
	}

	private static void scheduleCheck(Context context, int counter) {
		// Counters outside the table are ignored, which ends retries after the last entry. The
		// same request code and FLAG_UPDATE_CURRENT give one PendingIntent, so a new alarm
		// replaces the earlier one along with its counter.
		if (counter >= 0 && counter < retryDelays.length) {
			long time = System.currentTimeMillis() + retryDelays[counter];
			DebugLog.debug("StatusUpdateService : billing status check scheduled to " + new Time(time));
			Intent intent = new Intent();
			intent.setClass(context, StatusUpdateService.class);
			intent.putExtra("counter", counter);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
	}
}
