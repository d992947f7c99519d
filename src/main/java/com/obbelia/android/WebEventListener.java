package com.obbelia.android;

import android.app.Dialog;

/**
 * Reacts to web URL events. Only "obbelia:dialog/terms", ignoring case, opens the terms dialog,
 * and the rest are ignored.
 */
final class WebEventListener
  implements ValueListener
{
  private ObbeliaActivity activity;

  WebEventListener(ObbeliaActivity paramObbeliaActivity)
  {
    this.activity = paramObbeliaActivity;
  }

  @Override
  public final void onValueChanged(String paramString)
  {
    String str = "Event: " + paramString;
    if (paramString.equalsIgnoreCase("obbelia:dialog/terms"))
    {
      Dialog localDialog = ObbeliaActivity.createDefaultPriceDialog(this.activity);
      // Uses the activity's shared key listener.
      localDialog.setOnKeyListener(ObbeliaActivity.keyListener);
      localDialog.show();
    }
  }
}
