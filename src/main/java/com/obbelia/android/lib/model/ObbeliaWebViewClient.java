/*
 * Runs the payment activity's embedded web view. A finished page removes dialog 0. An sms: link is
 * handed to an ACTION_VIEW intent instead of being loaded. A load error tracks an analytics event,
 * shows a long toast with the "fetching_fail_no_data" resource string and ends the payment through
 * the activity.
 */
package com.obbelia.android.lib.model;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obbelia.android.Analytics;
import com.obbelia.android.ObbeliaActivity;
import com.obbelia.android.ResourceLoader;

/**
 * Web view client of the payment activity. Opens sms: links in the SMS app.
 */
final class ObbeliaWebViewClient extends WebViewClient {
	private ObbeliaActivity activity;

	/**
	 * Sets the activity hosting the web view.
	 * 
	 * @param obbeliaActivity Activity hosting the web view.
	 */
	ObbeliaWebViewClient(ObbeliaActivity obbeliaActivity) {
		activity = obbeliaActivity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Runs on every finished page, including redirects, so dialog 0 is removed whenever any
		// page completes.
		activity.removeDialog(0);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean format = false;
		// Returning true tells the WebView the URL was handled here, so it does not try to load an
		// sms: link itself; any other URL returns false and loads in the view as usual.
		if (url.startsWith("sms:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
			format = true;
		}
		
		return format;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Analytics.trackEvent("Widget load failed");
		String errorText = "Received error: " + errorCode + " " + description;
		Toast.makeText(view.getContext(), 
						ResourceLoader.getString(view.getContext(), "fetching_fail_no_data", new String[0]), 
						Toast.LENGTH_LONG)
				.show();
		// Ends the payment right after the toast, so any load error ends the whole flow rather
		// than offering a retry in the view.
		activity.finishPayment();
	}

	@Override
	public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		
	}
}
