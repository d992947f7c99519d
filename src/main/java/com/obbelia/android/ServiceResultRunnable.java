package com.obbelia.android;

/**
 * Passes a service check result to the listener, or wakes a waiter when none is registered.
 */
final class ServiceResultRunnable
  implements Runnable
{
  private ObbeliaService service;
  private PromptDialog result;

  ServiceResultRunnable(ObbeliaService service, PromptDialog result)
  {
    this.service = service;
    this.result = result;
  }

  @Override
  public final void run()
  {
    if (this.service.listener != null)
    {
      this.service.listener.onError(this.result);
    }
    else
    {
      // Nobody is listening; wake up the thread waiting for the result.
      synchronized (this.service.lock)
      {
        // notify wakes one waiter only. The lock must be held, or it throws
        // IllegalMonitorStateException.
        this.service.lock.notify();
      }
    }
  }
}
