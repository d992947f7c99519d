/*
 * Lists the active user's rooms so the viewer can pick one to invite another user into, identified
 * by the id in the "velleto.room.invited" extra. The list is requested on every onResume and
 * arrives as a "getUserMeetings" broadcast through the receiver registered from onStart to onStop.
 * updateList turns each non-face-to-face room into an invite-mode model in the gallery's single
 * column. Tapping a room sends the invite with that room's uid and closes the screen.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.RoomModelUI;
import cc.velleto.receivers.RoomInviteScreenReceiver;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.PlatformSpecificManager;

import java.util.ArrayList;

/**
 * Lists the viewer's rooms so one can be picked as the target for inviting the user whose id came
 * in "velleto.room.invited". The header plus button opens room creation.
 */
public class ActivityRoomInvite extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {
	/**
	 * Identifies the gallery's only column in every lookup, refresh and invalidate call.
	 */
	private static final int COLUMN_RADIUS = 1;
	
	private ColumnGallery gallery;
	private DataColumn column;
		
	private VelletoGeneralHeader header;
	
	private int width;
	
	private String invited;
	
	private RoomInviteScreenReceiver receiver = new RoomInviteScreenReceiver(this);
	
	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityRoomInvite.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_list);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setImageResource(R.drawable.icon_plus, 1);
		header.setTitleText(getString(R.string.my_rooms));
		header.setOnClickListener(this, 1);

		width = PlatformSpecificManager.getWidth(this);
		gallery = (ColumnGallery) findViewById(R.id.gallery);
		
		// update does nothing: the column is filled only by updateList.
		column = new DataColumn(COLUMN_RADIUS, "none", COLUMN_RADIUS) {
			
			@Override
			public void update(boolean local) {
				
			}
		};
		
		ArrayList<FlingView.ItemClickListener> clickListeners = new ArrayList<FlingView.ItemClickListener>();
		clickListeners.add(bodyClicklistener);
		
		gallery.addColumn(column, clickListeners, null, false);
		// With a single column there is nothing to scroll to sideways.
		gallery.horizontalScrollEnabled = false;
		
		// Null when the extra is missing.
		invited = getIntent().getStringExtra("velleto.room.invited");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is requested again after returning from room creation.
		RoomManager.getInstance().getUserAllMeetingList(this, Account.getInstance().getActiveUser());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		registerReceiver(receiver, receiver.getIntentFilter());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		unregisterReceiver(receiver);
	}
	
	private void updateList(Object[] data) {
		ArrayList<Item> items = new ArrayList<Item>();
		
		FlingView view = gallery.getFlingViewByRadius(COLUMN_RADIUS);
		
		for (int i = 0; i < data.length; i++) {
			// Every element is cast to Room, so the broadcast must carry only rooms. Face-to-face
			// rooms are left out of the list.
			Room room = (Room) data[i];
			
			if (room.isFace2face())
				continue;
			
			RoomModelUI model = new RoomModelUI(this, room);
			model.setFlingView(view);
			model.setInvite(true);
			
			items.add(model);
		}
		
		// Items are appended, the column is redrawn, and then its refresh state is ended.
		gallery.appendItems(items, column, view, width);
		gallery.invalidateByRadius(COLUMN_RADIUS);
		
		gallery.onRefreshCompleteByRadius(COLUMN_RADIUS);
	}
	
	private FlingView.ItemClickListener bodyClicklistener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Room room = (Room) item.getData();
			// false marks a normal room invite, and the room's uid names the target room. The
			// screen closes without waiting for a reply.
			RoomManager.getInstance().inviteToRoom(ActivityRoomInvite.this, invited, false, room.getUid());
			finish();
		}

		@Override
		public boolean isSelectable() {
			return true;
		}

		@Override
		public int getType() {
			return 6;
		}
		
	}; 

	@Override
	public void onClick(View v) {
		// The only click source is the header's plus button.
		startActivity(ActivityRoomCreate.getIntent(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		
		if ("getUserMeetings".equals(action)) {
			Parcelable[] parcel = result.getParcelableArrayExtra("velleto.room.list");
			updateList(parcel);
		}
	}
}
