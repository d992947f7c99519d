/*
 * Intercepts WebView navigation: a URL starting with the scheme prefix tested below is passed
 * whole to the owner's listener and consumed. Other URLs, and any URL while no listener is set,
 * load normally.
 */
package com.obbelia.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient {
	
	private WebViewParam owner;

	WebViewUrlClient(WebViewParam owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		if (url.startsWith("obbelia:")) {
			if(owner.listener != null) {
				owner.listener.onValueChanged(url);
				result = true;
			}
		}
		return result;
	}
}
