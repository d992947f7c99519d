package cc.velleto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.StreamManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.PeopleModelUI;
import cc.velleto.models.ui.ProfileAroundUI;
import cc.velleto.receivers.FindUsersReceiver;
import cc.velleto.receivers.PeopleScreenReceiver;
import cc.velleto.service.ProfileService;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.SearchEditText;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.PlatformSpecificManager;

import java.util.ArrayList;

/**
 * The people tab: the people nearby with their distance, the users followed and the users banned,
 * and a search of users by the beginning of their name. A row opens the user's profile.
 */
public class ActivityPeopleWorkspace extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {
	/**
	 * The single column is addressed by this radius in every gallery call.
	 */
	private static final int COLUMN_RADIUS = 1;
	private static final int COUNT = 20;

	private VelletoGeneralHeader header;
	private TextView modeNearby;
	private TextView modeSubscriptions;
	private TextView modeBanned;
	private SearchEditText searchEdit;
	private ColumnGallery gallery;
	private DataColumn column;
	private FlingView flingView;
	private int width;
	/**
	 * The mode view that is selected: nearby, subscriptions or banned.
	 */
	private View screenMode;

	private ActivityReceiver peopleReceiver = new PeopleScreenReceiver(this);
	private ActivityReceiver findReceiver = new FindUsersReceiver(this);

	private BroadcastReceiver appEnterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			column.update(false);
		}
	};

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityPeopleWorkspace.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_workspace);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setMode(UIConstants.TITLE_MODE_NO_BUTTON);
		header.getLogoImageView().setVisibility(View.GONE);
		header.setTitleText(getString(R.string.tab_people_title));

		modeNearby = (TextView) findViewById(R.id.mode_local);
		modeSubscriptions = (TextView) findViewById(R.id.mode_subscriptions);
		modeBanned = (TextView) findViewById(R.id.mode_banned);
		modeNearby.setOnClickListener(this);
		modeSubscriptions.setOnClickListener(this);
		modeBanned.setOnClickListener(this);
		screenMode = modeNearby;

		// Typing searches by the text as a name prefix; an empty field shows the mode's list again.
		searchEdit = (SearchEditText) findViewById(R.id.header_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				column.update(false);
			}
		});

		width = PlatformSpecificManager.getWidth(this);
		gallery = (ColumnGallery) findViewById(R.id.gallery);
		gallery.horizontalScrollEnabled = false;

		column = new DataColumn(COLUMN_RADIUS, "", COLUMN_RADIUS) {

			@Override
			public void update(boolean local) {
				String prefix = getSearchPrefix();
				if (prefix.length() > 0) {
					ProfileService.searchUser(ActivityPeopleWorkspace.this, prefix, 0, COUNT);
				} else if (screenMode == modeSubscriptions) {
					UserManager.getInstance().getFriendsList(ActivityPeopleWorkspace.this);
				} else if (screenMode == modeBanned) {
					UserManager.getInstance().getBannedList(ActivityPeopleWorkspace.this);
				} else {
					StreamManager.getInstance().updateNearest(ActivityPeopleWorkspace.this, COUNT);
				}
			}
		};

		ArrayList<FlingView.ItemClickListener> clickListeners = new ArrayList<FlingView.ItemClickListener>();
		clickListeners.add(bodyClickListener);
		flingView = gallery.addColumn(column, clickListeners, null, false);
		setMode(modeNearby);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(peopleReceiver, peopleReceiver.getIntentFilter());
		registerReceiver(findReceiver, findReceiver.getIntentFilter());
		registerReceiver(appEnterReceiver, new IntentFilter("cc.velleto.auth_complete"));
		column.update(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(peopleReceiver);
		unregisterReceiver(findReceiver);
		unregisterReceiver(appEnterReceiver);
	}

	private String getSearchPrefix() {
		return searchEdit.getText().toString().trim();
	}

	private void setMode(View screenMode) {
		this.screenMode = screenMode;
		modeNearby.setSelected(screenMode == modeNearby);
		modeSubscriptions.setSelected(screenMode == modeSubscriptions);
		modeBanned.setSelected(screenMode == modeBanned);
		updateList(new Parcelable[0], false);
	}

	@Override
	public void onClick(View v) {
		setMode(v);
		column.update(false);
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		if (result.hasExtra("velleto.error.code")) {
			return;
		}
		boolean search = action.equals("findUsers");
		// A reply is shown only while it still matches what the screen asks for.
		if (search == (getSearchPrefix().length() > 0)
				&& (search || action.equals(screenMode == modeSubscriptions ? "getFollowingList"
						: screenMode == modeBanned ? "getBannedList" : "getNearbyUsers"))) {
			updateList(result.getParcelableArrayExtra("velleto.profile.list"), screenMode == modeNearby && !search);
		}
	}

	/**
	 * The people nearby are shown with their distance; found, followed and banned users without.
	 */
	private void updateList(Parcelable[] data, boolean nearby) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; data != null && i < data.length; i++) {
			Profile profile = (Profile) data[i];
			items.add(nearby ? new PeopleModelUI(this, profile) : new ProfileAroundUI(this, profile));
		}
		gallery.appendItems(items, column, flingView, width);
		gallery.invalidateByRadius(COLUMN_RADIUS);
		gallery.onRefreshCompleteByRadius(COLUMN_RADIUS);
	}

	private FlingView.ItemClickListener bodyClickListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Intent intent = ActivityProfileWorkspace.getIntent(ActivityPeopleWorkspace.this);
			intent.putExtra("velleto.profile", (Profile) item.getData());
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
