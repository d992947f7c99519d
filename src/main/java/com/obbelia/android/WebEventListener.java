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

  WebEventListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onValueChanged(String url)
  {
    String message = "Event: " + url;
    if (url.equalsIgnoreCase("obbelia:dialog/terms"))
    {
      Dialog dialog = ObbeliaActivity.createDefaultPriceDialog(this.activity);
      // Uses the activity's shared key listener.
      dialog.setOnKeyListener(ObbeliaActivity.keyListener);
      dialog.show();
    }
  }
}
