/*
 * Shows one fixed server-exception message in a dialog, whatever the error holds; forceDisplay
 * just calls display, so both behave the same.
 */
package cc.velleto.models.errors;

import android.content.Context;
import android.content.res.Resources;

import cc.velleto.R;
import cc.velleto.models.errors.base.AbstractError;

public class ServerExceptionError extends AbstractError
{
    @Override
    public void display(final Context context) 
    {
        final Resources res  = context.getResources();
        // The text is resolved from the given context on each call, so it follows that context's
        // resources.
        final String    text = res.getString(R.string.error_other_server_exception);
        this.showDialog(context, text);
    }
    
    //=====================================================================================
    
    @Override
    public void forceDisplay(final Context context)
    {
        this.display(context);
    }
}
