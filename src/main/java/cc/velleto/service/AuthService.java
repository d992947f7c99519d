/*
 * Declares a wakeful intent service named after its class's simple name, which the IntentService
 * base uses for its worker thread's name.
 */
package cc.velleto.service;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class AuthService  extends WakefulIntentService
{
  public AuthService()
  {
    super( AuthService.class.getSimpleName() );
  }

  @Override
  protected void doWakefulWork( Intent intent )
  {
  }

  public static void authorizeProceed()
  {
    
    
    
  }
  
  public static void authorize()
  {
    
    
    
  }

}
