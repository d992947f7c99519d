package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.enums.ContentViewState;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.NotificationManager;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.NotificationModelUI;
import cc.velleto.receivers.NotificationScreenReceiver;
import cc.velleto.storage.NotificationStorage;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.PlatformSpecificManager;

import java.util.ArrayList;

/**
 * Lists the stored notifications, newest first. A tap runs the notification's own action; opening
 * the screen clears the counter and the status bar entry.
 */
public class ActivityNotificationScreen extends VelletoActivity implements ActivityReceiverListener {
	private static final int COLUMN_RADIUS = 1;

	private ColumnGallery gallery;
	private DataColumn column;
	private FlingView flingView;

	private NotificationScreenReceiver receiver = new NotificationScreenReceiver(this);

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityNotificationScreen.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_screen);

		VelletoGeneralHeader header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setTitleText(getString(R.string.notifications));

		gallery = (ColumnGallery) findViewById(R.id.gallery);
		column = new DataColumn(COLUMN_RADIUS, "", COLUMN_RADIUS) {
			@Override
			public void update(boolean local) {
			}
		};

		ArrayList<FlingView.ItemClickListener> clickListeners = new ArrayList<FlingView.ItemClickListener>();
		clickListeners.add(bodyClickListener);
		flingView = gallery.addColumn(column, clickListeners, null, false);
		flingView.setStateNoDataResource(R.drawable.zaglushka_notification);
		gallery.horizontalScrollEnabled = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(receiver, receiver.getIntentFilter());
		updateList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager.getInstance(this).cancelNotification();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	private void updateList() {
		ArrayList<Item> items = new ArrayList<Item>();
		for (AbstractNotification notification : NotificationStorage.getNotifications()) {
			NotificationModelUI model = new NotificationModelUI(this, notification);
			model.setFlingView(flingView);
			items.add(model);
		}
		flingView.setState(items.isEmpty() ? ContentViewState.STATE_NO_DATA : ContentViewState.STATE_DEFAULT);
		gallery.appendItems(items, column, flingView, PlatformSpecificManager.getWidth(this));
		gallery.invalidateByRadius(COLUMN_RADIUS);
	}

	private FlingView.ItemClickListener bodyClickListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			((NotificationModelUI) item).getRunnable().run();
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
	public void onReceive(Intent result) {
		// cc.velleto.new_notification: one came in, or an answered invitation left the storage.
		updateList();
	}
}
