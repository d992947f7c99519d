package com.obbelia.android;

import android.content.Context;

/**
 * Switch for the payment status broadcasts: once the host app enables them with its permission,
 * every final payment status is broadcast under that permission.
 */
public final class Obbelia {
	public static final String ACTION_PAYMENT_STATUS = "com.obbelia.android.PAYMENT_STATUS";


	public static void enablePaymentBroadcast(Context context, String permission) {
		EditorCompat.applyChanges(prefs(context).edit().putString("broadcast_permission", permission));
	}

	public static boolean isPaymentBroadcastEnabled(Context context) {
		return getPaymentBroadcastPermission(context) != null;
	}

	public static String getPaymentBroadcastPermission(Context context) {
		return prefs(context).getString("broadcast_permission", null);
	}

	private static android.content.SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.obbelia.android.PREFS", Context.MODE_PRIVATE);
	}
}
