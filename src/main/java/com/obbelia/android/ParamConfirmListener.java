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

  ParamConfirmListener(ObbeliaActivity paramObbeliaActivity)
  {
    this.activity = paramObbeliaActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    for (Object localObject : ((Map)this.activity.dcbDialog.getValues()).entrySet())
    {
      Map.Entry localEntry = (Map.Entry)localObject;
      DebugLog.debug((String)localEntry.getKey() + " : " + (String)localEntry.getValue());
    }
    this.activity.obbeliaService.submitParams(this.activity.dcbDialog.getValues());
    // removeDialog discards the dialog, so the next showDialog builds it anew with fresh fields.
    this.activity.removeDialog(11);
  }
}
