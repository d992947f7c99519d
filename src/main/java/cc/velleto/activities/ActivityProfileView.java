/*
 * Shows one user's profile from a parcelled Profile and falls back to an anonymous profile when
 * the extra is absent. onCreate sizes the avatar frame from UIConstants and colours its border and
 * the sex label by sex. It hides the status bubble when there is no status, and either shows the
 * anonymous picture or asks the shared bitmap cache for the avatar, which comes back through
 * onImageDownloaded. The invite receiver is registered in onResume and removed in onPause, so
 * onReceive runs only while the screen is in front. There, a face-to-face room result opens its
 * chat. onWindowFocusChanged centres the sex label once the text views have real heights.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.StreamManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.receivers.RoomInviteReceiver;
import cc.velleto.storage.UserStorage;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IImageDownloadListener;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

import java.lang.ref.WeakReference;

/**
 * Shows one user's profile, taken from the "velleto.profile" extra. Header button 1 opens message
 * creation. The rows start a face-to-face invite, let the viewer pick one of their own rooms to
 * invite this user into, or toggle following.
 */
public class ActivityProfileView extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener,
		IImageDownloadListener {
	private ViewGroup userdataLayout;
	private VelletoGeneralHeader header;
	private TextView userTextView;
	private ImageView userAvatar;
	private ImageView userAvatarBaloon;
	private TextView userStatusView;
	private TextView userInterestView;
	private TextView userSexView, joinToTalkLabel;
	private Profile profile;
	private SelectableButtonRow face2faceButton;
	private SelectableButtonRow myroomButton;
	
	private SelectableButtonRow follow_button;
	
	/**
	 * Holds the downloaded avatar only weakly. The view gets it from get() right after the
	 * reference is made, while the callback's own parameter still holds it.
	 */
	private WeakReference<Bitmap> avatarBitmapReference;
	
	/**
	 * Built with this activity as its listener, so broadcasts matching its filter end up in
	 * onReceive.
	 */
	private RoomInviteReceiver roomInviteReceiver = new RoomInviteReceiver(this);
	
	private ViewGroup avatarContainter;
	
	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityProfileView.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_view);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		// Button index 1 of the header reports to onClick, where it is matched by
		// R.id.title_btn_1.
		header.setOnClickListener(this, 1);

		userdataLayout = (ViewGroup) findViewById(R.id.userdata_layout);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userdataLayout.getLayoutParams();
		// The user data block is one avatar high plus one default padding.
		layoutParams.height = UIConstants.large_avatar_size + UIConstants.screen_default_left_padding;

		userdataLayout.setLayoutParams(layoutParams);

		userAvatarBaloon = (ImageView) findViewById(R.id.baloon_arrow);
		userAvatar = (ImageView) findViewById(R.id.user_avatar);
		userTextView = (TextView) findViewById(R.id.user_name);
		userTextView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.large_avatar_border_width), 0, 0);
		userTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.profile_username_text_size);
		userTextView.setIncludeFontPadding(false);

		userSexView = (TextView) findViewById(R.id.user_sex);
		userSexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.profile_sex_text_size);
		userSexView.setIncludeFontPadding(false);
		userSexView.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(ActivityProfileView.this));

		userStatusView = (TextView) findViewById(R.id.userstatus);
		userInterestView = (TextView) findViewById(R.id.interest_text);
		userInterestView.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(ActivityProfileView.this));
		userInterestView.setIncludeFontPadding(false);

		joinToTalkLabel = (TextView) findViewById(R.id.join_to_talk_label);
		joinToTalkLabel.setTypeface(VelletoPreferences.getInstance(this).getTypefaceNormal());
		RelativeLayout.LayoutParams join_to_talk_label_params = (RelativeLayout.LayoutParams) joinToTalkLabel.getLayoutParams();
		join_to_talk_label_params.height = UIConstants.selectable_row_height;
		joinToTalkLabel.setPadding(UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding);
		joinToTalkLabel.setLayoutParams(join_to_talk_label_params);
		
		joinToTalkLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.join_to_talk_text_size);

		face2faceButton = (SelectableButtonRow) findViewById(R.id.face2face_button);
		face2faceButton.setOnClickListener(this);

		myroomButton = (SelectableButtonRow) findViewById(R.id.myroom_button);
		myroomButton.setOnClickListener(this);
		
		follow_button = (SelectableButtonRow) findViewById(R.id.follow_button);
		follow_button.setOnClickListener(this);

		// Any caller must put the profile under this key; without it the screen shows the
		// anonymous profile rather than failing.
		profile = getIntent().getParcelableExtra("velleto.profile");
		if (profile == null)
			profile = GlobalUtils.getAnonymousProfile();

		// Get avatar containter
		avatarContainter = (ViewGroup) findViewById(R.id.avatar_containter);
		RelativeLayout.LayoutParams avatar_containter_params = (RelativeLayout.LayoutParams) avatarContainter.getLayoutParams();
		// The container is the avatar plus one border on each side, so an avatar of 100 with a
		// border of 4 gives a square of 108. The avatar's margins below leave that 4-pixel ring of
		// background showing as the coloured frame.
		avatar_containter_params.width =UIConstants.large_avatar_size + UIConstants.medium_avatar_border * 2;
		avatar_containter_params.height = UIConstants.large_avatar_size + UIConstants.medium_avatar_border * 2;
		avatarContainter.setLayoutParams(avatar_containter_params);

		// Anonymous profiles get the resource colour and a null sex gets the no-sex colour. MALE
		// and FEMALE get their own colours, and any other sex value, such as SEX_UNDEFINED, gets
		// white.
		if (!profile.isAnonimous()) {
			if (profile.sex == null) {
				avatarContainter.setBackgroundColor(UIConstants.nosex_border_color);
			} else {
				if (profile.sex.equals(UserProfile.Sex.MALE)) {
					avatarContainter.setBackgroundColor(UIConstants.male_border_color);
				} else if (profile.sex.equals(UserProfile.Sex.FEMALE)) {
					avatarContainter.setBackgroundColor(UIConstants.female_border_color);
				} else {
					avatarContainter.setBackgroundColor(Color.WHITE);
				}
			}
		} else {
			avatarContainter.setBackgroundColor(getResources().getColor(R.color.anonymous_avatar_border));
		}

		FrameLayout.LayoutParams image_layout_params = (FrameLayout.LayoutParams) userAvatar.getLayoutParams();
		
		image_layout_params.width = UIConstants.large_avatar_size;
		image_layout_params.height = UIConstants.large_avatar_size;
		
		image_layout_params.topMargin = UIConstants.medium_avatar_border;
		image_layout_params.bottomMargin = UIConstants.medium_avatar_border;
		image_layout_params.leftMargin = UIConstants.medium_avatar_border;
		image_layout_params.rightMargin = UIConstants.medium_avatar_border;
		
		userAvatar.setLayoutParams(image_layout_params);

		// A null or empty status hides both the arrow and the text. Otherwise the arrow image is
		// chosen by the profile's sex.
		if (profile._status == null || profile._status.equals("")) {
			userAvatarBaloon.setVisibility(View.GONE);
			userStatusView.setVisibility(View.GONE);
		} else {
			userAvatarBaloon.setImageResource(profile.getSexBaloonResource());
			userStatusView.setText(profile._status);
			userStatusView.setGravity(Gravity.CENTER_VERTICAL);
			userStatusView.setTypeface(VelletoPreferences.getInstance(this).getTypefaceRoman());
			
			ShapeDrawable shape = GlobalUtils.getStatusBubbleShape(profile);
			// With no shape, the status keeps the background from its layout.
			if (shape != null)
				userStatusView.setBackgroundDrawable(shape);

			userStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.status_text_size);
			userStatusView.setLineSpacing(0, 1.2f);

			userStatusView.setPadding(UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding,
					UIConstants.screen_default_left_padding);
		}

		if (!profile.isAnonimous()) {
			userInterestView.setText(this.profile.getInterest(this));
		}

		// Two passes decide the label. The first picks the text, and the second hides
		// SEX_UNDEFINED and sets the colour. The net effect is that only MALE and FEMALE show a
		// label, in their border colours.
		if (profile.sex == null) {
			userSexView.setVisibility(View.GONE);
		} else if (profile.sex.equals(UserProfile.Sex.FEMALE)) {
			userSexView.setText(R.string.sex_female);
		} else if (profile.sex.equals(UserProfile.Sex.MALE)) {
			userSexView.setText(R.string.sex_male);
		} else {
			userSexView.setVisibility(View.GONE);
		}
		// Set text color of sex description
		if (profile.sex == null || profile.sex.equals(UserProfile.Sex.SEX_UNDEFINED)) {
			userSexView.setVisibility(View.GONE);
		} else {
			if (profile.sex.equals(UserProfile.Sex.FEMALE)) {
				userSexView.setTextColor(getResources().getColor(R.color.female_border_color));
			} else if (profile.sex.equals(UserProfile.Sex.MALE)) {
				userSexView.setTextColor(getResources().getColor(R.color.male_border_color));
			}
		}

		userTextView.setText(profile.getUsername(this));
		userTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(ActivityProfileView.this));

		// This is the same view as userInterestView (R.id.interest_text). The interest is
		// therefore set here for anonymous profiles too, although the earlier guard skipped them.
		TextView textView = (TextView) findViewById(R.id.interest_text);
		textView.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(ActivityProfileView.this));
		textView.setText(this.profile.getInterest(this));
		
		userAvatar.setTag(profile._avatar);
		
		// The row starts from the follow state kept locally, before its listener is set.
		follow_button.setChecked(UserStorage.isUserFollow(profile._username));
		follow_button.setOnCheckedClickListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked follows and unchecked unfollows, both by username.
				if (isChecked)
					UserManager.getInstance().followUser(ActivityProfileView.this, profile._username);
				else
					UserManager.getInstance().unfollowUser(ActivityProfileView.this, profile._username);
			}
		});
		

		if (profile.isAnonimous()) {
			userAvatar.setImageResource(R.drawable.avatar_anonymous_big);
		} else {
			// An empty or null URL leaves the layout's image in place. Otherwise default_avatar is
			// passed as the fallback resource, and this activity as the listener whose
			// single-argument callback shows the result.
			if (profile._avatar != null && !profile._avatar.equals(""))
				GlobalBitmapCache.getInstance(ActivityProfileView.this).imageLoader.getBitmapOrDownload(profile._avatar, userAvatar, R.drawable.default_avatar, this);
		}
	}
	
	/**
	 * -1 means not yet computed. The value is worked out on the first focus change and reused on
	 * every later one.
	 */
	int sex_padding = -1;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (sex_padding == -1) {
			// Worked example: an avatar of 120, a name of 30, a sex label of 20 and interest of 30
			// give (120-30-20-30)/2 = 20. Views have no height before layout, which is why this
			// runs here and not in onCreate.
			sex_padding = (UIConstants.large_avatar_size - userTextView.getHeight() - userSexView.getHeight() - userInterestView.getMeasuredHeight())/2;
		}
		
		// Half the border width is taken off the top to offset the border-width top padding given
		// to the name in onCreate. With a border of 4, the padding is 18 on top and 20 below.
		userSexView.setPadding(0, sex_padding - getResources().getDimensionPixelSize(R.dimen.large_avatar_border_width)/2, 0, sex_padding);
		userSexView.requestLayout();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume; both stay in this pair of callbacks.
		unregisterReceiver(roomInviteReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(roomInviteReceiver, roomInviteReceiver.getIntentFilter());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_1) {
			Intent intent = ActivityMessageCreate.getIntent(this);
			intent.putExtra("velleto.profile", profile);
			// Names StreamManager's class as the message sender for the create screen.
			intent.putExtra("velleto.message.sender", StreamManager.class.getName());
			startActivity(intent);
		} else if (v.getId() == face2faceButton.getId()) {
			// true marks a face-to-face invite, and no room uid is given. An "inviteToRoom" result
			// is handled in onReceive.
			RoomManager.getInstance().inviteToRoom(this, profile._username, true, null);
		} else if (v.getId() == myroomButton.getId()) {
			Intent intent = ActivityRoomInvite.getIntent(this);
			// The invitee's profile id goes to the room picker, which reads it as a string extra.
			intent.putExtra("velleto.room.invited", profile._id);
			startActivity(intent);
		} else if (v.getId() == follow_button.getId()) {
			// Flips the row; a resulting checked change runs the follow listener.
			follow_button.setChecked(!(follow_button.getChecked()));
		}
	}

	
	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();

		if ("inviteToRoom".equals(action)) {
			Room room = result.getParcelableExtra("velleto.room");
			// An accepted face-to-face invitation opens its private chat.
			if (room != null && room.isFace2face()) {
				Intent intent = ActivityRoomBubbles.getIntent(this);
				intent.putExtra("velleto.room", room);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onImageDownloaded(Bitmap bitmap) {
		// A null bitmap is ignored, so the view keeps whatever image it already had.
		if (bitmap != null) {

			avatarBitmapReference = new WeakReference<Bitmap>(bitmap);
			userAvatar.setImageBitmap(avatarBitmapReference.get());
		}
	}

	@Override
	public void onImageDownloaded(String url, Bitmap bitmap) {
	}
}
