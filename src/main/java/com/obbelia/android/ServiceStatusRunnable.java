package com.obbelia.android;

/**
 * Sends the session's offers to the listener. session must be set whenever a listener exists.
 */
final class ServiceStatusRunnable
  implements Runnable
{
  private ObbeliaService service;

  ServiceStatusRunnable(ObbeliaService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    if (this.service.listener != null)
      this.service.listener.onPendingPayments(this.service.session.getOffers());
  }
}
