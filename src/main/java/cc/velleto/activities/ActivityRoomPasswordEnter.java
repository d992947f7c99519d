/*
 * Asks for a password to a protected room and sends it with a chat request for the room given as
 * "velleto.room". Two InputFilters are set on the field: the password filter and any filters
 * already on it. Answers arrive through the receiver registered from onStart to onStop. A
 * "getRoomChat" answer without an error code marks the user as a member and opens the room's chat.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Room;
import cc.velleto.receivers.RoomPasswordScreenReceiver;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.PasswordInputFilter;
import cc.velleto.utils.TypefaceManager;

/**
 * Asks for a room password and sends it with a chat request for the room passed as "velleto.room";
 * header button 1 submits.
 */
public class ActivityRoomPasswordEnter extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {
	private VelletoGeneralHeader header;
	private EditText editText;
	private Room room;
	
	private RoomPasswordScreenReceiver receiver = new RoomPasswordScreenReceiver(this);
	
	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityRoomPasswordEnter.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_password_enter);
		
		room = getIntent().getParcelableExtra("velleto.room");
		
		findViewById(R.id.velleto_logo).setVisibility(View.GONE);
		
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setOnClickListener(this, 1);
		
		editText = (EditText) findViewById(R.id.edit_text);
		editText.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		
		// Keep the existing filters and append the password filter
		InputFilter[] filters = editText.getFilters();
		// The array is one longer than the old one, so existing filters such as a length limit
		// stay. With one old filter, it stays at index 0 and the password filter goes to index 1.
		InputFilter[] filters_new = new InputFilter[filters.length + 1];
		int i = 0;
		for (InputFilter f : filters) {
			filters_new[i] = f;
			i++;
		}
		filters_new[filters.length] = new PasswordInputFilter();
		// A masked password field whose keyboard offers no word suggestions.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editText.setFilters(filters_new);
		
	}

	@Override
	public void onClick(View v) {
		// Each tap sends a new request with the text as it is now.
		RoomManager.getInstance().getRoomChat(this, room, editText.getText().toString(), 0, 10);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(receiver, receiver.getIntentFilter());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered; it is
			// swallowed here.
			unregisterReceiver(receiver);
		} catch(IllegalArgumentException ex) {
			
		}
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		
		// On an error the screen stays open, so the user can try again.
		if(!result.hasExtra("velleto.error.code")) {
			if(action.equals("getRoomChat")) {
				// The right password made the user a member: the chat opens without it.
				room.setI_am_member(true);
				Intent intent = ActivityRoomBubbles.getIntent(this);
				intent.putExtra("velleto.room", room);
				startActivity(intent);
				// Finishing means going back from the chat skips this screen.
				finish();
			}
		}
	}
}
