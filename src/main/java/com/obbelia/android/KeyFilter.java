/*
 * Dialog key listener that consumes only the search key; returning false passes every other key
 * on.
 */
package com.obbelia.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyFilter implements DialogInterface.OnKeyListener {

	public final boolean onKey(DialogInterface d, int keycode, KeyEvent event) {
		return keycode == KeyEvent.KEYCODE_SEARCH;
	}
}
