package com.obbelia.android;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbelia.android.lib.model.BillingModel;

/**
 * Turns a billing result into the activity result, the user feedback and the closing of the
 * screen.
 */
final class PaymentResultRunnable
  implements Runnable
{
  private ObbeliaActivity activity;
  private BillingModel payment;

  PaymentResultRunnable(ObbeliaActivity activity, BillingModel payment)
  {
    this.activity = activity;
    this.payment = payment;
  }

  @Override
  public final void run()
  {
    // A null payment counts as status 0, which cancels the payment. No extras are read from it.
    int status;
    if (this.payment == null)
      status = 0;
    else
      status = this.payment.getBillingStatus();
    if (status == 0)
    {
      this.activity.cancelPayment(true);
    }
    else
    {
      Intent intent = new Intent();
      intent.putExtra("com.obbelia.android.result.BILLINGSTATUS", status);
      intent.putExtra("com.obbelia.android.result.MESSAGEID", this.payment.getMessageId());
      intent.putExtra("com.obbelia.android.result.PRODUCT_NAME", this.payment.getProductName());
      intent.putExtra("com.obbelia.android.result.SKU", this.payment.getSku());
      intent.putExtra("com.obbelia.android.result.SERVICE_ID", this.payment.getServiceId());
      intent.putExtra("com.obbelia.android.result.USER_ID", this.payment.getUserId());
      intent.putExtra("com.obbelia.android.result.PAYMENT_CODE", this.payment.getPaymentCode());
      // Price extras are sent only when serviceConfig is set and the status is 2. Credit extras are
      // sent only for credit purchases.
      if ((this.activity.serviceConfig != null) && (status == 2))
      {
        intent.putExtra("com.obbelia.android.result.PRICE_CURRENCY", this.payment.getPriceCurrency());
        intent.putExtra("com.obbelia.android.result.PRICE_AMOUNT", this.payment.getPriceAmount());
        if (this.activity.serviceConfig.isVirtualCreditSales())
        {
          intent.putExtra("com.obbelia.android.result.CREDIT_NAME", this.payment.getCreditName());
          intent.putExtra("com.obbelia.android.result.CREDIT_AMOUNT", this.payment.getCreditAmount());
        }
      }
      // -1 is RESULT_OK. It is set for every non-zero status, and the real status travels in the
      // BILLINGSTATUS extra.
      this.activity.setResult(-1, intent);
      String toastText = null;
      // Billing type 2 always shows dialog 0 and a toast with the credit amount and name. The
      // success text is used only for status 2.
      if (this.payment.getBillingType() == 2)
      {
        this.activity.showDialog(0);
        if (status == 2)
          toastText = String.format(ResourceLoader.getString(this.activity, "getjar_success", new String[0]), this.payment.getCreditAmount(), this.payment.getCreditName());
        else
          toastText = String.format(ResourceLoader.getString(this.activity, "getjar_fail", new String[0]), this.payment.getCreditAmount(), this.payment.getCreditName());
      }
      else
      {
        switch (status)
        {
        case 1:
          this.activity.showDialog(7);
          break;
        case 2:
          // Without serviceConfig, status 2 is reported as an already purchased non-consumable.
          if (this.activity.serviceConfig != null)
          {
            String price = this.payment.getPriceAmount() + " " + this.payment.getPriceCurrency();
            String product = this.activity.getIntent().getStringExtra("com.obbelia.android.extra.DISPLAY_STRING");
            // For credit purchases, the credit amount and name replace the display string from the
            // launching intent.
            if (this.activity.serviceConfig.isVirtualCreditSales())
              product = this.payment.getCreditAmount() + " " + this.payment.getCreditName();
            if (!(TextUtils.isEmpty(product)))
              toastText = String.format(ResourceLoader.getString(this.activity, "payment_success_product", price, product), price, product);
            else
              toastText = String.format(ResourceLoader.getString(this.activity, "payment_success", new String[0]), price);
          }
          else
          {
            toastText = String.format(ResourceLoader.getString(this.activity, "nonconsumable_already_purchased", new String[0]));
          }
          break;
        case 3:
          this.activity.showDialog(8);
          break;
        default:
          break;
        }
      }
      if (toastText != null)
        Toast.makeText(this.activity, toastText, 1).show();
      // Statuses 1 and 3 keep the activity open. Every other non-zero status finishes it.
      // An offer's (billing type 2) status 1 or 3 ends it instead, as failed.
      if ((status != 1) && (status != 3))
        this.activity.finish();
      else if (this.payment.getBillingType() == 2)
        this.activity.finishPayment();
    }
  }
}
