package com.obbelia.android;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obbelia.android.lib.model.Widget;

/**
 * Telephony and connectivity facts of the device. Values the platform refuses without a permission
 * read as null.
 */
public final class DeviceInfo {

	private static boolean networkRegistered;

	/**
	 * Records whether the phone is registered to a network, which isNetworkRegistered reports.
	 */
	public static void initDevice(Context context) {
		networkRegistered = !TextUtils.isEmpty(telephony(context).getNetworkOperator());
	}

	public static boolean isNetworkRegistered() {
		return networkRegistered;
	}

	/**
	 * From the registered network's operator code, whose first three digits are the mcc.
	 */
	public static MccMnc getMccMnc(Context context) {
		String operator = telephony(context).getNetworkOperator();
		try {
			return new MccMnc(Integer.parseInt(operator.substring(0, 3)), Integer.parseInt(operator.substring(3)));
		} catch (RuntimeException e) {
			return new MccMnc(-1, -1);
		}
	}

	public static String getSubscriberId(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getMsisdn(Context context) {
		try {
			return telephony(context).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getSimState(Context context) {
		return telephony(context).getSimState();
	}

	public static boolean isSimReady(Context context) {
		return getSimState(context) == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean hasNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * The type of the active connection: "wifi", "mobile" or "none".
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isWidgetPreferred(Context context) {
		return Widget.enabled;
	}

	public static boolean isWidgetAvailable(Context context) {
		return hasNetwork(context);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
