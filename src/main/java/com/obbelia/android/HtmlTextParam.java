/*
 * Read-only pane that shows a fixed HTML snippet in a TextView, rendered through Html.fromHtml. It
 * has no key or value, always validates and is never remembered. Its only state, the HTML string,
 * round-trips through a Bundle under the TEXT key, and collectBundle ignores the layout.
 */
package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public final class HtmlTextParam extends Pane {
	private String html;

	protected HtmlTextParam(String html) {
		this.html = html;
	}

	protected HtmlTextParam(Bundle b) {
		html = b.getString("com.obbelia.android.key.TEXT");
	}

	@Override
	public View createView(Context context, DialogFactory uiFactory) {
		TextView tv = new TextView(context);
		tv.setText(Html.fromHtml(html));
		return tv;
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
		b.putString("com.obbelia.android.key.TEXT", html);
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
