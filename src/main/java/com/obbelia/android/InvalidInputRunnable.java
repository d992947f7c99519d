package com.obbelia.android;

/**
 * Runs on the UI thread and shows dialog 10 after input failed validation.
 */
final class InvalidInputRunnable
  implements Runnable
{
  private ParamInputListener owner;

  InvalidInputRunnable(ParamInputListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    String message = "User entered an invalid value=" + this.owner.input.getText() + " for param=" + this.owner.activity.inputParam;
    this.owner.activity.showDialog(10);
  }
}
