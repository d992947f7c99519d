/*
 * Runnable that puts the activity's processingMessages, one per run, into the view with id 1 of a
 * showing dialog, then schedules itself for the next index. The chain stops once the dialog is
 * hidden or the messages run out.
 */
package com.obbelia.android;

import android.app.Dialog;
import android.widget.TextView;

final class DialogTextUpdater implements Runnable {

    private ObbeliaActivity activity;
    private Dialog dialog;
    private int index;

    DialogTextUpdater(ObbeliaActivity activity, Dialog dialog, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    public final void run() {
        if (dialog.isShowing() && index < activity.processingMessages.length) {
            TextView text = (TextView) dialog.findViewById(1);
            text.setText(activity.processingMessages[index]);
            ObbeliaActivity.scheduleDialogUpdate(activity, dialog, index + 1);
        }
    }
}
