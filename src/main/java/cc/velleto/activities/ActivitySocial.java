package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.activities.social.FacebookAuthActivity;
import cc.velleto.activities.social.VkAuthActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.ShareListener;
import cc.velleto.utils.share.sharers.FacebookShare;
import cc.velleto.utils.share.sharers.InstagramShare;
import cc.velleto.utils.share.sharers.TwitterShare;
import cc.velleto.utils.share.sharers.VkShare;

import com.sugree.twitter.TwitterAuthActivity;

import roboguice.inject.InjectView;

/**
 * Settings screen for Facebook, VK and Twitter. Each network has a main row that turns sending on
 * or off and three share-option rows (simple, wall, meeting); every choice is saved in
 * VelletoPreferences.
 */
public class ActivitySocial extends VelletoActivity implements View.OnClickListener, ShareListener {

    public static final String LOG_TAG = "SocialService";

    public static Intent getIntent(final Context ctx) {
        return new Intent(ctx, ActivitySocial.class);
    }

    @InjectView(R.id.facebook_button)
    private SelectableButtonRow facebookButton;

    @InjectView(R.id.twitter_meeting_share_button)
    private SelectableButtonRow twitterMeetingShareButton;
    @InjectView(R.id.twitter_wall_share_button)
    private SelectableButtonRow twitterWallShareButton;
    @InjectView(R.id.twitter_simple_share_button)
    private SelectableButtonRow twitterSimpleShareButton;
    @InjectView(R.id.facebook_meeting_share_button)
    private SelectableButtonRow facebookMeetingShareButton;
    @InjectView(R.id.facebook_simple_share_button)
    private SelectableButtonRow facebookSimpleShareButton;
    @InjectView(R.id.facebook_wall_share_button)
    private SelectableButtonRow facebookWallShareButton;
    @InjectView(R.id.vk_meeting_share_button)
    private SelectableButtonRow vkMeetingShareButton;
    @InjectView(R.id.vk_simple_share_button)
    private SelectableButtonRow vkSimpleShareButton;
    @InjectView(R.id.vk_wall_share_button)
    private SelectableButtonRow vkWallShareButton;

    private FacebookShare facebookShare;
    private VkShare vkShare;
    private TwitterShare twShare;
    private InstagramShare instagramShare;


    /**
     * Request codes for the auth screens started from onClick. They must stay distinct so a result
     * can be matched to its network.
     */
    private static final int FACEBOOK_REQUEST_CODE = 100;
    private static final int VK_REQUEST_CODE = 101;
    private static final int TWITTER_REQUEST_CODE = 102;
    private static final int INSTAGRAM_REQUEST_CODE = 103;

    @InjectView(R.id.twitter_button)
    private SelectableButtonRow twitterButton;
    /**
     * Holds this activity so the anonymous listeners below and onClick can reach VelletoPreferences.
     */
    private Context context;
    @InjectView(R.id.vk_button)
    private SelectableButtonRow vkontakteButton;


    /**
     * Only wires listeners and margins here. Checked state and visibility are set in onResume,
     * because authorization can change while an auth screen is on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        context = this;
        twitterButton.setTextSize(UIConstants.activity_title_text);
        // Saves the send flag each time this row reports a checked change.
        twitterButton.setOnCheckedClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VelletoPreferences.getInstance(context).setTwitterSend(b);
            }
        });
        twitterSimpleShareButton.setOnClickListener(this);
        twitterWallShareButton.setOnClickListener(this);
        twitterMeetingShareButton.setOnClickListener(this);

        facebookButton.setTextSize(UIConstants.activity_title_text);
        facebookButton.setOnCheckedClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VelletoPreferences.getInstance(context).setFacebookSend(b);
            }
        });
        facebookSimpleShareButton.setOnClickListener(this);
        facebookWallShareButton.setOnClickListener(this);
        facebookMeetingShareButton.setOnClickListener(this);

        vkontakteButton.setTextSize(UIConstants.activity_title_text);
        vkontakteButton.setOnCheckedClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VelletoPreferences.getInstance(context).setVkSend(b);
            }
        });
        vkSimpleShareButton.setOnClickListener(this);
        vkWallShareButton.setOnClickListener(this);
        vkMeetingShareButton.setOnClickListener(this);


        // The main rows also get click listeners. onClick toggles a row only when its network is
        // authorized; otherwise it opens that network's login.
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        vkontakteButton.setOnClickListener(this);

        // The cast assumes the row's parent in activity_social is a LinearLayout; any other parent
        // throws ClassCastException. This adds settings_line_spacing above each network row.
        LinearLayout.LayoutParams fb_button_params = (LinearLayout.LayoutParams) facebookButton.getLayoutParams();
        fb_button_params.setMargins(0, UIConstants.settings_line_spacing, 0, 0);
        facebookButton.setLayoutParams(fb_button_params);

        LinearLayout.LayoutParams vk_button_params = (LinearLayout.LayoutParams) vkontakteButton.getLayoutParams();
        vk_button_params.setMargins(0, UIConstants.settings_line_spacing, 0, 0);
        vkontakteButton.setLayoutParams(vk_button_params);

        LinearLayout.LayoutParams twitter_button_params = (LinearLayout.LayoutParams) twitterButton.getLayoutParams();
        twitter_button_params.setMargins(0, UIConstants.settings_line_spacing, 0, 0);
        twitterButton.setLayoutParams(twitter_button_params);


    }

    /**
     * The sharers are rebuilt on every resume so isAuthorized() reflects a login just finished in
     * an auth screen. onResume runs after returning from startActivityForResult.
     */
    @Override
    protected void onResume() {
        super.onResume();

        facebookShare = new FacebookShare(this);
        vkShare = new VkShare(this);
        twShare = new TwitterShare(this);
        instagramShare = new InstagramShare(this);

        // A row is checked only when the network is authorized and its send flag is stored as
        // true. A stored true with no authorization shows unchecked, and the option rows stay
        // hidden.
        facebookButton.setChecked(facebookShare.isAuthorized() && VelletoPreferences.getInstance(this).isFacebookSend());
        if (facebookShare.isAuthorized() && VelletoPreferences.getInstance(this).isFacebookSend()) {
            facebookMeetingShareButton.setVisibility(View.VISIBLE);
            facebookSimpleShareButton.setVisibility(View.VISIBLE);
            facebookWallShareButton.setVisibility(View.VISIBLE);
        } else {
            facebookMeetingShareButton.setVisibility(View.GONE);
            facebookSimpleShareButton.setVisibility(View.GONE);
            facebookWallShareButton.setVisibility(View.GONE);
        }

        // Option states are restored from preferences even when the rows are hidden, so they are
        // already correct when the network row is turned on.
        facebookSimpleShareButton.setChecked(VelletoPreferences.getInstance(context).isFbShareSimple());
        facebookWallShareButton.setChecked(VelletoPreferences.getInstance(context).isFbShareWall());
        facebookMeetingShareButton.setChecked(VelletoPreferences.getInstance(context).isFbShareMeeting());

        vkontakteButton.setChecked(vkShare.isAuthorized() && VelletoPreferences.getInstance(this).isVkSend());
        if (vkShare.isAuthorized() && VelletoPreferences.getInstance(this).isVkSend()) {
            vkSimpleShareButton.setVisibility(View.VISIBLE);
            vkWallShareButton.setVisibility(View.VISIBLE);
            vkMeetingShareButton.setVisibility(View.VISIBLE);
        } else {
            vkSimpleShareButton.setVisibility(View.GONE);
            vkWallShareButton.setVisibility(View.GONE);
            vkMeetingShareButton.setVisibility(View.GONE);
        }

        vkSimpleShareButton.setChecked(VelletoPreferences.getInstance(context).isVkShareSimple());
        vkWallShareButton.setChecked(VelletoPreferences.getInstance(context).isVkShareWall());
        vkMeetingShareButton.setChecked(VelletoPreferences.getInstance(context).isVkShareMeeting());

        twitterButton.setChecked(twShare.isAuthorized() && VelletoPreferences.getInstance(this).isTwitterSend());
        if (twShare.isAuthorized() && VelletoPreferences.getInstance(this).isTwitterSend()) {
            twitterMeetingShareButton.setVisibility(View.VISIBLE);
            twitterWallShareButton.setVisibility(View.VISIBLE);
            twitterSimpleShareButton.setVisibility(View.VISIBLE);
        } else {
            twitterMeetingShareButton.setVisibility(View.GONE);
            twitterSimpleShareButton.setVisibility(View.GONE);
            twitterWallShareButton.setVisibility(View.GONE);
        }
        twitterSimpleShareButton.setChecked(VelletoPreferences.getInstance(context).isTwitterShareSimple());
        twitterWallShareButton.setChecked(VelletoPreferences.getInstance(context).isTwitterShareWall());
        twitterMeetingShareButton.setChecked(VelletoPreferences.getInstance(context).isTwitterShareMeeting());

    }

    /**
     * Dispatches on view id. The rows need distinct ids, because the first matching branch wins.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == facebookButton.getId()) {
            // When authorized, the tap flips the row by hand. Turning it off unchecks, hides and
            // clears all three options, so turning it back on starts with none selected. Turning
            // it on only reveals them.
            if (facebookShare.isAuthorized()) {
                facebookButton.setChecked(!facebookButton.isChecked());
                if (!facebookButton.isChecked()) {
                    facebookMeetingShareButton.setChecked(false);
                    facebookMeetingShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setFbShareSimple(false);

                    facebookSimpleShareButton.setChecked(false);
                    facebookSimpleShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setFbShareMeeting(false);

                    facebookWallShareButton.setChecked(false);
                    facebookWallShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setFbShareWall(false);
                } else {
                    facebookMeetingShareButton.setVisibility(View.VISIBLE);
                    facebookSimpleShareButton.setVisibility(View.VISIBLE);
                    facebookWallShareButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Not authorized: the row is left as it was and the Facebook login opens. onResume
                // sets the row after the login returns.
                Intent facebookAuth = FacebookAuthActivity.getIntent(this);
                startActivityForResult(facebookAuth, FACEBOOK_REQUEST_CODE);
            }
        } else if (view.getId() == vkontakteButton.getId()) {

            if (vkShare.isAuthorized()) {
                vkontakteButton.setChecked(!vkontakteButton.isChecked());
                if (!vkontakteButton.isChecked()) {
                    vkMeetingShareButton.setChecked(false);
                    vkMeetingShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setVkShareSimple(false);

                    vkSimpleShareButton.setChecked(false);
                    vkSimpleShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setVkShareMeeting(false);

                    vkWallShareButton.setChecked(false);
                    vkWallShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setVkShareWall(false);

                } else {
                    vkSimpleShareButton.setVisibility(View.VISIBLE);
                    vkWallShareButton.setVisibility(View.VISIBLE);
                    vkMeetingShareButton.setVisibility(View.VISIBLE);
                }
            } else {
                // VK login goes through VkAuthActivity. The row updates in onResume after it
                // returns.
                Intent intent = new Intent(this, VkAuthActivity.class);
                startActivityForResult(intent, VK_REQUEST_CODE);
            }

        } else if (view.getId() == twitterButton.getId()) {
            if (twShare.isAuthorized()) {
                twitterButton.setChecked(!twitterButton.isChecked());
                if (!twitterButton.isChecked()) {
                    twitterMeetingShareButton.setChecked(false);
                    twitterMeetingShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setTwitterShareSimple(false);

                    twitterSimpleShareButton.setChecked(false);
                    twitterSimpleShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setTwitterShareMeeting(false);

                    twitterWallShareButton.setChecked(false);
                    twitterWallShareButton.setVisibility(View.GONE);
                    VelletoPreferences.getInstance(context).setTwitterShareWall(false);

                } else {
                    twitterMeetingShareButton.setVisibility(View.VISIBLE);
                    twitterSimpleShareButton.setVisibility(View.VISIBLE);
                    twitterWallShareButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Twitter login. As with the other networks, the row state is applied in onResume.
                Intent intent = TwitterAuthActivity.getIntent(this);
                startActivityForResult(intent, TWITTER_REQUEST_CODE);
            }
        } else if (view.getId() == facebookSimpleShareButton.getId()) {
            // An option click flips its own checked state and writes the new value straight to
            // preferences. The ternary is plain negation.
            facebookSimpleShareButton.setChecked(facebookSimpleShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setFbShareSimple(facebookSimpleShareButton.isChecked());
        } else if (view.getId() == facebookWallShareButton.getId()) {
            facebookWallShareButton.setChecked(facebookWallShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setFbShareWall(facebookWallShareButton.isChecked());
        } else if (view.getId() == facebookMeetingShareButton.getId()) {
            facebookMeetingShareButton.setChecked(facebookMeetingShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setFbShareMeeting(facebookMeetingShareButton.isChecked());
        } else if (view.getId() == vkSimpleShareButton.getId()) {
            vkSimpleShareButton.setChecked(vkSimpleShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setVkShareSimple(vkSimpleShareButton.isChecked());
        } else if (view.getId() == vkWallShareButton.getId()) {
            vkWallShareButton.setChecked(vkWallShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setVkShareWall(vkWallShareButton.isChecked());
        } else if (view.getId() == vkMeetingShareButton.getId()) {
            vkMeetingShareButton.setChecked(vkMeetingShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setVkShareMeeting(vkMeetingShareButton.isChecked());
        } else if (view.getId() == twitterSimpleShareButton.getId()) {
            twitterSimpleShareButton.setChecked(twitterSimpleShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setTwitterShareSimple(twitterSimpleShareButton.isChecked());
        } else if (view.getId() == twitterWallShareButton.getId()) {
            twitterWallShareButton.setChecked(twitterWallShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setTwitterShareWall(twitterWallShareButton.isChecked());
        } else if (view.getId() == twitterMeetingShareButton.getId()) {
            twitterMeetingShareButton.setChecked(twitterMeetingShareButton.isChecked() ? false : true);
            VelletoPreferences.getInstance(context).setTwitterShareMeeting(twitterMeetingShareButton.isChecked());
        }
    }

    /**
     * The ShareListener callbacks only write to the log; no UI state depends on them.
     */
    @Override
    public void onSentMessage() {
        Log.d(LOG_TAG, "message send");
    }

    @Override
    public void onLogin() {
        Log.d(LOG_TAG, "login success");
    }

    @Override
    public void onLoginError() {
        Log.d(LOG_TAG, "login error");
    }

    @Override
    public void onMessageError() {
        Log.d(LOG_TAG, "message sending error");
    }

    /**
     * No request code is handled here. Both the auth result and the row refresh are picked up in
     * onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
