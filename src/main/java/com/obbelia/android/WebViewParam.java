/*
 * Pane that renders an HTML snippet in a WebView and forwards taps on custom-scheme links to a
 * ValueListener through WebViewUrlClient. It contributes no key or value and always validates.
 * Only the HTML source survives a Bundle round-trip, so a listener has to be set again afterwards.
 */
package com.obbelia.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public final class WebViewParam extends Pane {
	/**
	 * Package-private so WebViewUrlClient can read it; while it is null, links load normally.
	 */
	ValueListener listener;
	private String source;
	
	
	public WebViewParam(String source) {
		this.source = source;
	}

	public WebViewParam(Bundle b) {
		source = b.getString("com.obbelia.android.key.SOURCE");
	}

	@Override
	public View createView(Context context, DialogFactory uiFactory) {
		
		WebView tv = new WebView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setBackgroundColor(Color.TRANSPARENT);
		
		Resources r = context.getResources();
		int text = r.getColor(android.R.color.primary_text_dark);
		
		// The snippet is wrapped in a font tag coloured from the theme's dark primary text colour,
		// with alpha dropped; e.g. red 200, green 200, blue 200 gives color="rgb(200,200,200)".
		tv.loadDataWithBaseURL("", "<font color=\"rgb("+Color.red(text)+","+Color.green(text)+","+Color.blue(text)+")\">"+source+"</font>", "text/html", "UTF-8", "");
		
		tv.getSettings().setJavaScriptEnabled(true);
		
		tv.setWebViewClient(new WebViewUrlClient(this));
		
		return tv;
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String readValue(View mainLayout) {
		return null;
	}

	@Override
	public Bundle collectBundle(View mainLayout) {
		return toBundle();
	}

	@Override
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("com.obbelia.android.key.SOURCE", source);
		return b;
	}

	@Override
	public boolean validate(View mainLayout) {
		return true;
	}

	@Override
	public boolean isRemembered() {
		return false;
	}
}
