package cc.velleto.contracts;

import android.os.Build;

/**
 * Platform levels the code branches on.
 */
public class Constants {
	public static final boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean SUPPORTS_HONEYCOMB_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	public static final boolean SUPPORTS_ICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
}
