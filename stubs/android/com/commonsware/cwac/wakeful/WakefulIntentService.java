/*
 * Small working replacement for CommonsWare's cwac-wakeful WakefulIntentService, which no
 * registry serves: work sent with sendWakefulWork runs in doWakefulWork on the IntentService's
 * worker thread while a partial wake lock is held.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

	private static PowerManager.WakeLock lock;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lock == null) {
			PowerManager power = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
			lock.setReferenceCounted(true);
		}
		return lock;
	}

	public static void sendWakefulWork(Context context, Intent intent) {
		getLock(context).acquire();
		context.startService(intent);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock wakeLock = getLock(this);
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
