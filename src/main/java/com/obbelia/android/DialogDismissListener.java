/*
 * Cancel handler that shows the dialog id given at construction, so one class can route a cancel
 * to any chosen dialog.
 */
package com.obbelia.android;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnCancelListener {

    private ObbeliaActivity activity;
    private int dialogId;

    DialogDismissListener(ObbeliaActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.showDialog(dialogId);
    }
}
