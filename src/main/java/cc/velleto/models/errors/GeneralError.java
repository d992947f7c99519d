/*
 * Shows an error message, given as a string resource id, in a dialog through the base class's
 * showDialog. The is_display flag, fixed in the constructor, decides whether display shows
 * anything, while forceDisplay always resolves the string and shows it.
 */
package cc.velleto.models.errors;

import android.content.Context;
import android.content.res.Resources;

import cc.velleto.models.errors.base.AbstractError;

public class GeneralError extends AbstractError
{
    public GeneralError(final int _resource, final boolean _is_display)
    {
        this.text_resource  = _resource;
        this.is_display     = _is_display;
    }
    
    //=====================================================================================
    
    @Override
    public void display(final Context context) 
    {
        if (this.is_display)
        {   
            final Resources res  = context.getResources();
            // Resources.getString throws Resources.NotFoundException when the id names no string,
            // so the id passed in must be a string resource.
            final String    text = res.getString(this.text_resource);
            this.showDialog(context, text);
        }
    }       

    //=====================================================================================
    
    @Override
    public void forceDisplay(final Context context) 
    {
        final Resources res  = context.getResources();
        final String    text = res.getString(this.text_resource);
        this.showDialog(context, text);        
    }    

    //=====================================================================================
    
    public int getText()
    {
        // Returns the resource id itself; callers resolve the text with Resources.getString.
        return this.text_resource;
    }
    
    //=====================================================================================
    
    private final int text_resource;
    private final boolean is_display;
}
