/*
 * Lists either the user's friends or the banned users, lets rows be ticked, and removes the ticked
 * users from that list. The screen type from the intent decides which request DataColumn.update
 * sends through UserManager, which placeholder images show, and which receiver is registered
 * between onStart and onStop. Replies reach onReceive, which turns the parceled profiles into
 * SubSettingsProfileUI rows through updateList. The header's delete button collects the ticked
 * usernames, sends the unfollow or unban request and asks for the list again.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.adapters.MessageActionsAdapter;
import cc.velleto.enums.ContentViewState;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.UserManager;
import cc.velleto.models.MessageAction;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.SubSettingsProfileUI;
import cc.velleto.receivers.BannedScreenReceiver;
import cc.velleto.receivers.FriendsScreenReceiver;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.FlingView.ItemClickListener;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ActivitySettingsProfileList extends VelletoActivity implements
		View.OnClickListener, ActivityReceiverListener

{
	/**
	 * Radius passed to the gallery's invalidate and refresh-complete calls after new rows arrive.
	 */
	private final int					column_radius		= 1;
	private ColumnGallery				gallery;
	private VelletoGeneralHeader			header;

	private ArrayList<Profile>			profiles;

	// 2 = friends list, 3 = banned list
	private int							screen_profile_type	= 1;
	private ArrayList<MessageAction>	actions				= new ArrayList<MessageAction>();
	private MessageActionsAdapter		adapter;
	private FriendsScreenReceiver		friendsReceiver;
	private BannedScreenReceiver		bannedReceiver;
	private DataColumn					column;
	private FlingView					flingView;
	/**
	 * Row tap handler. Tapping a profile row flips its check mark, which getAllCheckedRowUsernames
	 * reads later.
	 */
	private ItemClickListener			streamBodyListener	= new ItemClickListener()
															{

																public int getType()
																{
																	return 6;
																}

																public void onItemClick(
																		DataColumn column,
																		Item item,
																		int position)
																{
																	Object data = (Object) item
																			.getData();
																	// Only rows holding a Profile are toggled. The cast
																	// to SubSettingsProfileUI relies on such rows having
																	// been built by updateList.
																	if (data instanceof Profile)
																	{
																		SubSettingsProfileUI user = (SubSettingsProfileUI) item;
																		user.setChecked(!user
																				.isChecked());
																	}
																}

																public boolean isSelectable()
																{
																	return true;
																}
															};

	public static Intent getIntent(Context context)
	{
		Intent ret = new Intent(context, ActivitySettingsProfileList.class);
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setImageResource(R.drawable.icon_delete, 1);
		header.setOnClickListener(this, 1);
		friendsReceiver = new FriendsScreenReceiver(this);
		bannedReceiver = new BannedScreenReceiver(this);

		// Without the extra the type is 1, which none of the switches handle, so no list is
		// requested and no receiver is registered.
		screen_profile_type = getIntent().getIntExtra("velleto.screen.type", 1);
		gallery = (ColumnGallery) findViewById(R.id.gallery);
		gallery.setBgColor(Color.WHITE);
		gallery.horizontalScrollEnabled = false;

		ArrayList<ItemClickListener> headerItems = new ArrayList<FlingView.ItemClickListener>();
		headerItems.add(streamBodyListener);

		ContentViewState viewState;
		// Connectivity is checked once, here, to pick the column's starting state.
		if (Network.isConnected())
			viewState = ContentViewState.STATE_UPDATING;
		else
			viewState = ContentViewState.STATE_NO_CONNECTION;

		column = new DataColumn(
				1,
				"", 1)
		{
			// isRefresh is ignored. Every call sends a new request, and the rows appear later
			// through onReceive.
			public void update(boolean isRefresh)
			{
				if (screen_profile_type == 3)
				{
					UserManager.getInstance().getBannedList(
							ActivitySettingsProfileList.this);
				}
				else if (screen_profile_type == 2)
				{
					UserManager.getInstance().getFriendsList(
							ActivitySettingsProfileList.this);
				}
			}
		};

	 flingView = gallery.addColumn(
				column,
				headerItems,
				null,
				false,
				false,
				viewState);
		
		switch (screen_profile_type)
		{
			case 2:
				flingView.setStateUpdatingResource(R.drawable.zaglushka_friends);
				flingView.setStateNoDataResource(R.drawable.zaglushka_friends);
				break;
			case 3:
				flingView.setStateUpdatingResource(R.drawable.zaglushka_ban);
				flingView.setStateNoDataResource(R.drawable.zaglushka_ban);
				break;
			
		}

		flingView.setLoadingRotate(false);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		switch (screen_profile_type)
		{
			case 2:
			{
				header.setTitleText(getString(R.string.friends));
				// The receiver is registered before column.update sends the request below, so it
				// is in place when the reply comes back.
				registerReceiver(friendsReceiver, friendsReceiver.getIntentFilter());
				break;
			}
			case 3:
			{
				header.setTitleText(getString(R.string.banned));
				registerReceiver(bannedReceiver, bannedReceiver.getIntentFilter());
				break;
			}

		}
		column.update(false);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		switch (screen_profile_type)
		{
			case 2:
				// Mirrors onStart, unregistering only the receiver registered there. Types other
				// than 2 and 3 register and unregister nothing.
				unregisterReceiver(friendsReceiver);
				break;
			case 3:
				unregisterReceiver(bannedReceiver);
				break;
		}
	}
	
	private void updateList(ArrayList<Profile> data)
	{
		// A null list leaves profiles and the shown rows as they were.
		if (data != null)
		{
			profiles = data;
			int size = data.size();
			ArrayList<Item> items = new ArrayList<Item>();
			SubSettingsProfileUI item;
			for (int i = 0; i < size; i++)
			{
				item = new SubSettingsProfileUI(this, data.get(i));
				item.setFlingView(flingView);
				items.add(item);
			}
			// appendItems replaces the rows the column held with the new ones.
			gallery.appendItems(items);
			gallery.invalidateByRadius(column_radius);
			gallery.onRefreshCompleteByRadius(column_radius);
		}
	}

	@Override
	public void onReceive(Intent intent)
	{
		String action = intent.getAction();
		// Both replies carry profiles under "velleto.profile.list". If the list is missing,
		// updateList ignores it.
		if (action.equals("getBannedList")
				|| action.equals("getFollowingList"))
		{
			// UserSerializer sends the profiles as an array.
			Parcelable[] data = intent
					.getParcelableArrayExtra("velleto.profile.list");
			// Arrays.copyOf with Profile[].class turns the Parcelable[] into a Profile[]. It
			// throws if an element is not a Profile.
			if (data != null)
				updateList(new ArrayList<Profile>(Arrays.asList(Arrays.copyOf(data, data.length, Profile[].class))));
		}
	}

	
	private ArrayList<String> getAllCheckedRowUsernames()
	{
		ArrayList<String> result = new ArrayList<String>();
		// Walks the column's rows and casts each one to SubSettingsProfileUI, the only row type
		// updateList creates.
		for (Iterator<Item> it = column.items.iterator(); it.hasNext();)
		{
			Item item = it.next();
			SubSettingsProfileUI row = (SubSettingsProfileUI) item;
			if (row.isChecked())
			{
				result.add(((Profile) row.getData())._username);
			}
		}
		return result;

	}
	
	public void onClick(View arg0)
	{
		if (arg0.getId() == R.id.title_btn_1)
		{
			ArrayList<String> checkedUsernames = getAllCheckedRowUsernames();
			// When nothing is ticked, no request is sent and the list is not reloaded.
			if (checkedUsernames.size() == 0)
				return;

			switch (screen_profile_type)
			{
				case 2:
					UserManager.getInstance().unfollowUser(this,
							checkedUsernames);
					break;
				case 3:
					UserManager.getInstance().unbanUser(this, checkedUsernames);
					break;
			}
			// Asks for the list again straight away. The refreshed rows arrive through onReceive
			// like any other reply.
			column.update(false);

		}
	}
}
