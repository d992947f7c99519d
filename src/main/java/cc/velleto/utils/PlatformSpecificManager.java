/*
 * Reads the size of the default display in pixels, using Display.getSize when
 * Constants.SUPPORTS_HONEYCOMB_MR2 is true and the older getWidth or getHeight otherwise. It also
 * picks the typeface for bubble time text.
 */
package cc.velleto.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;

import cc.velleto.contracts.Constants;

public class PlatformSpecificManager {
	
	public static int getWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		if (Constants.SUPPORTS_HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} else {
			return display.getWidth();
		}
	}
	
	public static int getHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		if (Constants.SUPPORTS_HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			return size.y;
		} else {
			return display.getHeight();
		}
	}
	
	
	/**
	 * Returns the cached default face when Constants.SUPPORTS_ICS is true, and otherwise the
	 * Helvetica Neue Roman face from VelletoPreferences.
	 */
	public static Typeface getBubbleTimeTextTypeface(Context context) {
		if (Constants.SUPPORTS_ICS) {
			return TypefaceManager.getDefaultTypeface(context);
		} else {
			return TypefaceManager.getHelveticaNeueRomanTypeface(context);
		}
	}
}
