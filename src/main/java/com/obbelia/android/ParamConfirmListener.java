package com.obbelia.android;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Submits every value from parameter dialog 11, logging each key and value first.
 */
final class ParamConfirmListener
  implements DialogInterface.OnClickListener
{
  private ObbeliaActivity activity;

  ParamConfirmListener(ObbeliaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    for (Object item : ((Map)this.activity.dcbDialog.getValues()).entrySet())
    {
      Map.Entry entry = (Map.Entry)item;
      DebugLog.debug((String)entry.getKey() + " : " + (String)entry.getValue());
    }
    this.activity.obbeliaService.submitParams(this.activity.dcbDialog.getValues());
    // removeDialog discards the dialog, so the next showDialog builds it anew with fresh fields.
    this.activity.removeDialog(11);
  }
}
