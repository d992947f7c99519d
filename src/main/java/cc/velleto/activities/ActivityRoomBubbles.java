package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.adapters.ConversationListAdapter;
import cc.velleto.adapters.MessageActionsAdapter;
import cc.velleto.adapters.ParticipiantsAdapter;
import cc.velleto.adapters.ParticipiantsPageAdapter;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.NotificationManager;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.models.MessageAction;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.notifications.RoomInviteNotification;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Ban;
import cc.velleto.receivers.GetParticipiantsReceiver;
import cc.velleto.receivers.RoomNewMessageReceiver;
import cc.velleto.receivers.RoomScreenReceiver;
import cc.velleto.service.RoomService;
import cc.velleto.ui.MessagePostField;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.dialogs.InvintationDialog;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.PlatformSpecificManager;

import com.google.protobuf.ByteString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Chat of a room, of a meeting (with its participants) or, when started with "velleto.profile"
 * only, the face-to-face dialog with that user. Messages come page by page from getRoomChat, the
 * newest page first; older pages load when the list is scrolled to its top. A secured room the
 * user has not joined yet goes to the password screen first.
 */
public class ActivityRoomBubbles extends VelletoActivity implements ActivityReceiverListener {

	private static final int PAGE_SIZE = 20;
	private static final int CAMERA_PIC_REQUEST = 36869;
	private static final int GALLERY_PIC_REQUEST = 36868;
	private static final int CROP_PIC_REQUEST = 36870;
	private static final int PAY_REQUEST = 36871;

	private Room room;
	private Profile profile;
	/** The room's uid, the thread the post field sends to; for a dialog it comes with the first page. */
	private ByteString roomId;

	private VelletoGeneralHeader header;
	private ListView messagesList;
	private ConversationListAdapter adapter;
	private MessagePostField messagePostField;
	private ViewPager participiantsPager;
	private TextView participiantsNoText;
	private String attachPath;
	private Uri outputFileUri;
	/** The expiry a prolongation asked for; the room takes it when the server's editRoom answer has no error. */
	private long paidExpiration;

	private boolean loadMore = false;
	private boolean loadingMore = false;
	private HashSet<ByteString> shownInvitations = new HashSet<ByteString>();

	private RoomScreenReceiver receiver = new RoomScreenReceiver(this);
	private RoomNewMessageReceiver newMessageReceiver = new RoomNewMessageReceiver(this);
	private GetParticipiantsReceiver participiantsReceiver = new GetParticipiantsReceiver(this);

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityRoomBubbles.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		room = getIntent().getParcelableExtra("velleto.room");
		profile = getIntent().getParcelableExtra("velleto.profile");
		if (room != null && room.isSecured() && !room.isI_am_member() && !isCreator()) {
			Intent intent = ActivityRoomPasswordEnter.getIntent(this);
			intent.putExtra("velleto.room", room);
			startActivity(intent);
			finish();
			return;
		}
		boolean meeting = room != null && room.isMeeting();
		setContentView(meeting ? R.layout.activity_meeting_bubbles_screen : R.layout.activity_bubbles_screen);
		if (room != null)
			roomId = room.getUid();

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setTitleText(room != null ? room.getTitle() : profile.getUsername(this));
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		}, 1);

		adapter = new ConversationListAdapter(this, PlatformSpecificManager.getWidth(this));
		messagesList = (ListView) findViewById(R.id.messages_list);
		messagesList.setAdapter(adapter);
		messagesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The top of the list reached: the next older page follows the messages held.
				if (firstVisibleItem == 0 && totalItemCount > 0 && loadMore && !loadingMore)
					update(adapter.getCount());
			}
		});
		messagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showMessageActions((Message) adapter.getItem(position));
			}
		});

		messagePostField = (MessagePostField) findViewById(R.id.message_post_field);
		messagePostField.setMessageSender(RoomManager.getInstance());
		messagePostField.setThreadId(roomId);
		messagePostField.setReplyLayout((LinearLayout) findViewById(R.id.reply_layout));
		messagePostField.getAttachImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean attached = attachPath != null;
				new AlertDialog.Builder(ActivityRoomBubbles.this).setTitle(R.string.attach_image)
						.setItems(attached ? R.array.has_attach_image_array : R.array.no_attach_image_array, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0)
									openCamera();
								else if (which == 1)
									openGallery();
								else
									setAttachImage(null);
							}
						}).setNegativeButton(android.R.string.cancel, null).create().show();
			}
		});

		if (meeting) {
			participiantsPager = (ViewPager) findViewById(R.id.participiants_list_pager);
			participiantsNoText = (TextView) findViewById(R.id.participiants_no_text_view);
			findViewById(R.id.participiants_scroll_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					participiantsPager.setCurrentItem(participiantsPager.getCurrentItem() - 1);
				}
			});
			findViewById(R.id.participiants_scroll_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					participiantsPager.setCurrentItem(participiantsPager.getCurrentItem() + 1);
				}
			});
			RoomService.getMeetingParticipiants(this, room);
		}
		update(0);
	}

	private boolean isCreator() {
		return room.getCreator() != null && UserManager.getInstance().isCurrentUser(room.getCreator()._id);
	}

	/**
	 * Asks for the page of messages that starts this many messages back from the newest.
	 */
	private void update(int start) {
		loadingMore = true;
		if (room != null)
			RoomManager.getInstance().getRoomChat(this, room, null, start, PAGE_SIZE);
		else
			RoomManager.getInstance().getF2FRoomChat(this, roomId, start, PAGE_SIZE, profile._id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(newMessageReceiver, newMessageReceiver.getIntentFilter());
		registerReceiver(participiantsReceiver, participiantsReceiver.getIntentFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
		unregisterReceiver(newMessageReceiver);
		unregisterReceiver(participiantsReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving a group room stops its message pushes; a dialog keeps them, so its new messages
		// still arrive as notifications.
		if (roomId != null && room != null && !room.isFace2face())
			RoomManager.getInstance().unsubscribe(this, roomId);
	}

	/** Whether a broadcast's "velleto.room.id" (a String) names this screen's room. */
	private boolean isThisRoom(Intent result) {
		String id = result.getStringExtra("velleto.room.id");
		return roomId != null && id != null && roomId.equals(GlobalUtils.stringToByteString(id));
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		if (action.equals("getRoomChat")) {
			byte[] id = result.getByteArrayExtra("velleto.room.id");
			if (id == null || (roomId != null && !roomId.equals(ByteString.copyFrom(id))))
				return;
			if (roomId == null) {
				roomId = ByteString.copyFrom(id);
				messagePostField.setThreadId(roomId);
			}
			Parcelable[] parcel = result.getParcelableArrayExtra("velleto.message.list");
			int start = result.getIntExtra("velleto.thread.start", 0);
			loadMore = !result.getBooleanExtra("velleto.messages.nomore", true);
			if (start == 0)
				adapter.clear();
			// A page comes oldest first and goes above the messages already shown.
			for (int i = 0; parcel != null && i < parcel.length; i++)
				adapter.addItem((Message) parcel[i], i);
			adapter.notifyDataSetChanged();
			messagesList.setSelection(start == 0 ? adapter.getCount() - 1 : (parcel == null ? 0 : parcel.length));
			loadingMore = false;
		} else if (action.equals("postMessage") || action.equals("ban")) {
			// The server's copy of the list now holds the post (with its photo) or drops the
			// banned user's messages.
			if (action.equals("ban") || isThisRoom(result))
				update(0);
		} else if (action.equals("newMessage")) {
			if (isThisRoom(result)) {
				adapter.addItem((Message) result.getParcelableExtra("velleto.message"));
				adapter.notifyDataSetChanged();
				messagesList.setSelection(adapter.getCount() - 1);
			}
		} else if (action.equals("likeMessage")) {
			if (isThisRoom(result)) {
				ByteString messageId = GlobalUtils.stringToByteString(result.getStringExtra("velleto.message.id"));
				for (int i = 0; i < adapter.getCount(); i++) {
					Message message = (Message) adapter.getItem(i);
					if (messageId.equals(message.uid))
						message.likes = result.getIntExtra("velleto.message.likes", message.likes);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (action.equals("invitationAnswered")) {
			Room answered = result.getParcelableExtra("velleto.room");
			boolean accepted = result.getBooleanExtra("cc.velleto.invitation_accepted", false);
			String name = answered.getInvitee() == null ? "" : GlobalUtils.useridToUsername(answered.getInvitee()._username);
			Toast.makeText(this, name + " " + getString(accepted ? R.string.has_entered_room : R.string.user_have_not_accepted_invite_yet), Toast.LENGTH_LONG).show();
			if (accepted && roomId != null && roomId.equals(answered.getUid()))
				update(0);
		} else if (action.equals("cc.velleto.new_notification")) {
			showInvitations();
		} else if (action.equals("editRoom")) {
			if (!result.hasExtra("velleto.error.code") && paidExpiration != 0)
				room.setExpiration(paidExpiration);
		} else if (action.equals("getParticipants")) {
			showParticipiants(result.getParcelableArrayExtra("velleto.profile.list"));
		}
	}

	/**
	 * Each invitation that arrived while the chat is open is offered once in the invitation dialog.
	 */
	private void showInvitations() {
		for (AbstractNotification notification : new ArrayList<AbstractNotification>(NotificationManager.getInstance(this).getNotifications())) {
			if (!(notification instanceof RoomInviteNotification))
				continue;
			RoomInviteNotification invite = (RoomInviteNotification) notification;
			if (!shownInvitations.add(invite.getInvintationId()))
				continue;
			InvintationDialog dialog = new InvintationDialog(this);
			dialog.setProfile(invite.getInviter());
			dialog.setFace2face(invite.isFaceToface());
			dialog.setRoom((VelletoRoom.Room) ((com.google.protobuf.Message.Builder) invite.getRoom().toBuilder()).build());
			dialog.setInvintationId(invite.getInvintationId());
			dialog.show();
		}
	}

	/**
	 * Lays the participants' avatars out in pages as wide as the screen allows.
	 */
	private void showParticipiants(Parcelable[] parcel) {
		ParticipiantsAdapter participiants = new ParticipiantsAdapter(this);
		for (int i = 0; parcel != null && i < parcel.length; i++)
			participiants.addItem((Profile) parcel[i]);
		participiantsNoText.setVisibility(participiants.getCount() == 0 ? View.VISIBLE : View.GONE);
		int side = getResources().getDimensionPixelSize(R.dimen.meeting_chat_participiant_avatar_size)
				+ getResources().getDimensionPixelSize(R.dimen.meeting_chat_participiant_between_margin);
		int perPage = Math.max(1, (PlatformSpecificManager.getWidth(this)
				- 2 * getResources().getDimensionPixelSize(R.dimen.meeting_chat_participiant_list_scroll_arrow_width)) / side);
		ParticipiantsPageAdapter pages = new ParticipiantsPageAdapter(this);
		LinearLayout page = null;
		for (int i = 0; i < participiants.getCount(); i++) {
			if (i % perPage == 0) {
				page = new LinearLayout(this);
				pages.addItem(page);
			}
			View avatar = participiants.getView(i, null, page);
			avatar.setTag(participiants.getItem(i));
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = ActivityProfileWorkspace.getIntent(ActivityRoomBubbles.this);
					intent.putExtra("velleto.profile", (Profile) v.getTag());
					startActivity(intent);
				}
			});
			page.addView(avatar);
		}
		participiantsPager.setAdapter(pages);
	}

	/**
	 * A tap on a message offers a reply, a like and a ban of its author (not for own messages, and
	 * no ban in a dialog), and a photo opens full size.
	 */
	private void showMessageActions(final Message message) {
		boolean own = UserManager.getInstance().isCurrentUser(message.username);
		final ArrayList<MessageAction> actions = new ArrayList<MessageAction>();
		actions.add(new MessageAction(this, R.string.to_reply, R.drawable.but_icon_reply) {
			public void action() {
				messagePostField.setReplyTo(GlobalUtils.useridToUsername(message.username), message.uid);
			}
		});
		if (!own && !message.already_liked) {
			actions.add(new MessageAction(this, R.string.like, R.drawable.but_icon_like) {
				public void action() {
					message.already_liked = true;
					RoomManager.getInstance().likeMessage(message.uid, roomId);
				}
			});
		}
		if (!own && room != null && !room.isFace2face()) {
			actions.add(new MessageAction(this, R.string.to_ban, R.drawable.but_icon_ban) {
				public void action() {
					UserManager.getInstance().banUser(ActivityRoomBubbles.this, message.username, message.profile.getUsername(ActivityRoomBubbles.this),
							Ban.BanUserRequest.BanReason.HATRED, roomId, message.uid);
				}
			});
		}
		if (message.image != null && !message.image.trim().equals("")) {
			actions.add(new MessageAction(this, R.string.photo, R.drawable.but_icon_view) {
				public void action() {
					Intent intent = ActivityMessageImageView.getIntent(ActivityRoomBubbles.this);
					intent.putExtra("velleto.message", message);
					intent.putExtra("velleto.message.sender", RoomManager.class.getName());
					intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(roomId));
					intent.putExtra("velleto.message.reply", "thread");
					intent.putExtra("velleto.message.face2face", room == null || room.isFace2face());
					intent.putExtra("velleto.message.stream", false);
					startActivity(intent);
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

	private void openCamera() {
		String dir = GlobalUtils.getSDCardPath(this);
		new File(dir).mkdirs();
		outputFileUri = Uri.fromFile(new File(dir, "photo" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, CAMERA_PIC_REQUEST);
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_avatar)), GALLERY_PIC_REQUEST);
	}

	private void startCrop(String path) {
		Intent intent = new Intent(this, ActivityCameraCrop.class);
		intent.putExtra("velleto.avatar.bitmap", path);
		intent.putExtra("cc.velleto.crop_type", 2);
		startActivityForResult(intent, CROP_PIC_REQUEST);
	}

	/** The cropped photo goes with the next post; null takes it off. */
	private void setAttachImage(String path) {
		attachPath = path;
		messagePostField.setAttachImage(path);
		if (path == null)
			messagePostField.getAttachImageView().setImageResource(R.drawable.but_attach_photo);
		else
			messagePostField.getAttachImageView().setImageBitmap(BitmapFactory.decodeFile(path));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == CAMERA_PIC_REQUEST) {
			startCrop(outputFileUri.getPath());
		} else if (requestCode == GALLERY_PIC_REQUEST) {
			Cursor cursor = getContentResolver().query(data.getData(), new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				startCrop(cursor.getString(0));
			if (cursor != null)
				cursor.close();
		} else if (requestCode == CROP_PIC_REQUEST) {
			setAttachImage(data.getStringExtra("velleto.avatar.bitmap"));
		} else if (requestCode == PAY_REQUEST) {
			paidExpiration = data.getLongExtra("velleto.room.expiration", room.getExpiration());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.xml.room_screen_menu, menu);
		// The creator edits a plain room; an expiring room is prolonged by its creator, or by
		// either side of a dialog.
		boolean plain = room != null && !room.isFace2face() && !room.isMeeting() && !room.isFeedback();
		menu.findItem(R.id.settings_btn).setVisible(plain && isCreator());
		menu.findItem(R.id.buy_button).setVisible(room != null && !room.isMeeting() && room.canExpire() && (room.isFace2face() || isCreator()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings_btn) {
			Intent intent = ActivityRoomCreate.getIntent(this);
			intent.putExtra("velleto.room", room);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.buy_button) {
			Intent intent = ActivityRoomPay.getIntent(this);
			intent.putExtra("velleto.room", room);
			startActivityForResult(intent, PAY_REQUEST);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
