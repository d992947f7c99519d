/*
 * Shows one meeting, received as a Room parcelable, with its title, creator, start time,
 * description, place on a map, up to three album previews and a join/leave button. onCreate finds
 * the views, sizes them through initDimensions, fills them from the room, wires the click
 * handlers, and ends by calling update(), which shows a spinner and asks RoomService for the album
 * messages. Replies arrive through the two receivers, which hand them to onReceive. A
 * participation reply flips the room's flag and adds or removes a calendar event. An album reply
 * replaces the spinner with previews. The receivers are registered only while the activity is
 * resumed.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoMapActivity;
import cc.velleto.contracts.Constants;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.SocialManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.receivers.GetRoomChatReceiver;
import cc.velleto.receivers.ParticipiateReceiver;
import cc.velleto.service.RoomService;
import cc.velleto.storage.GroupStorage;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.CustomTypefaceSpan;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.MeetingMapOverlay;
import cc.velleto.utils.TypefaceManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

/**
 * Listener for both receivers created below: each broadcast they accept is routed to onReceive,
 * which tells them apart by the intent action.
 */
public class ActivityMeetingView extends VelletoMapActivity implements
		ActivityReceiverListener {
	/**
	 * Room being displayed. Its participation flag decides both the button label and which way a
	 * tap asks to change attendance. It is flipped only in onReceive, after the reply arrives.
	 */
	private Room meeting;
	/**
	 * Never null after onCreate, because an anonymous profile replaces a missing creator. The
	 * border, avatar, name and click code can therefore read its fields directly.
	 */
	private Profile creator;
	/**
	 * Both receivers are built with this activity as their listener and are registered and
	 * unregistered in onResume and onPause.
	 */
	private ParticipiateReceiver receiver = new ParticipiateReceiver(this);
	private GetRoomChatReceiver get_room_chat_receiver = new GetRoomChatReceiver(
			this);

	private MapView mapView;
	private MapController mapController;
	private MeetingMapOverlay overlay;
	/** VELLETO OBJECTS */
	private VelletoGeneralHeader header;
	private RelativeLayout meeting_data_layout;
	private LinearLayout meeting_gallery_layout, meeting_button_layout;
	private FrameLayout avatar_layout;

	private ImageView meeting_avatar_view, user_avatar_view;

	private TextView meeting_title_view, meeting_creator_view, meeting_time_view,
			meeting_place_view, meeting_participiate_button,
			meeting_description_view;

	/** LAYOUTS */
	private LinearLayout meeting_place_layout;

	/**
	 * Spinner shown in the gallery while an album request is pending. updateGalleryView detaches
	 * it, so a spinner that still has a parent means the request is unanswered.
	 */
	private ProgressBar progress;

	/**
	 * Becomes true at the first onPause; onResume uses it to tell a return from a fresh start.
	 */
	private boolean paused = false;

	/**
	 * This does not attach the room. Callers must add the "velleto.room" extra themselves.
	 */
	public static Intent getIntent(Context ctx) {
		Intent i = new Intent(ctx, ActivityMeetingView.class);
		return i;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_view);

		// The Room must be passed under "velleto.room". A missing extra fails on the next line.
		meeting = getIntent().getParcelableExtra("velleto.room");
		creator = meeting.getCreator();
		if (creator == null) {
			creator = GlobalUtils.getAnonymousProfile();
		}
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		meeting_data_layout = (RelativeLayout) findViewById(R.id.meeting_data_layout);
		meeting_place_layout = (LinearLayout) findViewById(R.id.meeting_place_layout);
		meeting_gallery_layout = (LinearLayout) findViewById(R.id.meeting_gallery_layout);
		meeting_button_layout = (LinearLayout) findViewById(R.id.meeting_button_layout);
		avatar_layout = (FrameLayout) findViewById(R.id.meeting_avatar_layout);

		meeting_avatar_view = (ImageView) findViewById(R.id.meeting_avatar_view);
		user_avatar_view = (ImageView) findViewById(R.id.user_avatar_view);

		/** info */
		meeting_title_view = (TextView) findViewById(R.id.meeting_title_view);
		meeting_creator_view = (TextView) findViewById(R.id.meeting_creator_view);
		meeting_time_view = (TextView) findViewById(R.id.meeting_time_view);
		meeting_description_view = (TextView) findViewById(R.id.meeting_description_view);

		/** attend button */
		meeting_participiate_button = (TextView) findViewById(R.id.meeting_participiate_button);

		/** place */
		meeting_place_view = (TextView) findViewById(R.id.meeting_place_view);
		mapView = (MapView) findViewById(R.id.map_view);

		// Must run after the findViewById calls above, because it reads and rewrites each view's
		// existing LayoutParams.
		initDimensions();
		// The label shows the action a tap would take: the leave label when the user already
		// participates, the join label otherwise.
		meeting_participiate_button
				.setText(meeting.isAmIParticipiant() ? "Не хочу!"
						: "Хочу пойти!");

		/** map */
		overlay = new MeetingMapOverlay(getResources().getDrawable(
				R.drawable.icon_red_pin), this, false);
		overlay.setIsCrossCenter(false);
		mapView.getOverlays().add(overlay);
		mapController = mapView.getController();

		GlobalBitmapCache.getInstance(this).imageLoader.download(
				meeting.getPreview(), meeting_avatar_view);

		// Padding on every side lets the background colour show as a frame around the avatar
		// image, and the colour encodes the creator's state.
		user_avatar_view.setPadding(UIConstants.small_border_width,
				UIConstants.small_border_width, UIConstants.small_border_width,
				UIConstants.small_border_width);
		// Anonymous is checked first, then each sex value. A creator matching none of these
		// branches gets no background colour, so no frame is drawn.
		if (creator.isAnonimous()) {
			user_avatar_view.setBackgroundColor(UIConstants.anon_border_color);
		} else if (creator.sex
				.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.FEMALE)) {
			user_avatar_view
					.setBackgroundColor(UIConstants.female_border_color);
		} else if (creator.sex
				.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.MALE)) {
			user_avatar_view.setBackgroundColor(UIConstants.male_border_color);
		} else if (creator.sex
				.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED)) {
			user_avatar_view
					.setBackgroundColor(UIConstants.nosex_border_color);
		}

		if (!creator.isAnonimous()) {
			GlobalBitmapCache.getInstance(this).imageLoader.download(
					creator.preview, user_avatar_view);
		} else {
			user_avatar_view.setImageResource(R.drawable.anonymous_no_border);
		}

		GlobalBitmapCache.getInstance(this).imageLoader.download(
				meeting.getPreview(), meeting_avatar_view);
		meeting_title_view.setText(meeting.getTitle());
		// The start time is divided by 1000 with integer division before formatting, so a value of
		// 1,500,999 reaches the formatter as 1,500.
		meeting_time_view.setText(GlobalUtils.getMeetingStartTimeTextForView(
				ActivityMeetingView.this, meeting.getStartTime() / 1000));

		// A null, empty or whitespace-only description hides the view entirely. Otherwise the view
		// gets the same side and top padding as the data block.
		if (meeting.getDescription() != null
				&& !meeting.getDescription().trim().equals("")) {
			meeting_description_view.setText(meeting.getDescription());
			meeting_description_view.setPadding(
					UIConstants.screen_default_left_padding,
					UIConstants.screen_default_left_padding,
					UIConstants.screen_default_left_padding, 0);
		} else {
			meeting_description_view.setVisibility(View.GONE);
		}

		String text = getString(R.string.meeting_creator_format);
		CustomTypefaceSpan add = new CustomTypefaceSpan("roboto",
				TypefaceManager
						.getHelveticaNeueBoldTypeface(ActivityMeetingView.this),
				UIConstants.meeting_creator_time_description_text_size,
				getResources().getColor(R.color.meeting_blue_text_color));

		// The bold blue span covers the last username.length() + 1 characters of the formatted
		// text. For a 20-character result and the username "anna", that is characters 15 to 20, so
		// the format's output must end with the username.
		String username = GlobalUtils.useridToUsername(creator._username);
		SpannableString txt = new SpannableString(String.format(text, username));
        txt.setSpan(add, txt.length() - username.length() - 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		meeting_creator_view.setText(txt);

		// Unlike the description, the location is hidden only when null or exactly empty, so a
		// whitespace-only location is still shown.
		if (meeting.getLocation() != null
				&& !meeting.getLocation().equals("")) {
			meeting_place_view.setText(meeting.getLocation());
		} else {
			meeting_place_layout.setVisibility(View.GONE);
		}

        // GeoPoint takes integer microdegrees: a latitude of 55.75 becomes 55750000, and the int
        // cast drops any finer fraction.
        GeoPoint point = new GeoPoint((int) (meeting.getLat() * 1000000),
                (int) (meeting.getLon() * 1000000));
        overlay.setItem(point);
        mapController.setCenter(point);
        // Zoom 14 is fixed. Centering first puts the map on the pin before animateTo is applied.
        mapController.setZoom(14);
        mapController.animateTo(point);
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Share dialog opened from the header. Item 0 starts the social share flow, and
				// item 1 opens the contact list to send the meeting to a person. The preselected
				// item does nothing until it is tapped.
				new AlertDialog.Builder(ActivityMeetingView.this)
						.setTitle(R.string.share)
						.setSingleChoiceItems(new String[] { "В социальную сеть","Лично другу"}, 0,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
												SocialManager
														.getInstance()
														.createShareDialog(ActivityMeetingView.this,
																SharedObject
																		.create(meeting));
										}else if (which == 1) {
											Intent intent = ActivityContactList
													.getIntent(ActivityMeetingView.this);
											// The contact list receives invite type 2 together
											// with the meeting wrapped as a shared object.
											intent.putExtra(
													"velleto.invite.type",
													2);
											intent.putExtra("velleto.shared_object", SharedObject.create(meeting));
											startActivity(intent);
										}
										// The dialog is closed after either choice, so a single
										// tap both acts and dismisses it.
										dialog.dismiss();
									}
								}).create().show();

			}
		}, 1);

		meeting_gallery_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = ActivityMeetingAlbum
						.getIntent(ActivityMeetingView.this);
				intent.putExtra("velleto.room", meeting);
				startActivity(intent);
			}
		});

		meeting_participiate_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anonymous users cannot join: they get a short notice and are sent to profile
				// creation, and no participation request is made.
				if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
					Toast toast = Toast.makeText(ActivityMeetingView.this,
							"Необходимо создать профиль", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = ActivityProfileCreate
							.getIntent(ActivityMeetingView.this);
					startActivity(intent);
				} else {
					// Asks for the opposite of the current state. The label and flag are left
					// untouched here and change only when the participate reply reaches onReceive.
					RoomManager.getInstance().participiate(
							ActivityMeetingView.this,
							meeting, !meeting.isAmIParticipiant() ? true : false);
				}
			}
		});

		avatar_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For the creator's own meeting the chooser is skipped and the room bubbles screen
				// opens directly. Other users pick between the meeting and the organiser's
				// profile.
				if (UserManager.getInstance().isCurrentUser(
						creator._id)) {
					Intent intent = ActivityRoomBubbles
							.getIntent(ActivityMeetingView.this);
					intent.putExtra("velleto.room", meeting);
					startActivity(intent);
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ActivityMeetingView.this)
							.setItems(new String[] { "На встречу",
									"К организатору" },
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = null;
											// which is the index into the items array above: 0
											// opens the meeting's bubbles screen, 1 opens the
											// creator's profile.
											switch (which) {
											case 0:
												intent = ActivityRoomBubbles
														.getIntent(ActivityMeetingView.this);
												intent.putExtra(
														"velleto.room",
														meeting);
												startActivity(intent);
												break;

											case 1:
												intent = ActivityProfileWorkspace
														.getIntent(ActivityMeetingView.this);
												intent.putExtra(
														"velleto.profile",
														creator);
												startActivity(intent);
												break;

											default:
												break;
											}

										}
									})
							.setNegativeButton(android.R.string.cancel, null);

					builder.create().show();

				}
			}
		});

		// Called last, so the gallery layout already has its size and click handler when the
		// spinner is added and the request is sent.
		update();
	}

	/**
	 * Applies pixel sizes from UIConstants to the views. The casts require each view's parent in
	 * the layout to match the cast type (RelativeLayout or FrameLayout or LinearLayout); a
	 * different parent raises ClassCastException here.
	 */
	private void initDimensions() {
		meeting_data_layout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding, 0);
		RelativeLayout.LayoutParams meeting_data_layout_params = (RelativeLayout.LayoutParams) meeting_data_layout
				.getLayoutParams();
		// Height is top padding plus the avatar block side, so the avatar fits under the padding:
		// with padding 16 and side 120, the layout is 136 pixels tall.
		meeting_data_layout_params.height = UIConstants.screen_default_left_padding
				+ UIConstants.meeting_screen_avatar_layout_side;
		meeting_data_layout_params.setMargins(0, 0,
				UIConstants.screen_default_left_padding, 0);
		meeting_data_layout.setLayoutParams(meeting_data_layout_params);

		RelativeLayout.LayoutParams meeting_button_layout_params = (RelativeLayout.LayoutParams) meeting_button_layout
				.getLayoutParams();
		meeting_button_layout_params.height = UIConstants.meeting_album_preview;
		meeting_button_layout.setLayoutParams(meeting_button_layout_params);

		RelativeLayout.LayoutParams avatar_layout_params = (RelativeLayout.LayoutParams) avatar_layout
				.getLayoutParams();
		avatar_layout_params.width = UIConstants.meeting_screen_avatar_layout_side;
		avatar_layout_params.height = UIConstants.meeting_screen_avatar_layout_side;
		avatar_layout_params.setMargins(0, 0,
				UIConstants.screen_default_left_padding, 0);
		avatar_layout.setLayoutParams(avatar_layout_params);

		FrameLayout.LayoutParams meeting_avatar_params = (android.widget.FrameLayout.LayoutParams) meeting_avatar_view
				.getLayoutParams();
		meeting_avatar_params.width = UIConstants.meeting_avatar_side;
		meeting_avatar_params.height = UIConstants.meeting_avatar_side;
		meeting_avatar_view.setLayoutParams(meeting_avatar_params);

		FrameLayout.LayoutParams user_avatar_params = (android.widget.FrameLayout.LayoutParams) user_avatar_view
				.getLayoutParams();
		user_avatar_params.width = UIConstants.meeting_user_avatar_side;
		user_avatar_params.height = UIConstants.meeting_user_avatar_side;
		user_avatar_view.setLayoutParams(user_avatar_params);

		RelativeLayout.LayoutParams map_layout_params = (RelativeLayout.LayoutParams) mapView
				.getLayoutParams();
		map_layout_params.setMargins(0,
				UIConstants.screen_default_left_padding, 0, 0);
		mapView.setLayoutParams(map_layout_params);

		RelativeLayout.LayoutParams meeting_place_layout_params = (RelativeLayout.LayoutParams) meeting_place_layout
				.getLayoutParams();
		meeting_place_layout_params.setMargins(
				UIConstants.screen_default_left_padding,
				UIConstants.meeting_place_margin_top,
				UIConstants.screen_default_left_padding, 0);
		meeting_place_layout.setLayoutParams(meeting_place_layout_params);

		RelativeLayout.LayoutParams meeting_gallery_layout_params = (RelativeLayout.LayoutParams) meeting_gallery_layout
				.getLayoutParams();
		meeting_gallery_layout_params.height = UIConstants.meeting_album_preview;
		meeting_gallery_layout_params.setMargins(0,
				UIConstants.meeting_album_margin, 0,
				UIConstants.meeting_album_margin);
		meeting_gallery_layout.setLayoutParams(meeting_gallery_layout_params);

		LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) meeting_participiate_button
				.getLayoutParams();
		p.width = UIConstants.meeting_button_width;
		p.height = UIConstants.meeting_button_height;
		meeting_participiate_button.setLayoutParams(p);

		// COMPLEX_UNIT_PX makes the UIConstants text sizes raw pixels, with no scaling by screen
		// density.
		meeting_participiate_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.meeting_button_text_size);

		meeting_title_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.meeting_title_text_size);
		meeting_title_view.setTypeface(TypefaceManager
				.getHelveticaNeueBoldTypeface(this));

		meeting_time_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.meeting_creator_time_description_text_size);
		meeting_time_view.setTypeface(TypefaceManager
				.getTypefaceRobotoRegular(this));

		meeting_description_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.meeting_creator_time_description_text_size);
		meeting_description_view.setTypeface(TypefaceManager
				.getTypefaceRobotoRegular(this));

		meeting_place_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.meeting_creator_time_description_text_size);
		meeting_place_view.setTypeface(TypefaceManager
				.getTypefaceRobotoRegular(this));
		meeting_place_view.setPadding(
				UIConstants.screen_default_left_padding, 0, 0, 0);

		meeting_creator_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.meeting_creator_time_description_text_size);
		meeting_creator_view.setTypeface(TypefaceManager
				.getHelveticaNeueRomanTypeface(this));

		meeting_creator_view.setPadding(
				0,
				UIConstants.screen_default_left_padding, 0, 0);
	}

	/**
	 * Handles two actions. "participate" confirms a join or leave request; "getRoomChat" delivers
	 * the album messages for the gallery. Any other action is ignored.
	 */
	@SuppressWarnings("deprecation")
	public void onReceive(Intent intent) {
		String action = intent.getAction();
		if (action.equals("participate")) {
			// Holds the state before the change, so true means the user has just left: the button
			// returns to the join label and the stored calendar event is removed.
			boolean attending = meeting.isAmIParticipiant();
			if (attending) {
				meeting_participiate_button.setText("Хочу пойти!");
				if (Constants.SUPPORTS_ICS) {
					try {
						// The event id is looked up by the room uid. Only a positive id counts as
						// a stored event to remove.
						long event_id = GroupStorage.getEventId(meeting.getUid());
						if (event_id > 0) {
							GlobalUtils.removeEventFromCalendarICS(this,
									event_id);
						}
					} catch (Exception e) {

					}
				} else {
					long event_id = GroupStorage.getEventId(meeting.getUid());
					if (event_id > 0) {
						GlobalUtils.removeEventFromCalendar(this, event_id);
					}
				}

			} else {
				meeting_participiate_button.setText("Не хочу!");
				// Joining adds the meeting to the calendar, and the id is stored under the room
				// uid only when the insert returned a positive id. On ICS devices, failures in the
				// calendar calls are caught and ignored.
				if (Constants.SUPPORTS_ICS) {
					try {
						long event_id = GlobalUtils.addEventToCalendarICS(this,
								meeting);
						if (event_id > 0) {
							GroupStorage.addMeetingEvent(meeting.getUid(),
									event_id);
						}
					} catch (Exception e) {

					}
				} else {
					long event_id = GlobalUtils.addEventToCalendar(this,
							meeting);
					if (event_id > 0) {
						GroupStorage
								.addMeetingEvent(meeting.getUid(), event_id);
					}
				}
			}
			// The flag is flipped only after the label and calendar have been updated, keeping it
			// in step with the next tap's request.
			meeting.setAmIParticipiant(!attending);
		} else if (action.equals("getRoomChat")) {
			// A missing array is treated as zero messages, so the spinner is still removed and no
			// previews are added.
			Parcelable[] parcel = intent
					.getParcelableArrayExtra("velleto.message.list");
			int size = parcel == null ? 0 : parcel.length;
			intent.getBooleanExtra("velleto.messages.nomore", true);
			intent.getIntExtra("velleto.thread.start", 0);
			Message[] messages = new Message[size];
			for (int i = 0; i < size; i++) {
				messages[i] = (Message) parcel[i];
			}
			updateGalleryView(messages);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateGalleryView(Message[] messages) {
		meeting_gallery_layout.removeView(progress);
		meeting_gallery_layout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(
				UIConstants.meeting_album_preview,
				UIConstants.meeting_album_preview);
		int count = 1;
		// count starts at 1 and stops the loop once it passes 3. With five messages, three
		// previews are added and the fourth iteration breaks.
		for (Message m : messages) {
			if (count > 3) {
				break;
			}
			ImageView image = new ImageView(this);
			image.setBackgroundColor(Color.WHITE);
			image.setPadding(3, 3, 3, 3);
			// Half the screen padding on each side gives neighbouring previews a full padding gap
			// between them: with padding 16, each image gets 8 on both sides.
			image_params.setMargins(
					UIConstants.screen_default_left_padding / 2,
					0,
					UIConstants.screen_default_left_padding / 2, 0);
			meeting_gallery_layout.addView(image, image_params);
			GlobalBitmapCache.getInstance(this).imageLoader.download(m.preview,
					image);
			count++;
		}
	}

	@SuppressWarnings("deprecation")
	private void update() {
		// A fresh spinner is created on each call, so the field always refers to the one for the
		// latest request.
		progress = new ProgressBar(this);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loader_drawable));
		meeting_gallery_layout.addView(progress);
		RoomService.getRoomChat(this, meeting.getUid(), null,
				Rooms.GetRoomChatRequest.RoomChatType.TYPE_CHAT_ALBUM);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers are live only between onResume and onPause. Replies that arrive while
		// paused are not delivered here, so an album still loading from before a pause is asked
		// for again. Registration and unregistration stay paired, because unregistering a
		// receiver that was never registered throws.
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(get_room_chat_receiver,
				get_room_chat_receiver.getIntentFilter());
		// A spinner still attached after a pause means the album reply was missed while the
		// receivers were off. The old spinner is dropped, and update() adds a new one and sends
		// the request again.
		if (paused && progress.getParent() != null) {
			meeting_gallery_layout.removeView(progress);
			update();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set before the receivers are unregistered, so the next onResume knows to check whether
		// the album reply was missed.
		paused = true;
		unregisterReceiver(receiver);
		unregisterReceiver(get_room_chat_receiver);
	}
}
