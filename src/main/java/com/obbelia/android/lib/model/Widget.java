package com.obbelia.android.lib.model;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.obbelia.android.ObbeliaActivity;

import java.util.Locale;

/**
 * Payment through the billing server's web page instead of the operator's billing, for devices
 * where that is enabled. Its service has DCB status 3.
 */
public final class Widget {
	public static boolean enabled = false;

	public static ServiceConfig createConfig(String serviceId, String appSecret) {
		ServiceConfig config = new ServiceConfig(serviceId, appSecret);
		config.setDcbStatus(3);
		return config;
	}

	public static ServiceConfig fetchService(String serviceId, String appSecret) {
		return createConfig(serviceId, appSecret);
	}

	/**
	 * The page, signed with the app secret, takes the payment; the fetch error, if any, tells it
	 * why the operator's billing was not used.
	 */
	public static Dialog createDialog(ObbeliaActivity activity, BillingModel payment, String appSecret, String sku,
			String displayString, double multiplier, int errorCode) {
		WebView page = new WebView(activity);
		page.setWebViewClient(new ObbeliaWebViewClient(activity));
		page.loadUrl(Uri.parse("https://payments.example/api/widget").buildUpon()
				.appendQueryParameter("service_id", payment.getServiceId())
				.appendQueryParameter("payment_code", payment.getPaymentCode())
				.appendQueryParameter("product_name", payment.getProductName())
				.appendQueryParameter("sku", sku)
				.appendQueryParameter("display", displayString)
				.appendQueryParameter("multiplier", String.format(Locale.ENGLISH, "%.2f", multiplier))
				.appendQueryParameter("error", Integer.toString(errorCode))
				.appendQueryParameter("sig", com.obbelia.android.ObbeliaUtils.md5Hex(payment.getServiceId()
						+ payment.getPaymentCode() + appSecret)).build().toString());
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(page);
		return dialog;
	}

	/** The page keeps its state between showings. */
	public static void updateDialog(Dialog dialog, BillingModel payment, ObbeliaActivity activity, ServiceConfig service) {
	}
}
