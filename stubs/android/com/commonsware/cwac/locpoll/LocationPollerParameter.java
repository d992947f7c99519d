/*
 * Small working replacement for CommonsWare's cwac-locpoll, which no registry serves: the
 * parameters of one location poll, kept in the Bundle that travels as the poll intent's extras.
 */
package com.commonsware.cwac.locpoll;

import android.content.Intent;
import android.os.Bundle;

public class LocationPollerParameter {

	static final String KEY_INTENT = "com.commonsware.cwac.locpoll.EXTRA_INTENT";
	static final String KEY_PROVIDERS = "com.commonsware.cwac.locpoll.EXTRA_PROVIDERS";
	static final String KEY_TIMEOUT = "com.commonsware.cwac.locpoll.EXTRA_TIMEOUT";

	private final Bundle bundle;

	public LocationPollerParameter(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setIntentToBroadcastOnCompletion(Intent intent) {
		bundle.putParcelable(KEY_INTENT, intent);
	}

	public void setProviders(String[] providers) {
		bundle.putStringArray(KEY_PROVIDERS, providers);
	}

	public void setTimeout(long timeout) {
		bundle.putLong(KEY_TIMEOUT, timeout);
	}

	Intent getIntentToBroadcastOnCompletion() {
		return bundle.getParcelable(KEY_INTENT);
	}

	String[] getProviders() {
		return bundle.getStringArray(KEY_PROVIDERS);
	}

	long getTimeout() {
		return bundle.getLong(KEY_TIMEOUT, 120000);
	}
}
