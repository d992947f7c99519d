/*
 * Shows a profile screen: either the signed-in account's own profile or another user's profile
 * passed in the "velleto.profile" intent extra. onCreate picks the layout, wires the header and
 * buttons, builds a DataColumn whose update sends a meeting-list request chosen by mode, and
 * attaches a create-profile fragment. Each onResume registers the receivers and calls showProfile,
 * which chooses between the create-profile fragment, the loader fragment and the profile content,
 * then fills in the stats and avatar. The meeting tabs set mode and call column.update. The reply
 * arrives in onReceive as "getUserMeetings", and updateList and appendItems turn its rooms into
 * stacked MeetingModelUI rows on the timeline. Receivers registered in onResume are removed in
 * onPause, so broadcast-driven refreshes happen only while the screen is resumed.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoFragmentActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.enums.ContentViewState;
import cc.velleto.helper.ActivityReceiver;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.interfaces.IFragmentFinishListener;
import cc.velleto.manager.NotificationManager;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.MeetingModelUI;
import cc.velleto.receivers.FunctionalNotificationReceiver;
import cc.velleto.receivers.ProfileScreenReceiver;
import cc.velleto.storage.UserStorage;
import cc.velleto.ui.FlingView;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.ui.TimelineView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.dialogs.CreatingDialog;
import cc.velleto.ui.fragments.CreateProfileFragment;
import cc.velleto.ui.fragments.LoaderFragment;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.Network;
import cc.velleto.utils.PlatformSpecificManager;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * Handles tab and button taps through onClick, takes server results and notifications through
 * ActivityReceiverListener.onReceive, and takes the create-profile fragment's completion through
 * onFragmentFinished.
 */
public class ActivityProfileWorkspace extends VelletoFragmentActivity implements
		View.OnClickListener, ActivityReceiverListener,
		IFragmentFinishListener {
	/**
	 * Used only in onCreate to add the create-profile fragment; it is not touched after that
	 * commit.
	 */
	private FragmentTransaction transaction;
	
	/**
	 * Shows the profile again when the auth-complete broadcast arrives. It is registered only
	 * while resumed.
	 */
	private BroadcastReceiver appEnterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showProfile();
		}
	};

	/**
	 * Each call commits its own transaction. commitAllowingStateLoss lets the hide run even after
	 * the state is saved, at the cost of the change not surviving a restore.
	 */
	private void hideFragment(Fragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.hide(fragment);
		trans.commitAllowingStateLoss();
	}

	/**
	 * Counterpart of hideFragment with the same commit behaviour. showProfile and
	 * onFragmentFinished call these to switch between the loader, the create panel and the profile
	 * content.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.show(fragment);
		trans.commitAllowingStateLoss();
	}

	/**
	 * Both are built with this activity. Their getIntentFilter results are used to register them
	 * in onResume, and both are unregistered in onPause.
	 */
	private ActivityReceiver notificationReceiver = new FunctionalNotificationReceiver(this);
	private ActivityReceiver screenReceiver = new ProfileScreenReceiver(this);

	/**
	 * Returns a plain intent, which opens the own-profile mode. A caller that adds the
	 * "velleto.profile" extra gets the other-user mode instead, as onCreate shows.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, ActivityProfileWorkspace.class);
		return intent;
	}

	/**
	 * RoboGuice fills injected views only after setContentView. Code shared by both branches of
	 * onCreate touches the header and all four button rows, so both layouts need those ids.
	 */
	@InjectView(R.id.general_header)
	private VelletoGeneralHeader header;

	@InjectView(R.id.profile_tabs_layout)
	private LinearLayout profileTabsLayout;
	@InjectView(R.id.profile_about_me_layout)
	private LinearLayout profileAboutMeLayout;
	@InjectView(R.id.profile_aboutme_view)
	private TextView profileAboutMeView;
	@InjectView(R.id.profile_my_meetings)
	private TextView profileMyMeetingsView;
	@InjectView(R.id.profile_participiation_view)
	private TextView profileParticipationsView;
	@InjectView(R.id.profile_tab_content_layout)
	private FrameLayout profileTabContentLayout;

	/**
	 * The three count views and their labels are filled in showProfile and sized and styled in
	 * initDimensions.
	 */
	@InjectView(R.id.profile_subscribers_cnt_view)
	private TextView profileSubscribersCntView;
	@InjectView(R.id.profile_subscribers_label_view)
	private TextView profileSubscribersLabelView;
	@InjectView(R.id.profile_invited_cnt_view)
	private TextView profileInvitedCntView;
	@InjectView(R.id.profile_invited_label_view)
	private TextView profileInvitedLabelView;
	@InjectView(R.id.profile_participations_cnt_view)
	private TextView profileParticipiationsCntView;
	@InjectView(R.id.profile_participations_label_view)
	private TextView profileParticipiationsLabelView;

	@InjectView(R.id.profile_userdata_layout)
	private RelativeLayout profileUserdataLayout;
	@InjectView(R.id.profile_user_avatar_layout)
	private FrameLayout profileUserAvatarLayout;
	@InjectView(R.id.profile_stats_layout)
	private TableLayout profileStatsLayout;

	@InjectView(R.id.profile_user_avatar_view)
	private ImageView profileUserAvatarView;
	@InjectView(R.id.profile_sex_image_view)
	private ImageView profileSexImageView;
	@InjectView(R.id.profile_distance_view)
	private TextView profileDistanceView;
	@InjectView(R.id.profile_status_view)
	private TextView profileStatusView;
	@InjectView(R.id.profile_interest_view)
	private TextView profileInterestView;
	
	/**
	 * Its id is the container for the create-profile fragment. onCreate also uses it to find a
	 * fragment restored by the fragment manager.
	 */
	@InjectView(R.id.root_layout)
	private ViewGroup rootLayout;
	
	@InjectView(R.id.profile_write_review_btn)
	private SelectableButtonRow profileReviewBtn;
	
	@InjectView(R.id.profile_subscribe_btn)
	private SelectableButtonRow profileSubscribeBtn;

	@InjectView(R.id.profile_invite_btn)
	private SelectableButtonRow profileInviteBtn;

	@InjectView(R.id.profile_meeting_invite_btn)
	private SelectableButtonRow profileMeetingInviteBtn;

	@InjectView(R.id.profile_content_layout)
	private ViewGroup profileContentLayout;
	
	/**
	 * The same instance is used for the whole activity. It is shown or hidden by showProfile,
	 * refreshScreenWithProfile and onFragmentFinished, and it reports back through
	 * onFragmentFinished.
	 */
	private CreateProfileFragment createProfileFragment;

	/**
	 * Built in onCreate as a MeetingTimeLineView and added to the tab content frame. It starts
	 * hidden and is shown only by the two meeting tabs.
	 */
	private TimelineView timelineView;
	private CreatingDialog dialog;

	/**
	 * Backs the timeline. updateList sets its count, and appendItems replaces its items and sets
	 * its offsets and first visible row.
	 */
	private DataColumn column;

	/**
	 * Screen width from PlatformSpecificManager, passed to each item's initText in appendItems.
	 */
	private int width;
	/**
	 * Tab state: 1 is the initial about-me tab, 2 is the user's own meetings and 3 is meetings the
	 * user takes part in. onClick sets it before column.update, and updateList and
	 * editButtonListener read it later.
	 */
	private int mode = 1;

	/**
	 * Found in the layout by id and possibly null, so every use checks it first.
	 */
	private LoaderFragment loaderFragment;

	/**
	 * For the own profile it is read again from Account on each showProfile, so it stays null
	 * until the account has a profile. For another user it comes from the intent.
	 */
	private Profile profile;
	/**
	 * Set to false only when the intent carries "velleto.profile". It also decides the title of
	 * the no-data button.
	 */
	private boolean my_profile = true;
	private boolean hasErrorProfile = true;
	/**
	 * Set in onCreate from a dimension scaled by UIConstants.coefficient. It is the height of the
	 * no-data button drawn by MeetingTimeLineView.
	 */
	private int no_data_placeholder_height;

	/**
	 * A tap on a room item's body opens ActivityRoomBubbles with the room as "velleto.room". Items
	 * whose data is not a Room are ignored.
	 */
	private FlingView.ItemClickListener streamBodyListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Object o = item.getData();
			if (o instanceof Room) {
				Intent intent = ActivityRoomBubbles.getIntent(ActivityProfileWorkspace.this);
				intent.putExtra("velleto.room", (Room)o);
				startActivity(intent);				
			}

		}

		@Override
		public int getType() {
			return 6;
		}

		@Override
		public boolean isSelectable() {
			return true;			
		}
	};

	/**
	 * Opens ActivityMeetingView for the tapped room. Unlike the other two listeners, it reports
	 * isSelectable as false.
	 */
	private FlingView.ItemClickListener infoButtonListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Object o = item.getData();
			if (o instanceof Room) {
				Intent intent = ActivityMeetingView.getIntent(ActivityProfileWorkspace.this);
				intent.putExtra("velleto.room", (Room)o);
				startActivity(intent);				
			}

		}

		@Override
		public int getType() {
			return 7;
		}

		@Override
		public boolean isSelectable() {
			return false;
		}
	};

	/**
	 * Either invites the shown user to the tapped room or opens the meeting editor. Non-room items
	 * do nothing.
	 */
	private FlingView.ItemClickListener editButtonListener = new FlingView.ItemClickListener() {

		@Override
		public void onItemClick(DataColumn column, Item item, int position) {
			Object o = item.getData();
			if (o instanceof Room) {
				// The invite path needs all three conditions: the participations tab (mode 3),
				// another user's profile, and the current time below the room's start time divided
				// by 1000. When any one fails, the editor branch is tried.
				if (mode == 3 && !my_profile && System.currentTimeMillis() < ((Room) o).getStartTime()/1000L) {
					inviteUser((Room) o);
				} else if (((MeetingModelUI) item).isCanEdit()) {
					Intent intent = ActivityMeetingCreate.getIntent(ActivityProfileWorkspace.this);
					intent.putExtra("velleto.room", (Room)o);
					startActivity(intent);
				}
				
			}

		}

		@Override
		public int getType() {
			return 8;
		}

		@Override
		public boolean isSelectable() {
			return true;			
		}
	};
	
	/**
	 * Builds the screen once: it picks the layout, wires the header and buttons, and sets up the
	 * column, the timeline and the create-profile fragment. Filling in the profile data is left to
	 * showProfile, which runs from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		dialog = new CreatingDialog(this);
		dialog.setText(R.string.dialog_creating_title);
		// Injected views are only filled once a content view is set, so each branch sets its
		// layout before touching header or the buttons. The "velleto.profile" extra marks another
		// user's profile.
		if (intent.hasExtra("velleto.profile")) {
			setContentView(R.layout.activity_profile_workspace_other);
			my_profile = false;
			profile = ((Profile)intent.getParcelableExtra("velleto.profile"));
			// Another user's header has no menu and shows a single message button in slot 1.
			header.setMenuEnabled(false);
			header.setMode(UIConstants.TITLE_MODE_LOGO_SINGLE_BUTTON);
			header.setImageResource(R.drawable.new_message, 1);
			header.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An anonymous active user gets a short toast asking them to create a profile
					// and is sent to ActivityProfileCreate instead of the message screen.
					if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
						Toast.makeText(ActivityProfileWorkspace.this, "Необходимо создать профиль", Toast.LENGTH_SHORT).show();
						Intent intent = ActivityProfileCreate.getIntent(ActivityProfileWorkspace.this);
						startActivity(intent);
					} else {
						Intent intent = ActivityRoomBubbles.getIntent(ActivityProfileWorkspace.this);
						intent.putExtra("velleto.profile", profile);
						startActivity(intent);
					}
				}
			}, 1);
			// Inviting to the app and writing a review are offered only on the own profile.
			profileInviteBtn.setVisibility(View.GONE);
			profileReviewBtn.setVisibility(View.GONE);
			// The initial checked state comes from the locally stored list of followed users.
			profileSubscribeBtn.setChecked(UserStorage.isUserFollow(profile._id));
		} else {
			setContentView(R.layout.activity_profile_workspace);
			header.setMenuEnabled(true);
			header.setMode(UIConstants.TITLE_MODE_LOGO_COUNTER_NO_BUTTONS);
			// May be null here; showProfile reads it again on resume and handles null.
			profile = Account.getInstance().getActiveUserProfile();
			// Subscribing and inviting to a meeting make sense only for another user, so the own
			// layout hides them.
			profileSubscribeBtn.setVisibility(View.GONE);
			profileMeetingInviteBtn.setVisibility(View.GONE);
		}
		profileSubscribeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checked state flips locally right after the follow or unfollow request is
				// sent, without waiting for a reply. A tap while profile is null does nothing.
				if (profile != null) {
					if (profileSubscribeBtn.isChecked()) {
						UserManager.getInstance().unfollowUser(ActivityProfileWorkspace.this, profile._id);
					} else {
						UserManager.getInstance().followUser(ActivityProfileWorkspace.this, profile._id);
					}
					profileSubscribeBtn.setChecked(!profileSubscribeBtn.isChecked());
				}
			}
		});
		
		// Opens the feedback room from GlobalUtils, not a room linked to the shown profile.
		profileReviewBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (profile != null) {
					Intent intent = ActivityRoomBubbles.getIntent(ActivityProfileWorkspace.this);
					intent.putExtra("velleto.room", GlobalUtils.getFeedbackRoom(ActivityProfileWorkspace.this));
					startActivity(intent);
				}
			}
		});
		
		// These header tweaks are applied in both modes, after the branch-specific header setup.
		header.getLogoImageView().setVisibility(View.GONE);
		header.getTitleTextView().setBackgroundResource(R.drawable.transparent_background);
		width = PlatformSpecificManager.getWidth(this);
		header.setTitleText(getString(R.string.profile));
		header.setOnMenuClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(ActivitySettingsScreen.getIntent(ActivityProfileWorkspace.this));
			}
		});
		profileInviteBtn.setOnClickListener(this);
		profileAboutMeView.setOnClickListener(this);
		profileMyMeetingsView.setOnClickListener(this);
		profileParticipationsView.setOnClickListener(this);
		profileMeetingInviteBtn.setOnClickListener(this);
		profileAboutMeView.setSelected(true);
		// Taken from the layout and possibly absent, which is why showProfile null-checks it.
		loaderFragment = (LoaderFragment) getSupportFragmentManager().findFragmentById(R.id.loader_frament);
		column = new DataColumn(1, new String(), 1) {
			
			// The local flag is ignored. Mode 1 sends no request, so calling update on the
			// about-me tab has no effect.
			public void update(boolean local) {
				// DataColumn has a mode field of its own, so the screen's mode is named in full.
				if (ActivityProfileWorkspace.this.mode == 2) {
					RoomManager.getInstance().getUserAllMeetingList(ActivityProfileWorkspace.this, profile._id);					
				} else if (ActivityProfileWorkspace.this.mode == 3) {
					RoomManager.getInstance().getUserParticipiatedMeetingList(ActivityProfileWorkspace.this, profile._id);					
				}
			};
		};
		// Swipe is turned off and the view starts hidden; the meeting tabs make it visible.
		timelineView = new MeetingTimeLineView(this, column);
		timelineView.addItemClickListener(infoButtonListener);
		timelineView.addItemClickListener(editButtonListener);
		timelineView.addItemClickListener(streamBodyListener);
		timelineView.setSwipeAvailable(false);
		timelineView.setBackgroundColor(Color.WHITE);
		timelineView.setVisibility(View.GONE);
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	    profileTabContentLayout.addView(timelineView, params);
	    no_data_placeholder_height = (int)(UIConstants.coefficient * getResources().getDimensionPixelSize(R.dimen.meeting_create_button_height));
		// The create-profile fragment is added on every create, unless a restored one is still
		// attached. onResume and refreshScreenWithProfile decide whether it is shown.
		Fragment existing = getSupportFragmentManager().findFragmentById(rootLayout.getId());
		createProfileFragment = existing instanceof CreateProfileFragment ? (CreateProfileFragment) existing : new CreateProfileFragment();
		createProfileFragment.setFragmentFinishedListener(this);
		// After a restore the fragment manager has already re-attached the old fragment. Adding
		// only when it is not yet added prevents a second copy in rootLayout.
		if (!createProfileFragment.isAdded()) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(rootLayout.getId(), createProfileFragment);
			transaction.commitAllowingStateLoss();
		}
		
	};

	/**
	 * Registration here is paired with unregistration in onPause. showProfile runs on every
	 * resume, so coming back from settings or profile creation refreshes the data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(screenReceiver, screenReceiver.getIntentFilter());
		registerReceiver(appEnterReceiver, new IntentFilter(
				"cc.velleto.auth_complete"));
		registerReceiver(notificationReceiver, notificationReceiver.getIntentFilter());
		showProfile();
	}

	/**
	 * Called from onResume, from the auth-complete broadcast and from onFragmentFinished. It
	 * chooses the visible panel, fills the header and user data, and then adjusts the header for
	 * an anonymous, own or other profile.
	 */
	private void showProfile() {
		// The notification count is refreshed on every call, whether or not a profile is present.
		header.setNotificationCount(NotificationManager.getInstance(this).getNotifications().size());
		if (my_profile) {
			profile = Account.getInstance().getActiveUserProfile();			
		}
		// Without a profile: show the create panel when connected, otherwise the loader
		if (profile == null) {
			// With no profile and a connected client, the create panel is shown and the loader is
			// reset and hidden. Without a connected client, the loader is shown and the create
			// panel is hidden.
			if (ServerConnectionManager.getInstance().getClient() != null && ServerConnectionManager.getInstance().getClient().isConnected()) {
				showFragment(createProfileFragment);
				if (loaderFragment != null) {
					loaderFragment.setState(ContentViewState.STATE_DEFAULT);
					hideFragment(loaderFragment);
				}
			} else {
				if (loaderFragment != null) {
					// STATE_UPDATING is set first and then replaced by STATE_NO_CONNECTION when
					// Network reports no device connection.
					loaderFragment.setState(ContentViewState.STATE_UPDATING);
					if (!Network.isConnected()) {
						loaderFragment.setState(ContentViewState.STATE_NO_CONNECTION);
					}
					showFragment(loaderFragment);
				}
				hideFragment(createProfileFragment);				
			}
		} else {
			hideFragment(createProfileFragment);
			if (loaderFragment != null) {
				loaderFragment.setState(ContentViewState.STATE_DEFAULT);
				hideFragment(loaderFragment);
			}
		}
		// Counts come straight from the profile getters. The labels are fixed text, the same for
		// the own and another user's profile.
		if (profile != null) {
			header.setTitleText(GlobalUtils.useridToUsername(profile._username));			
			this.profileSubscribersCntView
					.setText(String.valueOf(profile.getFollowers()));
			this.profileInvitedCntView
					.setText(String.valueOf(profile.getParticipants()));
			this.profileParticipiationsCntView.setText(String
					.valueOf(profile.getParticipated()));
			this.profileSubscribersLabelView
					.setText("МОИ ПОДПИСЧИКИ");
			this.profileInvitedLabelView.setText("ХОТЯТ КО МНЕ");
			this.profileParticipiationsLabelView
					.setText("ХОЧУ ПОЙТИ");
			// An empty status or an undefined interest leaves the old text in place.
			// initDimensions then hides the status view when the status is empty.
			if (profile._status != null && !profile._status.equals("")) {
				profileStatusView.setText(profile._status);
			}
			if (profile.interests != null && !profile.interests.equals(cc.velleto.proto.models.Profile.UserProfile.Interests.INTEREST_UNDEFINED)) {
				profileInterestView.setText(profile.getInterest(this));
				profileInterestView.setCompoundDrawablePadding(UIConstants.screen_default_left_padding);
				profileInterestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart, 0, 0, 0);
			}
			profileUserAvatarView
					.setPadding(UIConstants.medium_avatar_border,
							UIConstants.medium_avatar_border,
							UIConstants.medium_avatar_border,
							UIConstants.medium_avatar_border);
			// Border colour and sex icon are chosen in order: anonymous, female, male, then null
			// or undefined sex. Any other sex value leaves both as they were before.
			if (profile.isAnonimous()) {
				profileUserAvatarView
						.setBackgroundColor(UIConstants.anon_border_color);
				profileUserAvatarView.setImageResource(R.drawable.avatar_anonymous_big);
				profileSexImageView.setImageBitmap(null);
			} else 	if (cc.velleto.proto.models.Profile.UserProfile.Sex.FEMALE.equals(profile.sex)) {
				profileUserAvatarView
						.setBackgroundColor(UIConstants.female_border_color);
				profileSexImageView.setImageResource(R.drawable.sex_woman);
			} else if (cc.velleto.proto.models.Profile.UserProfile.Sex.MALE.equals(profile.sex)) {
				profileUserAvatarView
						.setBackgroundColor(UIConstants.male_border_color);
				profileSexImageView.setImageResource(R.drawable.sex_man);
			} else
				if (profile.sex == null ||
						profile.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED)) {
					profileUserAvatarView
							.setBackgroundColor(UIConstants.nosex_border_color);
					profileSexImageView.setImageBitmap(null);
				}
			// Runs on every showProfile, so margins and typefaces are applied again each time. It
			// depends on profile being non-null, which this block guarantees.
			initDimensions();
			// Load the avatar unless the profile is anonymous or deleted
			if (profile != null && !profile.isAnonimous() && !profile.isDeleted()) {
				profileUserAvatarView.setImageResource(R.drawable.default_avatar);
				// The default avatar stays visible until the download replaces it.
				GlobalBitmapCache.getInstance(this).imageLoader.download(profile._avatar, profileUserAvatarView);				
			} else if (profile != null && profile.isDeleted()) {
				profileUserAvatarView.setImageResource(R.drawable.default_avatar_social);
			}
		}
		if (profile != null) {
			profileContentLayout.setVisibility(View.VISIBLE);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.profile_light_black_bg_color));
		}
		if (profile != null) {
			// An anonymous own profile hides the content and turns the header into a
			// create-profile screen. Its slot-1 button starts creation inside the fragment.
			if (my_profile && profile.isAnonimous()) {
				profileContentLayout.setVisibility(View.GONE);
				showFragment(createProfileFragment);
				header.setTitleText("Создание профиля");
				header.setMode(UIConstants.TITLE_MODE_LOGO_SINGLE_BUTTON);
				header.setMenuEnabled(false);
				header.getTitleTextView().setBackgroundResource(R.drawable.transparent_background);
				header.getLogoImageView().setVisibility(View.GONE);
				header.setImageResource(R.drawable.icon_create, 1);
				header.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						createProfileFragment.startCreateProfile();
					}
				}, 1);
			} else if (my_profile){
				// A real own profile restores the normal header and hides the create panel.
				refreshScreenWithProfile();
			} else {
				// Another user's profile never shows the create panel. It is hidden only if it has
				// actually been added.
				profileContentLayout.setVisibility(View.VISIBLE);
				if (createProfileFragment.isAdded()) {
					FragmentTransaction trans = getSupportFragmentManager()
							.beginTransaction();
					trans.hide(createProfileFragment);
					trans.commitAllowingStateLoss();
				}
			}
		}
	};

	/**
	 * Mirrors onResume. All three receivers are registered there, so each unregister here has a
	 * matching registration.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(screenReceiver);
		unregisterReceiver(appEnterReceiver);
		unregisterReceiver(notificationReceiver);
	}

	/**
	 * Applies sizes, margins, paddings, typefaces and text sizes from UIConstants to the profile
	 * views. It reads profile._status and profile.interests, so profile must not be null.
	 */
	private void initDimensions() {
		LinearLayout.LayoutParams profile_userdata_params = (LinearLayout.LayoutParams) profileUserdataLayout
				.getLayoutParams();
		profile_userdata_params.height = UIConstants.profile_avatar_view_side;
		profile_userdata_params.setMargins(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding, 0);
		profileUserdataLayout.setLayoutParams(profile_userdata_params);

		RelativeLayout.LayoutParams profile_avatar_params = (RelativeLayout.LayoutParams) profileUserAvatarLayout
				.getLayoutParams();
		profile_avatar_params.width = UIConstants.profile_avatar_view_side;
		profile_avatar_params.height = UIConstants.profile_avatar_view_side;
		profileUserAvatarLayout.setLayoutParams(profile_avatar_params);

		RelativeLayout.LayoutParams profile_stats_params = (RelativeLayout.LayoutParams) profileStatsLayout
				.getLayoutParams();
		profile_stats_params.height = UIConstants.profile_avatar_view_side;
		profile_stats_params.setMargins(
				UIConstants.screen_default_left_padding, 0, 0, 0);
		profileStatsLayout.setLayoutParams(profile_stats_params);

		TableRow.LayoutParams profile_subscribers_params = (TableRow.LayoutParams) profileSubscribersCntView
				.getLayoutParams();
		profile_subscribers_params.width = UIConstants.profile_stats_first_column_width;
		profileSubscribersCntView.setLayoutParams(profile_subscribers_params);

		TableRow.LayoutParams profile_invited_params = (TableRow.LayoutParams) profileInvitedCntView
				.getLayoutParams();
		profile_invited_params.width = UIConstants.profile_stats_first_column_width;
		profileInvitedCntView.setLayoutParams(profile_invited_params);

		TableRow.LayoutParams profile_participiations_params = (TableRow.LayoutParams) profileParticipiationsCntView
				.getLayoutParams();
		profile_participiations_params.width = UIConstants.profile_stats_first_column_width;
		profileParticipiationsCntView
				.setLayoutParams(profile_participiations_params);

		// getBitmapHeight returns the drawable's width at index 0 and height at index 1. The woman
		// icon sets the slot for both icons: a 20x30 bitmap with coefficient 1.5 gives a 30x45
		// slot.
		int[] size = GlobalUtils.getBitmapHeight(this, R.drawable.sex_woman);

		FrameLayout.LayoutParams profile_sex_indicator_params = (FrameLayout.LayoutParams) profileSexImageView
				.getLayoutParams();
		profile_sex_indicator_params.width = (int) (size[0] * UIConstants.coefficient);
		profile_sex_indicator_params.height = (int) (size[1] * UIConstants.coefficient);
		profileSexImageView.setLayoutParams(profile_sex_indicator_params);
		// The distance view is always hidden here, whatever profile is shown.
		profileDistanceView.setVisibility(View.GONE);

		LinearLayout.LayoutParams profile_tabs_layout_params = (LinearLayout.LayoutParams) profileTabsLayout
				.getLayoutParams();
		profile_tabs_layout_params.setMargins(0,
				UIConstants.screen_default_left_padding, 0, 0);
		profileTabsLayout.setLayoutParams(profile_tabs_layout_params);

		// The status view is shown with its top margin only when the status has text; otherwise it
		// is removed from layout.
		if (profile._status != null && !profile._status.equals("")) {
			profileStatusView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams profile_status_params = (LinearLayout.LayoutParams) profileStatusView
					.getLayoutParams();
			profile_status_params.setMargins(0,
					UIConstants.profile_status_top_margin, 0, 0);
			this.profileStatusView.setLayoutParams(profile_status_params);
		} else {
			profileStatusView.setVisibility(View.GONE);
		}
		
		// The interest margins are set only for a defined interest. An undefined one keeps the
		// layout's own margins.
		if (profile.interests != null && !profile.interests.equals(cc.velleto.proto.models.Profile.UserProfile.Interests.INTEREST_UNDEFINED)) {
			LinearLayout.LayoutParams profile_interests_params = (LinearLayout.LayoutParams) profileInterestView
					.getLayoutParams();
			profile_interests_params.setMargins(0,
					UIConstants.profile_interest_top_bottom_margin, 0, UIConstants.profile_interest_top_bottom_margin);
			this.profileInterestView.setLayoutParams(profile_interests_params);
		}

		this.profileStatusView.setPadding(
				UIConstants.screen_default_left_padding, 0,
				UIConstants.screen_default_left_padding, 0);
		this.profileInterestView.setPadding(
				UIConstants.screen_default_left_padding, 0,
				UIConstants.screen_default_left_padding, 0);

		this.profileSubscribersLabelView.setPadding(
				UIConstants.profile_stats_labels_left_padding, 0, 0, 0);
		this.profileInvitedLabelView.setPadding(
				UIConstants.profile_stats_labels_left_padding, 0, 0, 0);
		this.profileParticipiationsLabelView.setPadding(
				UIConstants.profile_stats_labels_left_padding, 0, 0, 0);

		this.profileSubscribersCntView.setTypeface(TypefaceManager
				.getTypefaceRobotoMedium(this));
		this.profileSubscribersCntView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UIConstants.profile_stats_cnts_text_size);

		this.profileInvitedCntView.setTypeface(TypefaceManager
				.getTypefaceRobotoMedium(this));
		this.profileInvitedCntView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UIConstants.profile_stats_cnts_text_size);

		this.profileParticipiationsCntView.setTypeface(TypefaceManager
				.getTypefaceRobotoMedium(this));
		this.profileParticipiationsCntView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UIConstants.profile_stats_cnts_text_size);

		this.profileSubscribersLabelView.setTypeface(TypefaceManager
				.getTypefaceRobotoMedium(this));
		this.profileSubscribersLabelView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				UIConstants.profile_stats_labels_text_size);

		this.profileInvitedLabelView.setTypeface(TypefaceManager
				.getTypefaceRobotoMedium(this));
		this.profileInvitedLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.profile_stats_labels_text_size);

		this.profileParticipiationsLabelView.setTypeface(TypefaceManager
				.getTypefaceRobotoMedium(this));
		this.profileParticipiationsLabelView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				UIConstants.profile_stats_labels_text_size);

		this.profileDistanceView.setTypeface(TypefaceManager
				.getTypefaceRobotoRegular(this));
		this.profileDistanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.text_size);

		this.profileAboutMeView.setTypeface(TypefaceManager
				.getTypefaceRobotoBold(this));
		this.profileMyMeetingsView.setTypeface(TypefaceManager
				.getTypefaceRobotoBold(this));
		this.profileParticipationsView.setTypeface(TypefaceManager
				.getTypefaceRobotoBold(this));

		this.profileStatusView.setTypeface(TypefaceManager
				.getTypefaceRobotoRegular(this));
		this.profileStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.text_size);

		this.profileInterestView.setTypeface(TypefaceManager
				.getTypefaceRobotoRegular(this));
		this.profileInterestView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIConstants.text_size);
	}

	/**
	 * Every tap is ignored while profile is null. The tabs switch selection and visibility, and
	 * the two meeting tabs set mode before column.update so update sends the matching request.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (profile != null) {
			// Invite buttons and profile tabs
			if (id == profileInviteBtn.getId()) {
				Intent intent = ActivityContactList.getIntent(this);
				// Invite type 1 together with an app-invite shared object goes to the contact
				// list.
				intent.putExtra("velleto.invite.type", 1);
				intent.putExtra("velleto.shared_object", SharedObject.createInviteToAppObject());
				startActivity(intent);
			} else if (id == profileAboutMeView.getId()) {
				profileAboutMeView.setSelected(true);
				profileMyMeetingsView.setSelected(false);
				profileParticipationsView.setSelected(false);
				timelineView.setVisibility(View.GONE);
				profileAboutMeLayout.setVisibility(View.VISIBLE);
			} else if (id == profileMyMeetingsView.getId()) {
				profileAboutMeView.setSelected(false);
				profileMyMeetingsView.setSelected(true);
				profileParticipationsView.setSelected(false);
				timelineView.setVisibility(View.VISIBLE);
				profileAboutMeLayout.setVisibility(View.GONE);
				// mode must be set before update, because update reads it to pick the request and
				// updateList reads it again when the reply arrives.
				mode = 2;
				column.update(false);
				
			} else if (id == profileParticipationsView.getId()) {
				profileAboutMeView.setSelected(false);
				profileMyMeetingsView.setSelected(false);
				profileParticipationsView.setSelected(true);
				timelineView.setVisibility(View.VISIBLE);
				profileAboutMeLayout.setVisibility(View.GONE);
				mode = 3;
				column.update(false);				
			} else if (id == profileMeetingInviteBtn.getId()) {
				Intent intent = ActivityRoomInvite.getIntent(this);
				// Passes the shown user's id so ActivityRoomInvite knows whom to invite.
				intent.putExtra("velleto.room.invited", profile._id);
				startActivity(intent);
			}
		}
	}

	/**
	 * Handles the meeting-list reply and new-notification broadcasts. Any other action is ignored.
	 */
	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		boolean hasError = result.hasExtra("velleto.error.code");
		// A response with no "velleto.packet.response" extra counts as a success. Any error code
		// extra suppresses handling entirely.
		boolean success = result.getBooleanExtra("velleto.packet.response", true);
		// The list is built with whatever mode is current when the reply arrives. If the user
		// switches tabs before the reply, the earlier request's rooms fill the new tab.
		if (action.equals("getUserMeetings")) {
			if (!hasError) {
				if (success) {
					Parcelable[] parcel = result
							.getParcelableArrayExtra("velleto.room.list");
					updateList(parcel);					
				} else {
					resetList();
				}
			}
		} else if (action.equals("cc.velleto.new_notification")) {
			if (!hasError) {
				header.setNotificationCount(NotificationManager.getInstance(this).getNotifications().size());
			}
		}
	}

	private void resetList() {

	}

	/**
	 * Wraps each Room in MeetingModelUI, marking it for invite in mode 3, replaces the column's
	 * items and sets the timeline state. Every array element must be a Room or the cast fails.
	 */
	private void updateList(Object[] data) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; i < data.length; i++) {
			Room room = (Room) data[i];
			MeetingModelUI model = new MeetingModelUI(this, room);
			if (mode == 3) {
				model.setShowInvite(true);
			}
			items.add(model);
		}

		column.count = items.size();

		appendItems(items, column, timelineView, width);

		// An empty reply gives count 0 and STATE_NO_DATA with the sadness image;
		// MeetingTimeLineView then handles taps on its no-data button.
		if (data.length == 0) {
			timelineView.setStateNoDataResource(R.drawable.sadness);
			timelineView.setState(ContentViewState.STATE_NO_DATA);
		} else {
			timelineView.setState(ContentViewState.STATE_DEFAULT);
		}
		timelineView.invalidate();
		timelineView.onRefreshComplete();
	}

	/**
	 * Replaces the column's items and stacks them vertically. Each top offset is the previous top
	 * plus the previous height, so heights 100, 80 and 120 give tops 0, 100 and 180.
	 */
	private void appendItems(ArrayList<Item> items, DataColumn column,
			FlingView flingView, int width) {
		if (column != null) {
			column.clearItems();
			column.appendItems(items);
			int y_offset = column.y_offset;
			int size = column.items.size();
			for (int i = 0; i < size; i++) {
				Item item = column.items.get(i);
				item.setFlingView(flingView);
				// initText(width) is called on each item before its height is used for the next
				// item's offset.
				item.initText(width);
				if (i == 0) {
					item.setTop_offset(0);
				} else {
					int top_offset = column.items.get(i - 1).getTop_offset();
					item.setTop_offset(top_offset
							+ column.items.get(i - 1).getItemHeight());
				}
				// A positive y_offset resets the first row to 0. Otherwise the row whose span
				// strictly contains |y_offset| becomes first: -150 with the tops above picks row
				// 1, since 100 < 150 < 180. Zero or an exact boundary matches no row and leaves
				// firstVisibleRow unchanged.
				if (y_offset > 0) {
					column.firstVisibleRow = 0;
				} else {
					if (Math.abs(y_offset) > item.getTop_offset()
							&& Math.abs(y_offset) < item.getTop_offset()
									+ item.getItemHeight()) {
						column.firstVisibleRow = i;
					}
				}

			}
			// Only a non-empty list sets column.mode to -1; an empty one leaves it as it was.
			if (size > 0) {
				column.mode = -1;
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.xml.menu_preferences, menu);
		return true;
	}

	/**
	 * The preferences item opens settings, as the header menu button does. Any other item goes to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean z;
		switch (item.getItemId()) {
		case R.id.preferences:
			startActivity(ActivitySettingsScreen.getIntent(this));
			z = true;
			break;
		default:
			z = super.onOptionsItemSelected(item);
		}
		return z;
	}

	/**
	 * Timeline that draws a centred gradient button when it has no data. A tap on that button
	 * creates a meeting on the own profile or invites the shown user on another profile.
	 */
	public class MeetingTimeLineView extends TimelineView {

		private RectF rect = new RectF();
		private Paint paint = new Paint();
		private Paint border_paint = new Paint();
		private TextPaint button_title_paint = new TextPaint();
		private StaticLayout button_title_layout;
	    private int no_data_placeholder_width;
		private LinearGradient gradient;

		public MeetingTimeLineView(Context context, DataColumn column) {
			super(context, column);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			border_paint.setStyle(Paint.Style.STROKE);
			border_paint.setStrokeWidth(1);
			border_paint.setAntiAlias(true);
			border_paint.setColor(Color.BLACK);
			button_title_paint.setColor(Color.WHITE);
			button_title_paint.setAntiAlias(true);
			button_title_paint.setTypeface(TypefaceManager.getTypefaceRobotoRegular(context));
			button_title_paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dialog_username_text));
			
			String s;
			// my_profile is already set by onCreate when this constructor runs, so the title
			// matches the mode.
			if (my_profile) {
				s = "Создать встречу";
			} else {
				s = "Пригласить на встречу";
			}
			// no_data_placeholder_width starts at 0, so a non-empty title passes the check. The
			// width becomes the text width plus three paddings: text of 200 px with padding 10
			// gives 230.
			int width = (int)button_title_paint.measureText(s);
			if (no_data_placeholder_width < width) {
				no_data_placeholder_width = UIConstants.screen_default_left_padding * 3 + width;
			}
			button_title_layout = new StaticLayout(s, button_title_paint,  width, Layout.Alignment.ALIGN_NORMAL, 1,
					0f, false);
		}

		/**
		 * Centres rect in the given size and keeps it for handleClick. A 720x1000 view with a
		 * 230x90 button gives left 245, right 475, top 455 and bottom 545.
		 */
		@Override
		public void drawNoDataPlaceholder(Canvas canvas, int width, int height) {
			rect.left = width / 2 - no_data_placeholder_width / 2;
			rect.right = width / 2 + no_data_placeholder_width / 2;
			rect.top = height / 2 - no_data_placeholder_height / 2;
			rect.bottom = height / 2 + no_data_placeholder_height / 2;
			
			// A new gradient is built on each draw because its coordinates come from the current
			// rect. It runs from rect's bottom up to its top.
			gradient = new LinearGradient(
					rect.centerX(), rect.bottom, rect.centerX(), rect.top, 
					getResources().getColor(R.color.meeting_create_button_gradient_top), 
					getResources().getColor(R.color.meeting_create_button_gradient_bottom), 
					Shader.TileMode.MIRROR
				);
			paint.setShader(gradient);
			canvas.drawRoundRect(rect, 8, 8, paint);
			canvas.drawRoundRect(rect, 8, 8, border_paint);
			// The translate centres the text layout inside rect. restore undoes it so later
			// drawing on the canvas is not shifted.
			canvas.save();
			canvas.translate(rect.centerX() - button_title_layout.getWidth() / 2, rect.centerY() - button_title_layout.getHeight() / 2);
			button_title_layout.draw(canvas);
			canvas.restore();
		}

		/**
		 * Before the first draw, rect is all zeros and empty, so contains is false and the tap
		 * goes to the superclass. A tap is consumed here only when it hits the button in
		 * STATE_NO_DATA.
		 */
		@Override
		protected boolean handleClick(int clickX, int clickY) {
			if (rect.contains(clickX, clickY) && state.equals(ContentViewState.STATE_NO_DATA)) {
				if (my_profile){
					Intent intent = ActivityMeetingCreate.getIntent(ActivityProfileWorkspace.this);
					startActivity(intent);
				} else {
					Intent intent = ActivityRoomInvite.getIntent(ActivityProfileWorkspace.this);
					intent.putExtra("velleto.room.invited", profile._id);
					startActivity(intent);
				}
			}  else {
				return super.handleClick(clickX, clickY);
			}
			return true;
		}

	}

	/**
	 * Runs when the create-profile fragment finishes. It hides that fragment, reloads the profile
	 * from Account, refreshes through showProfile, and then sets the avatar, border and sex icon
	 * again.
	 */
	@Override
	public void onFragmentFinished(Fragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.hide(fragment).commitAllowingStateLoss();
		profileContentLayout.setVisibility(View.VISIBLE);
		profile = Account.getInstance().getActiveProfile();
		// showProfile fills the status, interest and sizes, and refreshes the header.
		showProfile();
		profileUserAvatarView.setImageResource(R.drawable.default_avatar);
		// profile must not be null here, because its avatar URL and sex are read without a check.
		GlobalBitmapCache.getInstance(this).imageLoader.download(profile._avatar, profileUserAvatarView);
		if (profile.isAnonimous()) {
			profileUserAvatarView
					.setBackgroundColor(UIConstants.anon_border_color);
			profileUserAvatarView.setImageResource(R.drawable.avatar_anonymous_big);
			profileSexImageView.setImageBitmap(null);
		} else if (cc.velleto.proto.models.Profile.UserProfile.Sex.FEMALE.equals(profile.sex)) {
			profileUserAvatarView
					.setBackgroundColor(UIConstants.female_border_color);
			profileSexImageView.setImageResource(R.drawable.sex_woman);
		} else if (cc.velleto.proto.models.Profile.UserProfile.Sex.MALE.equals(profile.sex)) {
			profileUserAvatarView
					.setBackgroundColor(UIConstants.male_border_color);
			profileSexImageView.setImageResource(R.drawable.sex_man);
		} else if (profile.sex == null ||
				profile.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED)) {
			profileUserAvatarView
					.setBackgroundColor(UIConstants.nosex_border_color);
			profileSexImageView.setImageBitmap(null);
		}
	}

	/**
	 * Puts back the own-profile header after creation mode changed it: no buttons, menu enabled,
	 * username as the title. It also shows the content and hides the create panel if that panel is
	 * attached.
	 */
	public void refreshScreenWithProfile() {
		// refresh screen with data
		profileContentLayout.setVisibility(View.VISIBLE);
		if (createProfileFragment.isAdded()) {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			trans.hide(createProfileFragment);
			trans.commitAllowingStateLoss();
		}
		header.setMode(UIConstants.TITLE_MODE_LOGO_COUNTER_NO_BUTTONS);
		header.getLogoImageView().setVisibility(View.GONE);
		header.setTitleText(profile._username);
		header.setMenuEnabled(true);
		header.getTitleTextView().setBackgroundResource(R.drawable.transparent_background);
	}
	
	/**
	 * Asks for confirmation with the invite prompt, formatted with the shown username and the room
	 * title. Only the yes button sends the invite through RoomManager; no simply closes the
	 * dialog.
	 */
	private void inviteUser(final Room room) {
		String format = getString(R.string.invite_user_to_meeting_prompt);
		 new AlertDialog.Builder(this)
         .setMessage(String.format(format, profile._username, room.getTitle()))
         .setPositiveButton(android.R.string.yes,
         		new DialogInterface.OnClickListener() {
		                 @Override
		                 public void onClick(DialogInterface dialog, int which) {
		                	 RoomManager.getInstance().inviteToRoom(ActivityProfileWorkspace.this, profile._username, false, room.getUid());
		                 }
		             })
           .setNegativeButton(android.R.string.no, null)
           .create().show();
	}

}
