/*
 * Declares a wakeful intent service; the constructor passes the class's simple name to the
 * superclass, which IntentService uses to name its worker thread.
 */
package cc.velleto.service;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class AmazonUploadService extends WakefulIntentService                                          
{
  public AmazonUploadService( String name )
  {
    super( AmazonUploadService.class.getSimpleName() );
  } 
  
  
  @Override
  protected void doWakefulWork( Intent intent )
  {
    
  }
  
  
  public static void upload( )
  {
    
    
  }

}
