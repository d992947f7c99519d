package com.obbelia.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Entry-point Activity that starts the payment flow and dispatches its results to the callback methods.
 */
public abstract class PaymentActivity extends Activity {

    /**
     * This method starts a payment flow and returns its results in an activity result.
     *
     * @param request
     *            Payment request object
     */
    final protected void makePayment(PaymentRequest request) {
        // The payment intent is created before the request is checked, but it is only started once
        // every check below has passed.
        DebugLog.debug("Starting payment. Obbelia in-app library v7.3 build 447");
        Intent intent = new Intent(this, ObbeliaActivity.class);
        // Validate request values
        if (!request.isConsumable() && TextUtils.isEmpty(request.getProductName())) {
            throw new IllegalArgumentException("Payment is non-consumable but no valid product name was specified.");
        }
        // Validate required permissions. The host app must request these.
        requirePermission(Manifest.permission.INTERNET);
        requirePermission(Manifest.permission.ACCESS_NETWORK_STATE);
        requirePermission(Manifest.permission.READ_PHONE_STATE);
        requirePermission(Manifest.permission.RECEIVE_SMS);
        requirePermission(Manifest.permission.SEND_SMS);
        // Add data for the payment request.
        intent.putExtra("com.obbelia.android.extra.DISPLAY_STRING", request.getDisplayString());
        intent.putExtra("com.obbelia.android.extra.PRODUCT_NAME", request.getProductName());
        intent.putExtra("com.obbelia.android.extra.PRODUCT_ID", request.getSku());
        // Encodes consumable as 0 and non-consumable as 1. ServiceFetchTask relies on 1 meaning
        // non-consumable.
        intent.putExtra("com.obbelia.android.extra.PRODUCT_TYPE", request.isConsumable() ? 0 : 1);
        intent.putExtra("com.obbelia.android.extra.CREDITS_MULT", request.creditsMultiplier);
        intent.putExtra("com.obbelia.android.extra.LOGO_RESOURCE_ID", request.logoResourceId);
        // The service id and secret are sent only as a pair. If either one is empty, neither extra
        // is set.
        if (!TextUtils.isEmpty(request.getServiceId()) && !TextUtils.isEmpty(request.getAppSecret())) {
            intent.putExtra("com.obbelia.android.extra.SERVICE_ID", request.getServiceId());
            intent.putExtra("com.obbelia.android.extra.APP_SECRET", request.getAppSecret());
        }
        // This request code must match the one checked in onActivityResult, or the result is
        // passed to super instead.
        startActivityForResult(intent, 234567);
    }

    /**
     * Logs an error if the given permission is not granted.
     *
     * @param permission
     *            the permission to check
     */
    private void requirePermission(String permission) {
        // This also grants a permission held by the calling process, not only one held by this
        // app.
        if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.error(String.format("Required permission \"%s\" is NOT granted.", permission));
        }
    }

    /**
     * Reads the payment result and dispatches it to the matching callback method.
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception from reading the result or from a subclass callback is reported and
        // swallowed, so a failing callback does not propagate out of this method.
        try {
            if (requestCode == 234567) {
                // A null result intent produces no callback at all, not even onPaymentCanceled.
                if (data == null) {
                    return;
                }
                final PaymentResponse response = new PaymentResponse();
                // A missing message id reads as -1, and a missing billing status reads as 0, which
                // matches no case below.
                response.setMessageId(data.getLongExtra("com.obbelia.android.result.MESSAGEID", -1L));
                response.setBillingStatus(data.getIntExtra("com.obbelia.android.result.BILLINGSTATUS", 0));
                response.setProductName(data.getStringExtra("com.obbelia.android.result.PRODUCT_NAME"));
                response.setSku(data.getStringExtra("com.obbelia.android.result.SKU"));
                response.setPaymentCode(data.getStringExtra("com.obbelia.android.result.PAYMENT_CODE"));
                response.setUserId(data.getStringExtra("com.obbelia.android.result.USER_ID"));
                response.setServiceId(data.getStringExtra("com.obbelia.android.result.SERVICE_ID"));
                response.setCreditAmount(data.getStringExtra("com.obbelia.android.result.CREDIT_AMOUNT"));
                response.setCreditName(data.getStringExtra("com.obbelia.android.result.CREDIT_NAME"));
                response.setPriceAmount(data.getStringExtra("com.obbelia.android.result.PRICE_AMOUNT"));
                response.setPriceCurrency(data.getStringExtra("com.obbelia.android.result.PRICE_CURRENCY"));
                String debugInfo = "Payment result: " + response.getBillingStatus();
                // Cancellation is reported whatever the billing status is.
                if (resultCode == RESULT_CANCELED) {
                    onPaymentCanceled(response);
                } else if (resultCode == RESULT_OK) {
                    // Status 2 goes to onPaymentSuccess, 1 to onPaymentPending and 3 to
                    // onPaymentFailed. Any other status, or any result code other than OK or
                    // CANCELED, gets no callback.
                    switch (response.getBillingStatus()) {
                    case 2:
                        onPaymentSuccess(response);
                        break;
                    case 1:
                        onPaymentPending(response);
                        break;
                    case 3:
                        onPaymentFailed(response);
                        break;
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            DebugLog.reportException(e);
        }
    }

    /**
     * This method is called when the payment result arrives with a pending billing status.
     *
     * @param paymentResponse
     *            A {@link PaymentResponse} object that holds information related to payment.
     */
    protected void onPaymentPending(final PaymentResponse paymentResponse) {
    }

    /**
     * This method is called when the payment result arrives with a verified billing status.
     *
     * @param paymentResponse
     *            A {@link PaymentResponse} object that holds information related to payment.
     */
    protected void onPaymentSuccess(final PaymentResponse paymentResponse) {
    }

    /**
     * This method is called when the payment result arrives with a failed billing status.
     *
     * @param paymentResponse
     *            A {@link PaymentResponse} object that holds information related to payment.
     */
    protected void onPaymentFailed(final PaymentResponse paymentResponse) {
    }

    /**
     * This method is called when the payment flow returns a canceled result.
     *
     * @param paymentResponse
     *            A {@link PaymentResponse} object that holds information related to payment.
     */
    protected void onPaymentCanceled(final PaymentResponse paymentResponse) {
    }
}
