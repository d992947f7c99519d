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

  ParamInputListener(ObbeliaActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    // Input is accepted when it is non-empty and either no pattern is set or the whole text
    // matches. String.matches needs a full match, so "12a" fails "[0-9]+".
    if (!(TextUtils.isEmpty(this.input.getText())) && ((TextUtils.isEmpty(this.activity.inputPattern)) || (this.input.getText().toString().matches(this.activity.inputPattern))))
    {
      EditText inputField = (EditText)((Dialog)dialog).findViewById(42);
      TextView label = (TextView)((Dialog)dialog).findViewById(43);
      String value = inputField.getText().toString();
      String message = "User entered a value=" + value + " for param=" + this.activity.inputParam;
      HashMap params = new HashMap(1);
      params.put(this.activity.inputParam, value);
      this.activity.obbeliaService.submitParams(params);
      // Saving runs on its own thread, not in the click callback.
      if ((this.activity.inputRemember) && (!(TextUtils.isEmpty(value))))
        new ParamSubmitThread(this, value).start();
      // Resets the fields so the dialog opens empty, as plain text, if it is shown again.
      if (inputField != null)
      {
        inputField.setText("");
        inputField.setError(null);
        inputField.setInputType(1);
        inputField.setTransformationMethod(null);
      }
      if (label != null)
        label.setText("");
    }
    else
    {
      // Posted to the input view's queue, so the dialog opens after this callback returns.
      this.input.getHandler().post(new InvalidInputRunnable(this));
    }
  }
}
