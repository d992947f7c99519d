package cc.velleto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.StreamManager;
import cc.velleto.models.Message;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.MessageModelUI;
import cc.velleto.models.ui.RoomModelUI;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.receivers.RoomsScreenReceiver;
import cc.velleto.receivers.StreamScreenReceiver;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.dialogs.RoomsSecondTooltipDialog;
import cc.velleto.ui.dialogs.RoomsTooltipDialog;
import cc.velleto.ui.dialogs.StreamSecondTooltipDialog;
import cc.velleto.ui.dialogs.StreamTooltipDialog;
import cc.velleto.ui.dialogs.TooltipDialog;
import cc.velleto.ui.tips.ITipCloseListener;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.PlatformSpecificManager;
import cc.velleto.utils.VelletoPreferences;

import java.util.ArrayList;

/**
 * The dialogs tab. Its three modes list the face-to-face dialogs, the chat rooms around and the
 * local stream (messages posted nearby). A row opens the chat, the password screen of a secured
 * room or the message; the header button creates a room or writes a message.
 */
public class ActivityDialogWorkspace extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {
	/**
	 * The single column is addressed by this radius in every gallery call.
	 */
	private static final int COLUMN_RADIUS = 1;
	private static final int MODE_DIALOGS = 1;
	private static final int MODE_CHAT = 2;
	private static final int MODE_LOCAL = 3;
	private static final int COUNT = 20;

	private VelletoGeneralHeader header;
	private TextView modeDialogs;
	private TextView modeChat;
	private TextView modeLocal;
	private ColumnGallery gallery;
	private DataColumn column;
	private FlingView flingView;
	private int width;
	private int screenMode = MODE_DIALOGS;

	private ActivityReceiver roomsReceiver = new RoomsScreenReceiver(this);
	private ActivityReceiver streamReceiver = new StreamScreenReceiver(this);

	/**
	 * The first requests may go out before the sign-in; the list is asked again once it is done.
	 */
	private BroadcastReceiver appEnterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			column.update(false);
		}
	};

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityDialogWorkspace.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialogs_workspace);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setMode(UIConstants.TITLE_MODE_SINGLE_BUTTON);
		header.getLogoImageView().setVisibility(View.GONE);
		header.setImageResource(R.drawable.icon_plus, 1);
		header.setOnClickListener(this, 1);

		modeDialogs = (TextView) findViewById(R.id.mode_dialogs);
		modeChat = (TextView) findViewById(R.id.mode_chat);
		modeLocal = (TextView) findViewById(R.id.mode_local);
		modeDialogs.setOnClickListener(this);
		modeChat.setOnClickListener(this);
		modeLocal.setOnClickListener(this);

		width = PlatformSpecificManager.getWidth(this);
		gallery = (ColumnGallery) findViewById(R.id.gallery);
		gallery.horizontalScrollEnabled = false;

		// The request follows the mode; the reply comes back through onReceive.
		column = new DataColumn(COLUMN_RADIUS, "", COLUMN_RADIUS) {

			@Override
			public void update(boolean local) {
				int[] radiuses = Account.getInstance().getRadiuses();
				if (screenMode == MODE_DIALOGS) {
					RoomManager.getInstance().getF2FRoomsList(ActivityDialogWorkspace.this);
				} else if (screenMode == MODE_CHAT) {
					RoomManager.getInstance().update(ActivityDialogWorkspace.this, COUNT, radiuses[1],
							Rooms.GetRoomsListRequest.RoomsListType.TYPE_ROOMS);
				} else {
					StreamManager.getInstance().update(ActivityDialogWorkspace.this, COUNT, radiuses[0], true);
				}
			}
		};

		ArrayList<FlingView.ItemClickListener> clickListeners = new ArrayList<FlingView.ItemClickListener>();
		clickListeners.add(bodyClickListener);
		flingView = gallery.addColumn(column, clickListeners, null, false);
		setMode(MODE_DIALOGS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(roomsReceiver, roomsReceiver.getIntentFilter());
		registerReceiver(streamReceiver, streamReceiver.getIntentFilter());
		registerReceiver(appEnterReceiver, new IntentFilter("cc.velleto.auth_complete"));
		column.update(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(roomsReceiver);
		unregisterReceiver(streamReceiver);
		unregisterReceiver(appEnterReceiver);
	}

	private void setMode(int screenMode) {
		this.screenMode = screenMode;
		modeDialogs.setSelected(screenMode == MODE_DIALOGS);
		modeChat.setSelected(screenMode == MODE_CHAT);
		modeLocal.setSelected(screenMode == MODE_LOCAL);
		if (screenMode == MODE_DIALOGS) {
			header.setTitleText(getString(R.string.face_2_face));
		} else if (screenMode == MODE_CHAT) {
			header.setTitleText(getString(R.string.rooms));
		} else {
			header.setTitleText(getString(R.string.local_title));
		}
		// Face-to-face dialogs are opened from a profile, so there is nothing to create here.
		header.setImageResourceVisibility(1, screenMode == MODE_DIALOGS ? View.GONE : View.VISIBLE);
		updateList(new Parcelable[0]);
		if (screenMode != MODE_DIALOGS) {
			showTip(screenMode == MODE_CHAT);
		}
	}

	/**
	 * First-use tips of the rooms or the local stream: the first tooltip, then the second, each
	 * shown until it has been closed once.
	 */
	private void showTip(final boolean rooms) {
		final VelletoPreferences preferences = VelletoPreferences.getInstance(this);
		final boolean first = rooms ? preferences.isShowTipRooms1() : preferences.isShowTipStream1();
		if (!first && !(rooms ? preferences.isShowTipRooms2() : preferences.isShowTipStream2())) {
			return;
		}
		TooltipDialog dialog;
		if (first) {
			dialog = rooms ? new RoomsTooltipDialog(this) : new StreamTooltipDialog(this);
		} else {
			dialog = rooms ? new RoomsSecondTooltipDialog(this) : new StreamSecondTooltipDialog(this);
		}
		dialog.setToolpitCloseListener(new ITipCloseListener() {
			@Override
			public void onTooltipClosed() {
				if (rooms && first) {
					preferences.setShowTipRooms1(false);
				} else if (rooms) {
					preferences.setShowTipRooms2(false);
				} else if (first) {
					preferences.setShowTipStream1(false);
				} else {
					preferences.setShowTipStream2(false);
				}
				preferences.save();
				showTip(rooms);
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == modeDialogs) {
			setMode(MODE_DIALOGS);
		} else if (v == modeChat) {
			setMode(MODE_CHAT);
		} else if (v == modeLocal) {
			setMode(MODE_LOCAL);
		} else if (screenMode == MODE_CHAT) {
			startActivity(ActivityRoomCreate.getIntent(this));
			return;
		} else if (screenMode == MODE_LOCAL) {
			Intent intent = ActivityMessageCreate.getIntent(this);
			intent.putExtra("velleto.message.sender", StreamManager.class.getName());
			startActivity(intent);
			return;
		}
		column.update(false);
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		if (result.hasExtra("velleto.error.code")) {
			return;
		}
		if (action.equals("getRoomsList") && screenMode != MODE_LOCAL) {
			updateList(result.getParcelableArrayExtra("velleto.room.list"));
		} else if (action.equals("getStream") && screenMode == MODE_LOCAL) {
			updateList(result.getParcelableArrayExtra("velleto.message.list"));
		} else if (action.equals("createRoom") || action.equals("exit")) {
			column.update(false);
		}
	}

	/**
	 * Both room modes share the getRoomsList reply, so each keeps only its own kind of room.
	 */
	private void updateList(Parcelable[] data) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; data != null && i < data.length; i++) {
			if (data[i] instanceof Room) {
				Room room = (Room) data[i];
				if (!room.isMeeting() && room.isFace2face() == (screenMode == MODE_DIALOGS)) {
					items.add(new RoomModelUI(this, room));
				}
			} else {
				items.add(new MessageModelUI(this, (Message) data[i]));
			}
		}
		gallery.appendItems(items, column, flingView, width);
		gallery.invalidateByRadius(COLUMN_RADIUS);
		gallery.onRefreshCompleteByRadius(COLUMN_RADIUS);
	}

	private FlingView.ItemClickListener bodyClickListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Object o = item.getData();
			Intent intent;
			if (o instanceof Room) {
				Room room = (Room) o;
				// A secured room asks for its password unless the user is already in it.
				if (room.isSecured() && !room.isI_am_member()) {
					intent = ActivityRoomPasswordEnter.getIntent(ActivityDialogWorkspace.this);
				} else {
					intent = ActivityRoomBubbles.getIntent(ActivityDialogWorkspace.this);
				}
				intent.putExtra("velleto.room", room);
			} else {
				// A stream message is the root of its own thread.
				Message message = (Message) o;
				intent = ActivityMessageView.getIntent(ActivityDialogWorkspace.this);
				intent.putExtra("velleto.message", message);
				intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(message.uid));
				intent.putExtra("velleto.profile", message.profile);
				intent.putExtra("velleto.message.sender", StreamManager.class.getName());
			}
			startActivity(intent);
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
}
