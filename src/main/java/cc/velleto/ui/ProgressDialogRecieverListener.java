/*
 * A progress dialog that also acts as the listener of a SocialGroupsReceiver, which it creates for
 * itself. When an intent carries the room list extra, it passes the groups, its IShare and its
 * SharedObject to SocialManager's after-groups dialog builder, together with itself.
 */
package cc.velleto.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.SocialManager;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.receivers.SocialGroupsReceiver;
import cc.velleto.utils.share.IShare;

import java.util.ArrayList;

public class ProgressDialogRecieverListener extends ProgressDialog implements ActivityReceiverListener {

    private SocialGroupsReceiver receiver;
    private IShare share;
    private SharedObject object;

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void show() {

        super.show();
    }

    public ProgressDialogRecieverListener(Context context, IShare share,
                                          SharedObject object) {
        super(context);
        // The receiver holds this dialog as its listener, so onReceive is the path by which group
        // lists reach it.
        receiver = new SocialGroupsReceiver(this);
        this.context = context;
        this.share = share;
        this.object = object;
    }

    private Context context;

    @Override
    public void onReceive(Intent intent) {
        // Intents without the "velleto.room.list" extra are ignored and leave the dialog unchanged.
        if (intent.hasExtra("velleto.room.list")) {
            // Reads the extra as a list of parcelable SocialGroup objects, under the same key
            // checked just above.
            ArrayList<SocialGroup> groups = intent.getParcelableArrayListExtra("velleto.room.list");
            SocialManager.getInstance()
                    .buildAfterGroupsReceivedDialog(getContext(), this, share, groups, object);
        }
    }
}
