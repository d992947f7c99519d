package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.adapters.MessageActionsAdapter;
import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.StreamManager;
import cc.velleto.manager.ThreadManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.models.MessageAction;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.HistoryMessageUI;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.ThreadMessageUI;
import cc.velleto.proto.requests.Ban;
import cc.velleto.receivers.HistoryScreenReceiver;
import cc.velleto.receivers.ThreadScreenReceiver;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.PlatformSpecificManager;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

/**
 * The messages of a stream thread ("velleto.message.thread.id"), the most liked one in the bar
 * above them, new ones added as they come. With "velleto.message.history" it shows instead the
 * history of "velleto.message": the replies that lead to it. A tap on a message offers a like, a
 * ban of its author and, for a reply, its history.
 */
public class ActivityThreadScreen extends VelletoActivity implements ActivityReceiverListener {
	private static final int COLUMN_RADIUS = 1;
	private static final int COUNT = 50;

	private ByteString threadId;
	private Message message;
	private boolean history;
	private ColumnGallery gallery;
	private DataColumn column;
	private FlingView flingView;
	private TextView likebar;
	private ArrayList<Item> items = new ArrayList<Item>();
	private ActivityReceiver receiver;

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityThreadScreen.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_screen);
		threadId = GlobalUtils.stringToByteString(getIntent().getStringExtra("velleto.message.thread.id"));
		message = getIntent().getParcelableExtra("velleto.message");
		history = getIntent().getBooleanExtra("velleto.message.history", false);
		receiver = history ? new HistoryScreenReceiver(this) : new ThreadScreenReceiver(this);

		VelletoGeneralHeader header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setTitleText(getString(history ? R.string.message_history_title : R.string.message));
		likebar = (TextView) findViewById(R.id.likebar_text);

		gallery = (ColumnGallery) findViewById(R.id.gallery);
		gallery.horizontalScrollEnabled = false;
		column = new DataColumn(COLUMN_RADIUS, "", COLUMN_RADIUS) {
			@Override
			public void update(boolean local) {
				if (history)
					StreamManager.getInstance().updateHistory(ActivityThreadScreen.this, threadId, message.uid);
				else
					ThreadManager.getInstance().update(ActivityThreadScreen.this, threadId, COUNT, 0, false);
			}
		};
		ArrayList<FlingView.ItemClickListener> clickListeners = new ArrayList<FlingView.ItemClickListener>();
		clickListeners.add(bodyClickListener);
		flingView = gallery.addColumn(column, clickListeners, null, false);
		column.update(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, receiver.getIntentFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		if (result.hasExtra("velleto.error.code")) {
			return;
		}
		if (action.equals(history ? "getConversation" : "getThread")) {
			items.clear();
			for (Parcelable parcel : result.getParcelableArrayExtra("velleto.message.list"))
				items.add(history ? new HistoryMessageUI(this, (Message) parcel, flingView) : new ThreadMessageUI(this, (Message) parcel, flingView));
			Message mostLiked = result.getParcelableExtra("velleto.message.like.most");
			likebar.setVisibility(mostLiked == null ? View.GONE : View.VISIBLE);
			if (mostLiked != null)
				likebar.setText("+" + mostLiked.likes + " " + mostLiked.text);
			showItems();
		} else if (action.equals("newMessage")) {
			if (GlobalUtils.byteStringToString(threadId).equals(result.getStringExtra("velleto.message.thread.id"))) {
				ThreadMessageUI item = new ThreadMessageUI(this, (Message) result.getParcelableExtra("velleto.message"), flingView);
				item.setIsNew(true);
				items.add(item);
				showItems();
			}
		} else if (!action.equals("getConversation")) {
			// likeMessage, ban, postMessage: the server's copy holds the new counts, the most liked
			// one, the post, and no more messages of a banned user.
			column.update(false);
		}
	}

	private void showItems() {
		gallery.appendItems(new ArrayList<Item>(items), column, flingView, PlatformSpecificManager.getWidth(this));
		gallery.invalidateByRadius(COLUMN_RADIUS);
	}

	private void showMessageActions(final Message message) {
		boolean own = UserManager.getInstance().isCurrentUser(message.username);
		final ArrayList<MessageAction> actions = new ArrayList<MessageAction>();
		if (!own && !message.already_liked) {
			actions.add(new MessageAction(this, R.string.like, R.drawable.but_icon_like) {
				public void action() {
					ThreadManager.getInstance().likeMessage(message.uid, threadId);
				}
			});
		}
		if (!own) {
			actions.add(new MessageAction(this, R.string.to_ban, R.drawable.but_icon_ban) {
				public void action() {
					UserManager.getInstance().banUser(ActivityThreadScreen.this, message.username, GlobalUtils.useridToUsername(message.username),
							Ban.BanUserRequest.BanReason.HATRED, threadId, message.uid);
				}
			});
		}
		if (!history && !message.reply_to.isEmpty()) {
			actions.add(new MessageAction(this, R.string.message_history_title, R.drawable.but_icon_history) {
				public void action() {
					startActivity(getIntent(ActivityThreadScreen.this).putExtra("velleto.message", message).putExtra("velleto.message.history", true)
							.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId)));
				}
			});
		}
		final MessageActionsAdapter actionsAdapter = new MessageActionsAdapter(this, actions);
		new AlertDialog.Builder(this).setTitle(R.string.your_action).setAdapter(actionsAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MessageAction) actionsAdapter.getItem(which)).action();
			}
		}).setNegativeButton(android.R.string.cancel, null).create().show();
	}

	private FlingView.ItemClickListener bodyClickListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			showMessageActions((Message) item.getData());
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
