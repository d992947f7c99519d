/*
 * Shows a translucent password prompt with no title, holding an edit field and OK and cancel
 * labels, both of which use this dialog as their click listener. OK only hides the dialog, while
 * cancel finishes the Activity given through setActivity, so that Activity must be set before
 * cancel can be pressed. The room is only stored and returned.
 */
package cc.velleto.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.models.Room;

public class PasswordDialog extends Dialog implements View.OnClickListener {

	private TextView password_ok;
	private TextView password_cancel;
	private EditText editText;
	private Activity activity;
	
	private Room room;
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public PasswordDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_room_password);
		editText = (EditText)findViewById(R.id.password_edit);
		password_ok = (TextView)findViewById(R.id.password_ok);
		password_ok.setOnClickListener(this);
		password_cancel = (TextView)findViewById(R.id.password_cancel);
		password_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view's id with each label's id, so clicks on any other view do
		// nothing.
		int id = v.getId();
		if (id == password_ok.getId()) {
			hide();
		} else if (password_cancel.getId() == id) {
			activity.finish();
		}
	}

}
