/*
 * Receives the BillingModel after a poll response has been applied.
 */
package com.obbelia.android;

import com.obbelia.android.lib.model.BillingModel;

public interface StatusCallback {
	void onModelReady(BillingModel m);
}
