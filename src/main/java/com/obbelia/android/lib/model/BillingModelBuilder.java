package com.obbelia.android.lib.model;

import java.security.SecureRandom;

/**
 * Builds a payment: for a service and one of its prices, or, as a record of a payment the billing
 * server lists, from its service, key and payment code.
 */
public final class BillingModelBuilder {
	private BillingModel payment = new BillingModel();
	private ServiceConfig config;

	public BillingModelBuilder(ServiceConfig config) {
		this.config = config;
		payment.serviceId = config.getServiceId();
		payment.key = config.getAppId();
		payment.description = config.getName();
	}

	public BillingModelBuilder(String serviceId, String accessKey, long paymentCode) {
		payment.serviceId = serviceId;
		payment.key = accessKey;
		payment.messageId = paymentCode;
	}

	public BillingModelBuilder setPriceIndex(int index) {
		return setPriceInfo(config.getPrice(index));
	}

	/**
	 * The price entry's fields hold the price amount and currency in its service name and payment
	 * code, the price code in its keyword, the credits in its currency and message template.
	 */
	public BillingModelBuilder setPriceInfo(ServiceInfo price) {
		payment.priceAmount = price.getServiceName();
		payment.priceCurrency = price.getPaymentCode();
		payment.priceCode = price.getKeyword();
		payment.sku = price.getConfirmText();
		payment.creditName = price.getCurrency();
		payment.creditAmount = price.getAdjustedAmount();
		payment.multiplier = price.getPriceMultiplier();
		payment.confirmPattern = price.getOperator();
		payment.failedPattern = price.getNetwork();
		payment.doubleOptIn = price.getTitle() != null ? 1 : 0;
		return this;
	}

	/**
	 * Credits of the service earned by installing an offered app.
	 */
	public BillingModelBuilder setOffer(Offer offer) {
		payment.billingType = 2;
		payment.priceCode = offer.getPriceCode();
		payment.creditAmount = Integer.toString(offer.getCreditAmount());
		payment.creditName = config.getPriceCount() > 0 ? config.getPrice(0).getCurrency() : null;
		return this;
	}

	public BillingModelBuilder setUserId(String userId) {
		payment.userId = userId;
		return this;
	}

	public BillingModelBuilder setDeviceId(String deviceId) {
		return setUserId(deviceId);
	}

	/**
	 * The type, 0 consumable or 1 not, tells nothing the payment needs beyond its name.
	 */
	public BillingModelBuilder setProduct(String name, int type) {
		payment.productName = name;
		return this;
	}

	public BillingModel build() {
		if (payment.messageId == 0)
			payment.messageId = System.currentTimeMillis();
		payment.nonce = Long.toHexString(new SecureRandom().nextLong());
		payment.startTime = System.currentTimeMillis();
		return payment;
	}
}
