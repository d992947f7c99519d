/*
 * Shows one message in detail and turns taps into follow-up screens or server actions. onCreate
 * reads the intent extras, sizes the avatar frame and name label, and resolves which thread and
 * message ids the actions use. The fields it sets (message, profile, threadId, messageId,
 * isCurrentUser) are shared state, read later by onClick and by the two bubble listeners, so
 * onCreate must run before any click arrives. A reply composer that returns RESULT_OK makes this
 * screen report code 200 to its own caller and close.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.SocialManager;
import cc.velleto.manager.ThreadManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.requests.Ban;
import cc.velleto.ui.MessageViewBubble;
import cc.velleto.ui.MessageViewBubble.IClickListener;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IImageDownloadListener;
import cc.velleto.utils.TypefaceManager;

import com.google.protobuf.ByteString;

import java.lang.ref.WeakReference;

/**
 * Detail screen for one message: the bubble, the sender's avatar and name, and reply, share, like
 * and ban rows. The caller must supply the "velleto.message" extra. "velleto.message.sender",
 * "velleto.message.thread.id" and "velleto.message.reply" are optional.
 */
public class ActivityMessageView extends VelletoActivity
        implements OnClickListener, IImageDownloadListener {

    /**
     * Request code for the reply composer started from onClick; onActivityResult matches on it to
     * pass a successful reply back up.
     */
    public static final int CREATE_MESSAGE_REQUEST_CODE = 1;

    /**
     * The ids passed to like and ban. When no "velleto.message.thread.id" extra arrives, threadId
     * takes the message's own uid and messageId stays null, so the message is treated as the root
     * of its thread.
     */
    private ByteString messageId;
    private ByteString threadId;
    private Message message;
    private MessageViewBubble bubble;
    private SelectableButtonRow replyButton;
    private SelectableButtonRow shareButton;
    private SelectableButtonRow likeButton;
    private SelectableButtonRow banButton;
    private ImageView userAvatar;
    private TextView userName;
    private ViewGroup userDataLayout;
    private ViewGroup avatarContainter;
    private Profile profile;
    private ImageView profileGotoArrow;
    /**
     * Holds the downloaded avatar only weakly, so the image view keeps the bitmap alive, not this
     * field.
     */
    private WeakReference<Bitmap> userAvatarReference;
    /**
     * True when the message author is the signed-in user. It hides the like, ban and profile-arrow
     * controls and makes header taps do nothing.
     */
    private boolean isCurrentUser = false;
    private String messageSender;
    private int availableHeightForBubble;

    /**
     * Returns a bare intent. The caller adds the extras named in the class comment before starting
     * it.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ActivityMessageView.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details_view);

        // Sums the vertical space taken by the header, three default paddings, the bordered avatar
        // and four button rows, then negates it at the end. Example: header 50, padding 10, avatar
        // with border 60, row 40 gives 50+10+60+10+10+160 = 300, stored as -300.
        this.availableHeightForBubble += UIConstants.header_height;

        this.availableHeightForBubble += UIConstants.screen_default_left_padding;
        this.availableHeightForBubble += UIConstants.medium_avatar_side_width_border;
        this.availableHeightForBubble += UIConstants.screen_default_left_padding;
        this.availableHeightForBubble += UIConstants.screen_default_left_padding;
        this.availableHeightForBubble += UIConstants.selectable_row_height * 4;
        this.availableHeightForBubble = 0 - this.availableHeightForBubble;

        bubble = (MessageViewBubble) findViewById(R.id.message_bubble);
        profileGotoArrow = (ImageView) findViewById(R.id.profile_goto_arrow);

        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.profile_username_text_size);

        // The name fills the rest of the avatar row (weight 1), offset from the avatar by the
        // default padding. Its top padding equals the avatar border, so the text lines up with the
        // picture inside its frame.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.leftMargin = UIConstants.screen_default_left_padding;
        p.weight = 1;
        userName.setLayoutParams(p);
        userName.setIncludeFontPadding(false);
        userName.setPadding(0, UIConstants.medium_avatar_border, 0, 0);

        userDataLayout = (ViewGroup) findViewById(R.id.userdata_layout);
        userDataLayout.setPadding(UIConstants.screen_default_left_padding,
                UIConstants.screen_default_left_padding,
                UIConstants.screen_default_left_padding, 0);
        userDataLayout.setOnClickListener(this);

        Typeface tf = TypefaceManager.getHelveticaNeueBoldTypeface(this);
        userName.setTypeface(tf);

        replyButton = (SelectableButtonRow) findViewById(R.id.reply_button);
        replyButton.setOnClickListener(this);

        shareButton = (SelectableButtonRow) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        likeButton = (SelectableButtonRow) findViewById(R.id.like_button);
        likeButton.setOnClickListener(this);

        banButton = (SelectableButtonRow) findViewById(R.id.ban_button);
        banButton.setOnClickListener(this);

        // Every later step in this method and in the click handlers reads this message.
        message = getIntent().getParcelableExtra("velleto.message");
        bubble.setMessage(message);
        bubble.setPreviewClickListener(previewClickListener);
        bubble.setReplyClickListener(replyClickListener);

        messageSender = getIntent().getStringExtra("velleto.message.sender");

        isCurrentUser = UserManager.getInstance().isCurrentUser(message.username);

        // Thread ids travel between screens as strings and are converted with GlobalUtils in both
        // directions, here and wherever they are put back into extras.
        if (getIntent().hasExtra("velleto.message.thread.id")) {
            threadId =
                    GlobalUtils.stringToByteString(
                            getIntent().getStringExtra("velleto.message.thread.id"));
        }

        if (message != null) {
            messageId = message.uid;

            // When the message has no profile, an anonymous one takes its place, so the name,
            // avatar, ban and profile-screen calls always have an object to use.
            profile = message.profile;
            if (profile == null) {
                profile = GlobalUtils.getAnonymousProfile();
            }

            avatarContainter = (ViewGroup) findViewById(R.id.avatar_containter);

            // The container is the avatar size plus one border on each side. For example, avatar
            // 60 and border 3 give 66. Its background shows as a frame around the image, which is
            // inset by border-sized margins below.
            LinearLayout.LayoutParams avatar_containter_params =
                    (LinearLayout.LayoutParams) avatarContainter.getLayoutParams();
            avatar_containter_params.width =
                    UIConstants.medium_avatar_size + UIConstants.medium_avatar_border * 2;
            avatar_containter_params.height =
                    UIConstants.medium_avatar_size + UIConstants.medium_avatar_border * 2;

            // Frame colour: a non-anonymous profile is coloured by sex. Null gets the no-sex
            // colour, MALE and FEMALE get their own colours, and any other value gets white.
            // Anonymous profiles use a resource colour.
            if (!profile.isAnonimous()) {
                UserProfile.Sex sex = profile.sex;
                if (sex == null) {
                    avatarContainter.setBackgroundColor(UIConstants.nosex_border_color);
                } else if (sex.equals(UserProfile.Sex.MALE)) {
                    avatarContainter.setBackgroundColor(UIConstants.male_border_color);
                } else if (sex.equals(UserProfile.Sex.FEMALE)) {
                    avatarContainter.setBackgroundColor(UIConstants.female_border_color);
                } else {
                    avatarContainter.setBackgroundColor(Color.WHITE);
                }
            }
            else
            {
                avatarContainter.setBackgroundColor(getResources().getColor(R.color.anonymous_avatar_border));
            }

            FrameLayout.LayoutParams image_layout_params =
                    (FrameLayout.LayoutParams) userAvatar.getLayoutParams();
            image_layout_params.width = UIConstants.medium_avatar_size;
            image_layout_params.height = UIConstants.medium_avatar_size;
            image_layout_params.topMargin = UIConstants.medium_avatar_border;
            image_layout_params.bottomMargin = UIConstants.medium_avatar_border;
            image_layout_params.leftMargin = UIConstants.medium_avatar_border;
            image_layout_params.rightMargin = UIConstants.medium_avatar_border;
            userAvatar.setLayoutParams(image_layout_params);

            userName.setText(profile.getUsername(this));

            if (profile.isAnonimous())
            {
                userAvatar.setImageResource(R.drawable.avatar_anonymous);
            }
            else {
                // Loads non-anonymous avatars through the shared cache, showing default_avatar
                // until the bitmap arrives through onImageDownloaded.
                GlobalBitmapCache.getInstance(this).imageLoader.getBitmapOrDownload(
                        profile._avatar, userAvatar, R.drawable.default_avatar, this);
            }

            if (threadId == null) {
                threadId = message.uid;
                messageId = null;
            }
        }

        // On the user's own message, liking, banning and opening the profile are not offered.
        if (isCurrentUser) {
            likeButton.setVisibility(View.GONE);
            banButton.setVisibility(View.GONE);
            profileGotoArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full image view and forwards the extras this screen received, with the thread id
     * turned back into a string.
     */
    private IClickListener previewClickListener = new IClickListener() {

        @Override
        public void click() {
            Intent intent = ActivityMessageImageView.getIntent(ActivityMessageView.this);
            intent.putExtra("velleto.message", message);
            intent.putExtra("velleto.message.sender", messageSender);
            intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId));
            intent.putExtra("velleto.message.reply", getIntent().getStringExtra("velleto.message.reply"));
            startActivity(intent);
        }
    };

    /**
     * Opens the thread screen for this message's resolved thread.
     */
    private IClickListener replyClickListener = new IClickListener() {

        @Override
        public void click() {
            Intent intent = ActivityThreadScreen.getIntent(ActivityMessageView.this);
            intent.putExtra("velleto.message", message);
            intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId));
            startActivity(intent);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dispatches on view id. Reply, like and ban need a non-anonymous active profile; otherwise
     * the user gets a short toast and the profile-creation screen instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == replyButton.getId()) {
            if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
                Toast.makeText(this, "Необходимо создать профиль", Toast.LENGTH_SHORT).show();
                Intent intent = ActivityProfileCreate.getIntent(this);
                startActivity(intent);
            } else {
                Intent intent = ActivityMessageCreate.getIntent(this);
                intent.putExtra("velleto.message", message);
                intent.putExtra("velleto.message.thread.id",
                        GlobalUtils.byteStringToString(threadId));
                intent.putExtra("velleto.message.sender", messageSender);
                intent.putExtra("velleto.profile", profile);

                // Forwards the reply extra only when this screen received one.
                if (getIntent().getStringExtra("velleto.message.reply") != null) {
                    intent.putExtra("velleto.message.reply",
                            getIntent().getStringExtra("velleto.message.reply"));
                }

                // Started for a result so that a sent reply also closes this screen, through
                // onActivityResult.
                startActivityForResult(intent, CREATE_MESSAGE_REQUEST_CODE);
            }
        } else if (v.getId() == shareButton.getId()) {
            // Sharing needs no profile check.
            SocialManager.getInstance().publishStart(this, SharedObject.create(message));
        } else if (v.getId() == likeButton.getId()) {
            if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
                Toast.makeText(this, "Необходимо создать профиль", Toast.LENGTH_SHORT).show();
                Intent intent = ActivityProfileCreate.getIntent(this);
                startActivity(intent);
            } else {
                // Uses the ids resolved in onCreate. For a thread root, messageId is null.
                ThreadManager.getInstance().likeMessage(messageId, threadId);
            }
        } else if (v.getId() == userDataLayout.getId()) {
            // Taps on the user's own header are ignored.
            if (!isCurrentUser) {
                Intent intent = ActivityProfileWorkspace.getIntent(this);
                intent.putExtra("velleto.profile", profile);
                startActivity(intent);
            }
        } else if (v.getId() == banButton.getId()) {
            if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
                Toast.makeText(this, "Необходимо создать профиль", Toast.LENGTH_SHORT).show();
                Intent intent = ActivityProfileCreate.getIntent(this);
                startActivity(intent);
            } else {
                // The ban reason is always HATRED. The author's id and display name are sent
                // together with the resolved thread and message ids.
                UserManager.getInstance().banUser(this, profile._id,
                        profile.getUsername(this), Ban.BanUserRequest.BanReason.HATRED,
                        threadId, messageId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the composer matters. This screen then returns 200, which differs
        // from RESULT_OK (-1), and closes. Any other result leaves it open.
        if (requestCode == CREATE_MESSAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(200);
                finish();
            }
        }
    }

    @Override
    public void onImageDownloaded(Bitmap bitmap) {
        if (bitmap != null) {
            userAvatarReference = new WeakReference<Bitmap>(bitmap);
            userAvatar.setImageBitmap(userAvatarReference.get());
        }
    }

    /**
     * This screen reacts only to the single-argument callback; this overload does nothing.
     */
    @Override
    public void onImageDownloaded(String UID, Bitmap bitmap) {
    }
}
