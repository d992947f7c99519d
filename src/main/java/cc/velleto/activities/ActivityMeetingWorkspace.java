package cc.velleto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.MeetingModelUI;
import cc.velleto.proto.requests.Rooms.GetRoomsListRequest.RoomsListType;
import cc.velleto.receivers.RoomsScreenReceiver;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.PlatformSpecificManager;

import java.util.ArrayList;

/**
 * The meetings tab: past, current and future meetings around, sorted by start time, by the number
 * of participants or by distance. A row opens the meeting; the header button creates one.
 */
public class ActivityMeetingWorkspace extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {
	/**
	 * The single column is addressed by this radius in every gallery call.
	 */
	private static final int COLUMN_RADIUS = 1;
	private static final int COUNT = 20;
	/**
	 * Sort orders as RoomManager.getMeetingList takes them: 1 time, 2 participants, 3 distance.
	 */
	private static final int[] SORT_TITLES = { R.string.by_time, R.string.by_popularity, R.string.by_distance };

	private VelletoGeneralHeader header;
	private TextView statusPast;
	private TextView statusNow;
	private TextView statusFuture;
	private ViewGroup sortLayout;
	private ColumnGallery gallery;
	private DataColumn column;
	private FlingView flingView;
	private int width;
	private RoomsListType type = RoomsListType.TYPE_MEETINGS_FUTURE;
	private int sort = 1;

	private ActivityReceiver receiver = new RoomsScreenReceiver(this);

	private BroadcastReceiver appEnterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			column.update(false);
		}
	};

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityMeetingWorkspace.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_workspace);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setMode(UIConstants.TITLE_MODE_SINGLE_BUTTON);
		header.getLogoImageView().setVisibility(View.GONE);
		header.setImageResource(R.drawable.icon_plus, 1);
		header.setOnClickListener(this, 1);

		statusPast = (TextView) findViewById(R.id.status_past);
		statusNow = (TextView) findViewById(R.id.status_now);
		statusFuture = (TextView) findViewById(R.id.status_future);
		statusPast.setOnClickListener(this);
		statusNow.setOnClickListener(this);
		statusFuture.setOnClickListener(this);

		// One label a sort order; its tag is the order RoomManager takes.
		sortLayout = (ViewGroup) findViewById(R.id.sort_layout);
		for (int i = 0; i < SORT_TITLES.length; i++) {
			TextView sortView = new TextView(this);
			sortView.setText(SORT_TITLES[i]);
			sortView.setTag(i + 1);
			sortView.setPadding(UIConstants.screen_default_left_padding, 0, UIConstants.screen_default_left_padding, 0);
			sortView.setOnClickListener(this);
			sortLayout.addView(sortView);
		}

		width = PlatformSpecificManager.getWidth(this);
		gallery = (ColumnGallery) findViewById(R.id.gallery);
		gallery.horizontalScrollEnabled = false;

		column = new DataColumn(COLUMN_RADIUS, "", COLUMN_RADIUS) {

			@Override
			public void update(boolean local) {
				RoomManager.getInstance().getMeetingList(ActivityMeetingWorkspace.this, type, COUNT, sort);
			}
		};

		ArrayList<FlingView.ItemClickListener> clickListeners = new ArrayList<FlingView.ItemClickListener>();
		clickListeners.add(new MeetingClickListener(6));
		clickListeners.add(new MeetingClickListener(7));
		clickListeners.add(new MeetingClickListener(8));
		flingView = gallery.addColumn(column, clickListeners, null, false);
		showSelection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(appEnterReceiver, new IntentFilter("cc.velleto.auth_complete"));
		column.update(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
		unregisterReceiver(appEnterReceiver);
	}

	private void showSelection() {
		statusPast.setSelected(type == RoomsListType.TYPE_MEETINGS_PAST);
		statusNow.setSelected(type == RoomsListType.TYPE_MEETINGS_NOW);
		statusFuture.setSelected(type == RoomsListType.TYPE_MEETINGS_FUTURE);
		for (int i = 0; i < sortLayout.getChildCount(); i++) {
			TextView sortView = (TextView) sortLayout.getChildAt(i);
			sortView.setTextColor(getResources().getColor(sortView.getTag().equals(sort)
					? R.color.active_sort_text_color : R.color.inactive_sort_text_color));
		}
		if (type == RoomsListType.TYPE_MEETINGS_PAST) {
			header.setTitleText(getString(R.string.past_meetings));
		} else if (type == RoomsListType.TYPE_MEETINGS_NOW) {
			header.setTitleText(getString(R.string.current_meetings));
		} else {
			header.setTitleText(getString(R.string.future_meetings));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == statusPast) {
			type = RoomsListType.TYPE_MEETINGS_PAST;
		} else if (v == statusNow) {
			type = RoomsListType.TYPE_MEETINGS_NOW;
		} else if (v == statusFuture) {
			type = RoomsListType.TYPE_MEETINGS_FUTURE;
		} else if (v.getTag() instanceof Integer) {
			sort = (Integer) v.getTag();
		} else {
			// Only a real profile may create a meeting.
			if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
				Toast.makeText(this, R.string.meeting_create_anonymous, Toast.LENGTH_SHORT).show();
				startActivity(ActivityProfileCreate.getIntent(this));
			} else {
				startActivity(ActivityMeetingCreate.getIntent(this));
			}
			return;
		}
		showSelection();
		column.update(false);
	}

	@Override
	public void onReceive(Intent result) {
		if (result.hasExtra("velleto.error.code")) {
			return;
		}
		if (result.getAction().equals("getRoomsList")) {
			updateList(result.getParcelableArrayExtra("velleto.room.list"));
		} else {
			column.update(false);
		}
	}

	/**
	 * Every getRoomsList reply comes here, so only meetings are kept.
	 */
	private void updateList(Parcelable[] data) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; data != null && i < data.length; i++) {
			Room room = (Room) data[i];
			if (room.isMeeting()) {
				items.add(new MeetingModelUI(this, room));
			}
		}
		gallery.appendItems(items, column, flingView, width);
		gallery.invalidateByRadius(COLUMN_RADIUS);
		gallery.onRefreshCompleteByRadius(COLUMN_RADIUS);
	}

	/**
	 * 6 is the row and 7 its info button, which both open the meeting; 8 is the edit button, which
	 * opens the meeting editor while the meeting may still be edited.
	 */
	private class MeetingClickListener implements FlingView.ItemClickListener {

		private final int type;

		MeetingClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Intent intent;
			if (type == 8 && ((MeetingModelUI) item).isCanEdit()) {
				intent = ActivityMeetingCreate.getIntent(ActivityMeetingWorkspace.this);
			} else {
				intent = ActivityMeetingView.getIntent(ActivityMeetingWorkspace.this);
			}
			intent.putExtra("velleto.room", (Room) item.getData());
			startActivity(intent);
		}

		@Override
		public boolean isSelectable() {
			return true;
		}

		@Override
		public int getType() {
			return type;
		}
	}
}
