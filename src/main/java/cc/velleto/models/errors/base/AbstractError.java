package cc.velleto.models.errors.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

/**
 * An error the server or the app reports. GlobalErrorReceiver shows it on the current activity
 * and then lets it continue with the intent that carried it.
 */
public abstract class AbstractError
{
    public abstract void display(final Context context);

    //=====================================================================================

    public abstract void forceDisplay(final Context context);

    //=====================================================================================

    /**
     * Nothing more happens by default; subclasses may act on the failed request's intent.
     */
    public void continuteErrorSend(final Context context, final Intent intent)
    {
    }

    //=====================================================================================

    protected void showDialog(final Context context, final String text)
    {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
