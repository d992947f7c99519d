package com.obbelia.android;

import android.content.DialogInterface;

/**
 * On cancel of dialog 11, the activity is told first, then the dialog is discarded so it is
 * rebuilt next time.
 */
final class ParamCancelListener
  implements DialogInterface.OnCancelListener
{
  private ObbeliaActivity activity;

  ParamCancelListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    ObbeliaActivity.cancelActivePayment(this.activity);
    this.activity.removeDialog(11);
  }
}
