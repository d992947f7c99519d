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

  PaymentResultRunnable(ObbeliaActivity paramObbeliaActivity, BillingModel paramBillingModel)
  {
    this.activity = paramObbeliaActivity;
    this.payment = paramBillingModel;
  }

  @Override
  public final void run()
  {
    // A null payment counts as status 0, which cancels the payment. No extras are read from it.
    int i;
    if (this.payment == null)
      i = 0;
    else
      i = this.payment.getBillingStatus();
    if (i == 0)
    {
      this.activity.cancelPayment(true);
    }
    else
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("com.obbelia.android.result.BILLINGSTATUS", i);
      localIntent.putExtra("com.obbelia.android.result.MESSAGEID", this.payment.getMessageId());
      localIntent.putExtra("com.obbelia.android.result.PRODUCT_NAME", this.payment.getProductName());
      localIntent.putExtra("com.obbelia.android.result.SKU", this.payment.getSku());
      localIntent.putExtra("com.obbelia.android.result.SERVICE_ID", this.payment.getServiceId());
      localIntent.putExtra("com.obbelia.android.result.USER_ID", this.payment.getUserId());
      localIntent.putExtra("com.obbelia.android.result.PAYMENT_CODE", this.payment.getPaymentCode());
      // Price extras are sent only when serviceConfig is set and the status is 2. Credit extras are
      // sent only for credit purchases.
      if ((this.activity.serviceConfig != null) && (i == 2))
      {
        localIntent.putExtra("com.obbelia.android.result.PRICE_CURRENCY", this.payment.getPriceCurrency());
        localIntent.putExtra("com.obbelia.android.result.PRICE_AMOUNT", this.payment.getPriceAmount());
        if (this.activity.serviceConfig.isVirtualCreditSales())
        {
          localIntent.putExtra("com.obbelia.android.result.CREDIT_NAME", this.payment.getCreditName());
          localIntent.putExtra("com.obbelia.android.result.CREDIT_AMOUNT", this.payment.getCreditAmount());
        }
      }
      // -1 is RESULT_OK. It is set for every non-zero status, and the real status travels in the
      // BILLINGSTATUS extra.
      this.activity.setResult(-1, localIntent);
      String str = null;
      // Billing type 2 always shows dialog 0 and a toast with the credit amount and name. The
      // success text is used only for status 2.
      if (this.payment.getBillingType() == 2)
      {
        this.activity.showDialog(0);
        if (i == 2)
          str = String.format(ResourceLoader.getString(this.activity, "getjar_success", new String[0]), this.payment.getCreditAmount(), this.payment.getCreditName());
        else
          str = String.format(ResourceLoader.getString(this.activity, "getjar_fail", new String[0]), this.payment.getCreditAmount(), this.payment.getCreditName());
      }
      else
      {
        switch (i)
        {
        case 1:
          this.activity.showDialog(7);
          break;
        case 2:
          // Without serviceConfig, status 2 is reported as an already purchased non-consumable.
          if (this.activity.serviceConfig != null)
          {
            String str1 = this.payment.getPriceAmount() + " " + this.payment.getPriceCurrency();
            String str2 = this.activity.getIntent().getStringExtra("com.obbelia.android.extra.DISPLAY_STRING");
            // For credit purchases, the credit amount and name replace the display string from the
            // launching intent.
            if (this.activity.serviceConfig.isVirtualCreditSales())
              str2 = this.payment.getCreditAmount() + " " + this.payment.getCreditName();
            if (!(TextUtils.isEmpty(str2)))
              str = String.format(ResourceLoader.getString(this.activity, "payment_success_product", str1, str2), str1, str2);
            else
              str = String.format(ResourceLoader.getString(this.activity, "payment_success", new String[0]), str1);
          }
          else
          {
            str = String.format(ResourceLoader.getString(this.activity, "nonconsumable_already_purchased", new String[0]));
          }
          break;
        case 3:
          this.activity.showDialog(8);
          break;
        default:
          break;
        }
      }
      if (str != null)
        Toast.makeText(this.activity, str, 1).show();
      // Statuses 1 and 3 keep the activity open. Every other non-zero status finishes it.
      // An offer's (billing type 2) status 1 or 3 ends it instead, as failed.
      if ((i != 1) && (i != 3))
        this.activity.finish();
      else if (this.payment.getBillingType() == 2)
        this.activity.finishPayment();
    }
  }
}
