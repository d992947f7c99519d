package com.obbelia.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Handles the OK button of the single-parameter input dialog. Valid input is submitted. Anything
 * else brings up the invalid-input dialog.
 */
final class ParamInputListener
  implements DialogInterface.OnClickListener
{
  final ObbeliaActivity activity;
  final EditText input;

  ParamInputListener(ObbeliaActivity paramObbeliaActivity, EditText paramEditText)
  {
    this.activity = paramObbeliaActivity;
    this.input = paramEditText;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Input is accepted when it is non-empty and either no pattern is set or the whole text
    // matches. String.matches needs a full match, so "12a" fails "[0-9]+".
    if (!(TextUtils.isEmpty(this.input.getText())) && ((TextUtils.isEmpty(this.activity.inputPattern)) || (this.input.getText().toString().matches(this.activity.inputPattern))))
    {
      EditText localEditText = (EditText)((Dialog)paramDialogInterface).findViewById(42);
      TextView localTextView = (TextView)((Dialog)paramDialogInterface).findViewById(43);
      String str1 = localEditText.getText().toString();
      String str2 = "User entered a value=" + str1 + " for param=" + this.activity.inputParam;
      HashMap localHashMap = new HashMap(1);
      localHashMap.put(this.activity.inputParam, str1);
      this.activity.obbeliaService.submitParams(localHashMap);
      // Saving runs on its own thread, not in the click callback.
      if ((this.activity.inputRemember) && (!(TextUtils.isEmpty(str1))))
        new ParamSubmitThread(this, str1).start();
      // Resets the fields so the dialog opens empty, as plain text, if it is shown again.
      if (localEditText != null)
      {
        localEditText.setText("");
        localEditText.setError(null);
        localEditText.setInputType(1);
        localEditText.setTransformationMethod(null);
      }
      if (localTextView != null)
        localTextView.setText("");
    }
    else
    {
      // Posted to the input view's queue, so the dialog opens after this callback returns.
      this.input.getHandler().post(new InvalidInputRunnable(this));
    }
  }
}
