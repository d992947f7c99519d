package com.obbelia.android;

import android.text.TextUtils;

/**
 * Use this builder to create new payment request objects.
 */
public class PaymentRequestBuilder {

    /**
     * Every setter changes this one instance and build() returns it. Calling build() twice
     * therefore gives the same object, and later setter calls still change it.
     */
    private PaymentRequest request = new PaymentRequest();

    /**
     * Defines if this payment request is for a consumable item.
     * 
     * @param consumable
     *            true for consumable items, false for non-consumable items
     */
    public PaymentRequestBuilder setConsumable(boolean consumable) {
        request.consumable = consumable;
        return this;
    }

    /**
     * Sets the display string used as title for the billing related dialogs displayed to the customer.
     * 
     * @param displayString
     *            The title to display, for example "Purchase VIP status" or "Buy some credits"
     */
    public PaymentRequestBuilder setDisplayString(String displayString) {
        request.displayString = displayString;
        return this;
    }

    /**
     * <p>
     * Sets the name of the item to be purchased.
     * </p>
     * 
     * <p>
     * <b>Warning:</b> This method is mandatory for non-consumable items and optional otherwise.
     * </p>
     * 
     * @param productName
     *            The name of the item
     */
    public PaymentRequestBuilder setProductName(String productName) {
        // The name is stored after ObbeliaUtils.sanitizeName, so the value that is checked and sent
        // may differ from the argument.
        request.productName = ObbeliaUtils.sanitizeName(productName);
        return this;
    }

    /**
     * Sets the serviceId and appSecret values to be used with this payment
     * 
     * @param serviceId
     * @param appSecret
     */
    public PaymentRequestBuilder setService(String serviceId, String appSecret) {
        request.serviceId = serviceId;
        request.appSecret = appSecret;
        return this;
    }

    /**
     * Sets the SKU of the item to be purchased.
     * 
     * @param sku
     *            The SKU of purchase
     */
    public PaymentRequestBuilder setSku(String sku) {
        // The SKU is sanitized the same way as the product name before it is stored.
        request.sku = ObbeliaUtils.sanitizeName(sku);
        return this;
    }

    /**
     * Sets the credits multiplier making the displayed credits differ from real credits.
     * 
     * @param mult
     *            credits multiplier
     */
    public PaymentRequestBuilder setCreditsMultiplier(double mult) {
        // The value is passed on unchecked, so zero or negative multipliers reach the payment
        // activity as given.
        request.creditsMultiplier = mult;
        return this;
    }

    /**
     * Sets an icon for the dialog which will be shown to the customer.
     * 
     * @param resourceId
     *            The resource id of an image.
     */
    public PaymentRequestBuilder setIcon(int resourceId) {
        request.logoResourceId = resourceId;
        return this;
    }

    /**
     * Validates the PaymentRequest parameters, throwing {@link IllegalStateException} if the required parameters are missing or
     * invalid.
     * 
     * @throws IllegalStateException
     *             if the parameters are invalid.
     */
    public PaymentRequest build() {
        // Non-consumable items need a product name, because purchases of that type are looked up
        // by it.
        if (!request.consumable && TextUtils.isEmpty(request.productName)) {
            throw new IllegalStateException(
                    "Product name is empty or invalid. Please specify a valid product name for non-consumable item by calling setProductName().");
        }
        // The serviceId and appSecret are required only when ServiceConfig.load() returns null.
        // When that call returns a configuration, both may stay empty.
        if (ServiceConfig.load() == null && (TextUtils.isEmpty(request.serviceId) || TextUtils.isEmpty(request.appSecret))) {
            throw new IllegalStateException(
                    "No valid serviceId/appSecret found in bundled resources. You probably want to specify service manually by calling setService(String, String)");
        }
        return request;
    }
}
