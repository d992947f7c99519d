/*
 * Shows the fixed not-enough-money message, with display always on. When the error is sent on, it
 * rebroadcasts the request, but only for the two method names in continueActions.
 */
package cc.velleto.models.errors;

import android.content.Context;
import android.content.Intent;

import cc.velleto.R;

import java.util.ArrayList;

public class NotEnoughMoneyError extends GeneralError
{
    public NotEnoughMoneyError()
    {
        super(R.string.error_not_enough_money, true);
    }

    //=====================================================================================
    
    private static final ArrayList<String> continueActions = new ArrayList<String>();

    static
    {
        continueActions.add("createRoom");
        continueActions.add("editRoom");
    }
    
    //=====================================================================================
    
    @Override
    public void display(final Context context)
    {        
        super.display(context);
    }
    
    //=====================================================================================
    
    @Override
    public void forceDisplay(final Context context)
    {
        // Calls display rather than forceDisplay; the dialog still shows because the constructor
        // passes true for is_display.
        super.display(context);
    }   
    
    //=====================================================================================
    
    @Override
    public void continuteErrorSend(final Context context, final Intent intent)
    {
        super.continuteErrorSend(context, intent);
        
        final String method_name = intent.getStringExtra("velleto.proto.method.name");
        // A missing method name, or one outside the list such as "joinRoom", stops here without a
        // broadcast.
        if (method_name != null && continueActions.contains(method_name)) 
        {
            // The new intent's action is the method name itself, e.g. "createRoom", and it carries
            // every extra of the original intent; getExtras is non-null here because an extra was
            // just read from it.
            final Intent new_intent = new Intent(method_name);            
            new_intent.putExtras(intent.getExtras());            
            context.getApplicationContext().sendBroadcast(new_intent);            
        }
    }
}
