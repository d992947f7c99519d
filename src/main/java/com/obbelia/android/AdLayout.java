/*
 * RelativeLayout that carries a reference to one AdView, stored by setAd and read by getAd; it
 * holds no other state.
 */
package com.obbelia.android;

import android.content.Context;
import android.widget.RelativeLayout;

final class AdLayout extends RelativeLayout {
	
	private AdView ad;

	final AdView getAd() {
		return ad;
	}

	final void setAd(AdView ad) {
		this.ad = ad;
	}

	protected AdLayout(Context context) {
		super(context);
	}
}
