/*
 * Hands out Typeface objects for text in the UI. The default face comes from
 * Typeface.defaultFromStyle(NORMAL), while the Arial, Helvetica Neue, Verdana and Roboto getters
 * each look up VelletoPreferences.getInstance(ctx) and return its matching face.
 */
package cc.velleto.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Only the default typeface is cached here; every other getter asks VelletoPreferences on each call.
 */
public class TypefaceManager {
	
	private static Typeface defaultTypeface;
	
	/**
	 * The context argument is not used. The first call builds the face, and every later call
	 * returns that same object.
	 */
	public static Typeface getDefaultTypeface(Context context) {
		if (defaultTypeface == null) {
			defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		}
		return defaultTypeface;
	}

	/**
	 * These getters need a Context to reach the VelletoPreferences instance that holds the
	 * typefaces.
	 */
	public static Typeface getTypefaceArial(Context ctx) {
		return VelletoPreferences.getInstance(ctx).getTypefaceArial();
	}

	public static Typeface getHelveticaNeueBoldTypeface(Context ctx) {
		return VelletoPreferences.getInstance(ctx).getTypefaceBold();
	}
	
	public static Typeface getHelveticaNeueNormalTypeface(Context ctx) {
		return VelletoPreferences.getInstance(ctx).getTypefaceNormal();
	}
	
	public static Typeface getTypefaceVerdanaBold(Context ctx){
		return VelletoPreferences.getInstance(ctx).getTypefaceVerdanaBold();
	}

	/**
	 * PlatformSpecificManager uses this for bubble time text when its ICS flag is off.
	 */
	public static Typeface getHelveticaNeueRomanTypeface(Context ctx) {
		return VelletoPreferences.getInstance(ctx).getTypefaceRoman();
	}

	/**
	 * Each Roboto getter follows the same pattern as the ones above, with no local caching.
	 */
	public static Typeface getTypefaceRobotoBold(Context ctx) { return VelletoPreferences.getInstance(ctx).getTypefaceRobotoBold(); }
	public static Typeface getTypefaceRobotoMedium(Context ctx) { return VelletoPreferences.getInstance(ctx).getTypefaceRobotoMedium(); }
	public static Typeface getTypefaceRobotoRegular(Context ctx) { return VelletoPreferences.getInstance(ctx).getTypefaceRobotoRegular(); }

}
