package com.obbelia.android;

import android.text.TextUtils;

/**
 * Stores the entered value. "msisdn" goes to its own saved slot, and every other parameter is
 * saved under its name.
 */
final class ParamSubmitThread extends Thread
{
  private ParamInputListener owner;
  private String value;

  ParamSubmitThread(ParamInputListener owner, String value)
  {
    this.owner = owner;
    this.value = value;
  }

  @Override
  public final void run()
  {
    if (TextUtils.equals("msisdn", this.owner.activity.inputParam))
      ObbeliaActivity.savePhoneNumber(this.owner.activity, this.value);
    else
      ObbeliaActivity.saveInputValue(this.owner.activity, this.owner.activity.inputParam, this.value);
  }
}
