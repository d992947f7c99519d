package com.obbelia.android;

/**
 * Use {@link PaymentRequestBuilder} to create payment request objects.
 * 
 */
public class PaymentRequest {

	/**
	 * Fields are package-private so PaymentRequestBuilder can set them directly. The defaults are
	 * no logo (-1), a multiplier of 1.0, and consumable.
	 */
	String		displayString;
	String		productName;
	String		sku;
	String		serviceId;
	String		appSecret;
	int			logoResourceId		= -1;
	double		creditsMultiplier	= 1.0;
	boolean		consumable			= true;

	PaymentRequest() {
		// This class is not meant to be instantiated directly. Use PaymentRequestBuilder to create new requests.
	}

	final boolean isConsumable() {
		return consumable;
	}

	protected final String getDisplayString() {
		return displayString;
	}

	protected final String getProductName() {
		return productName;
	}

	protected final String getServiceId() {
		return serviceId;
	}

	protected final String getAppSecret() {
		return appSecret;
	}

	protected final String getSku() {
		return sku;
	}
}
