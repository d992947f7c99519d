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

  ParamSubmitThread(ParamInputListener paramParamInputListener, String paramString)
  {
    this.owner = paramParamInputListener;
    this.value = paramString;
  }

  @Override
  public final void run()
  {
    if (TextUtils.equals("msisdn", this.owner.activity.inputParam))
      this.owner.activity.setSavedMsisdn(this.value);
    else
      this.owner.activity.setSavedParam(this.owner.activity.inputParam, this.value);
  }
}
