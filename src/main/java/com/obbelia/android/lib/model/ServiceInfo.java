/*
 * Holds the text, price and operator fields of one service as a Serializable bean. Most members
 * are plain accessors. priceAmount and messageTemplate have setters only and are read through the
 * two derived values: getAdjustedAmount scales the price by priceMultiplier when scalable, and
 * getFormattedMessage puts that scaled price into the message template.
 */
package com.obbelia.android.lib.model;

import java.io.Serializable;

public final class ServiceInfo implements Serializable {

    private String serviceName;

    private String paymentCode;

    private String keyword;

    private boolean enabled;

    private String shortCode;

    private String headerText;

    private String priceText;

    private String priceAmount;

    private String currency;

    private String title;

    private String messageTemplate;

    private String description;

    private String imageUrl;

    private boolean confirmRequired;

    private String displayText;

    private String network;

    private String operator;

    private String country;

    /**
     * Defaults to true, so prices are scaled unless setScalable(false) is called.
     */
    private boolean scalable = true;

    private String confirmText;

    /**
     * A value of 1.0 leaves an integer price unchanged, so 150 * 1.0 gives 150.
     */
    private double priceMultiplier = 1.0;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(final String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(final String keyword) {
        this.keyword = keyword;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(final String shortCode) {
        this.shortCode = shortCode;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(final String headerText) {
        this.headerText = headerText;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(final String priceText) {
        this.priceText = priceText;
    }

    public void setPriceAmount(final String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getTitle() {
        return title;
    }

    public void setMessageTemplate(final String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(final String displayText) {
        this.displayText = displayText;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(final String network) {
        this.network = network;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public double getPriceMultiplier() {
        return priceMultiplier;
    }

    public void setConfirmText(final String confirmText) {
        this.confirmText = confirmText;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(final boolean scalableValue) {
        this.scalable = scalableValue;
    }

    public void setPriceMultiplier(final double priceMultiplierValue) {
        this.priceMultiplier = priceMultiplierValue;
    }

    /**
     * Replaces the first match of priceAmount in messageTemplate, and replaceFirst treats
     * priceAmount as a regular expression. With template "Send 150 to pay", priceAmount "150" and
     * multiplier 1.5, the result is "Send 225 to pay". When scalable is false or priceAmount is
     * null, the template is returned unchanged.
     */
    public String getFormattedMessage() {
        String msg = messageTemplate;
        if (scalable && (priceAmount != null)) {
            String price = getAdjustedAmount();
            if (price != null) {
                msg = messageTemplate.replaceFirst(priceAmount, price);
            }
        }

        return msg;
    }

    /**
     * Parses priceAmount as an int, multiplies it and rounds down, so 99 * 0.5 = 49.5 gives "49".
     * A value that is not an integer, such as "1.99", or null makes parseInt throw
     * NumberFormatException and is returned unscaled. Any value is also returned unscaled when
     * scalable is false.
     */
    public String getAdjustedAmount() {
        String amount = priceAmount;
        if (scalable) {
            try {
                amount = Integer.toString((int) Math.floor(Integer.parseInt(priceAmount)
                        * priceMultiplier));
            }
            catch (final NumberFormatException e) {
                // Keep the unscaled amount
            }
        }

        return amount;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmRequired(final boolean confirmRequired) {
        this.confirmRequired = confirmRequired;
    }

    @Override
    public String toString() {
        
        return null;
    }

}
