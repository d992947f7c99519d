package com.obbelia.android;

import android.os.Binder;

/**
 * Binder that returns the service object itself, so it works only for clients in the same process.
 */
public final class ServiceBinder extends Binder
{
  private ObbeliaService service;

  public ServiceBinder(ObbeliaService service)
  {
    this.service = service;
  }

  public final ObbeliaService getService()
  {
    return this.service;
  }
}
