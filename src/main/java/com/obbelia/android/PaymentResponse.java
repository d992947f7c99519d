/*
 * Value holder for the result of one payment. It is filled either at once from a BillingModel or
 * field by field through the protected setters, as PaymentActivity.onActivityResult does from
 * intent extras. Callers outside the package read it only through the public getters. The setters
 * are final, so subclasses can use them but not override them.
 */
package com.obbelia.android;

import com.obbelia.android.lib.model.BillingModel;

public class PaymentResponse {

	private long messageId;
	private int billingStatus;
	private String productName;
	private String sku;
	private String paymentCode;
	private String userId;
	private String serviceId;
	private String creditAmount;
	private String creditName;
	private String priceCurrency;
	private String priceAmount;
	
	/**
	 * Leaves the numbers at 0 and the strings at null until setters run; PaymentActivity sets
	 * messageId to -1 when that extra is missing.
	 */
	protected PaymentResponse(){}	
	
	/**
	 * Reads all eleven values through the model's getters once, so later changes to the model do
	 * not reach this object.
	 */
	public PaymentResponse (BillingModel model) {
		this.messageId		= model.getMessageId();
		this.billingStatus	= model.getBillingStatus();
		this.productName	= model.getProductName();
		this.sku			= model.getSku();
		this.paymentCode	= model.getPaymentCode();
		this.userId			= model.getUserId();
		this.serviceId		= model.getServiceId();
		this.creditAmount	= model.getCreditAmount();
		this.creditName 	= model.getCreditName();
		this.priceCurrency 	= model.getPriceCurrency();
		this.priceAmount 	= model.getPriceAmount();
	}

	public long getMessageId() {
		return messageId;
	}

	/**
	 * PaymentActivity dispatches status 1 to onPaymentPending, 2 to onPaymentSuccess and 3 to
	 * onPaymentFailed; any other status on an OK result reaches no callback.
	 */
	public int getBillingStatus() {
		return billingStatus;
	}

	public String getProductName() {
		return productName;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getCreditName() {
		return creditName;
	}

	/**
	 * Credit and price amounts stay strings exactly as received, so callers parse them themselves.
	 */
	public String getCreditAmount() {
		return creditAmount;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	public String getPriceAmount() {
		return priceAmount;
	}

	protected final void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	protected final void setBillingStatus(int billingStatus) {
		this.billingStatus = billingStatus;
	}

	protected final void setProductName(String productName) {
		this.productName = productName;
	}

	protected final void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	protected final void setUserId(String userID) {
		this.userId = userID;
	}

	protected final void setServiceId(String serviceID) {
		this.serviceId = serviceID;
	}

	protected final void setCreditName(String creditName) {
		this.creditName = creditName;
	}

	protected final void setCreditAmount(String creditAmount) {
		this.creditAmount = creditAmount;
	}

	protected final void setPriceCurrency(String priceCurrency) {
		this.priceCurrency = priceCurrency;
	}

	protected final void setPriceAmount(String priceAmount) {
		this.priceAmount = priceAmount;
	}

	protected final void setSku(String sku) {
		this.sku = sku;
	}
	
	public String getSku() {
		return sku;
	}
}
