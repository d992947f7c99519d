/*
 * Builds the settings menu and sends each row to its screen. The annotated views are filled from
 * the layout. onCreate makes this activity their click listener and gives the four section titles
 * one shared style. onClick matches the tapped view's id against each row. Several rows only start
 * an activity. The profile row passes the active profile when there is a usable one, the friends
 * and banned rows share one list screen told apart by a type extra, the invite row builds a shared
 * invite object, and the feedback row starts an email send intent.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Profile;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;

import roboguice.inject.InjectView;

public class ActivitySettingsScreen extends VelletoActivity implements View.OnClickListener
{

    /**
     * These fields are filled from the layout by roboguice's InjectView. onCreate uses them only
     * after setContentView.
     */
    @InjectView(R.id.general_header)
    private VelletoGeneralHeader header;

    @InjectView(R.id.menu_profiles)
    private SelectableButtonRow menuProfiles;

    @InjectView(R.id.menu_share)
    private SelectableButtonRow menuShare;

    @InjectView(R.id.menu_friend)
    private SelectableButtonRow menuFriends;

    @InjectView(R.id.menu_ban)
    private SelectableButtonRow menuBanned;

    @InjectView(R.id.menu_balance)
    private SelectableButtonRow menuBalance;

    @InjectView(R.id.menu_invite)
    private SelectableButtonRow menuInvite;

    @InjectView(R.id.menu_notifications_type)
    private SelectableButtonRow menuNotificationTypes;

    @InjectView(R.id.menu_notifications)
    private SelectableButtonRow menuNotification;

    @InjectView(R.id.menu_feedback)
    private SelectableButtonRow menuFeedback;

    @InjectView(R.id.menu_about)
    private SelectableButtonRow menuAbout;

    @InjectView(R.id.profile_title_text_view)
    private TextView profileTitleTextView;

    @InjectView(R.id.balance_title_text_view)
    private TextView balanceTitleTextView;

    @InjectView(R.id.notifications_title_text_view)
    private TextView notificationsTitleTextView;

    @InjectView(R.id.velleto_title_text_view)
    private TextView velletoTitleTextView;

    public static Intent getIntent(Context context)
    {
        return new Intent(context, ActivitySettingsScreen.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screen_new);

        header.setOnClickListener(this, 1);

        menuProfiles.setOnClickListener(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuProfiles.getLayoutParams();
        menuProfiles.setLayoutParams(lp);

        menuShare.setOnClickListener(this);
        menuFriends.setOnClickListener(this);
        menuBanned.setOnClickListener(this);

        menuBalance.setOnClickListener(this);
        lp = (LinearLayout.LayoutParams) menuBalance.getLayoutParams();
        menuBalance.setLayoutParams(lp);

        menuInvite.setOnClickListener(this);

        menuNotificationTypes.setOnClickListener(this);
        lp = (LinearLayout.LayoutParams) menuNotificationTypes.getLayoutParams();
        menuNotificationTypes.setLayoutParams(lp);

        menuNotification.setOnClickListener(this);

        menuAbout.setOnClickListener(this);
        lp = (LinearLayout.LayoutParams) menuAbout.getLayoutParams();
        menuAbout.setLayoutParams(lp);

        menuFeedback.setOnClickListener(this);

        // Title height is the dimension scaled by UIConstants.coefficient and truncated to int.
        // For example, 40 px times 1.5 gives 60 px.
        int height = (int) (getResources().getDimensionPixelSize(R.dimen.settings_line_spacing_new) * UIConstants.coefficient);

        // Each section title gets the same height, left margin, bold face and pixel text size. The
        // params object is edited and then set back so the new height and margin take effect.
        lp = (LinearLayout.LayoutParams) profileTitleTextView.getLayoutParams();
        lp.height = height;
        lp.leftMargin = UIConstants.screen_default_left_padding;
        profileTitleTextView.setLayoutParams(lp);
        profileTitleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
        profileTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.stream_like_text_size);

        lp = (LinearLayout.LayoutParams) balanceTitleTextView.getLayoutParams();
        lp.height = height;
        lp.leftMargin = UIConstants.screen_default_left_padding;
        balanceTitleTextView.setLayoutParams(lp);
        balanceTitleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
        balanceTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.stream_like_text_size);

        lp = (LinearLayout.LayoutParams) notificationsTitleTextView.getLayoutParams();
        lp.height = height;
        lp.leftMargin = UIConstants.screen_default_left_padding;
        notificationsTitleTextView.setLayoutParams(lp);
        notificationsTitleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
        notificationsTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.stream_like_text_size);

        lp = (LinearLayout.LayoutParams) velletoTitleTextView.getLayoutParams();
        lp.height = height;
        lp.leftMargin = UIConstants.screen_default_left_padding;
        velletoTitleTextView.setLayoutParams(lp);
        velletoTitleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
        velletoTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.stream_like_text_size);

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // Rows are told apart by comparing the view's id with each field's id, so the ids in the
        // layout must be distinct.
        if (id == menuProfiles.getId())
        {
            Profile profile = Account.getInstance().getActiveUserProfile();
            // With no profile, or an anonymous one, the create screen opens with no profile.
            // Otherwise it receives the profile under velleto.profile.
            if (profile == null || profile.isAnonimous())
            {
                startActivity(ActivityProfileCreate.getIntent(this));
            }
            else
            {
                Intent intent = ActivityProfileCreate.getIntent(this);
                intent.putExtra("velleto.profile", profile);
                startActivity(intent);
            }
        }
        else if (id == menuShare.getId())
        {
            startActivity(ActivitySocial.getIntent(this));
        }
        else if (id == menuFriends.getId() || id == menuBanned.getId())
        {
            // The friends (2) or banned (3) list, where they can be unfollowed or unbanned.
            Intent intent = ActivitySettingsProfileList.getIntent(this);
            intent.putExtra("velleto.screen.type", id == menuFriends.getId() ? 2 : 3);
            startActivity(intent);
        }
        else if (id == menuBalance.getId())
        {
            startActivity(ActivityBalance.getIntent(this));
        }
        else if (id == menuInvite.getId())
        {
            // Promo code read from the app's stored preferences. Null or empty falls through to
            // the no-promo message.
            String promo = VelletoApplication.getManagerFactory().getPreferences().getPromoCode();
            Intent intent = ActivityContactList.getIntent(this);
            intent.putExtra("velleto.invite.type", 1);
            // When a promo code exists it is formatted into invite_message. Without one,
            // invite_message_no_promo is used.
            if (!GlobalUtils.isStringNullOrEmpty(promo))
            {
                intent.putExtra("velleto.shared_object",
                        SharedObject.createInviteObject(String.format(getString(R.string.invite_message), promo)));
            }
            else
            {
                intent.putExtra("velleto.shared_object", SharedObject.createInviteObject(getString(R.string.invite_message_no_promo)));
            }
            startActivity(intent);
        }
        else if (id == menuFeedback.getId())
        {
            // ACTION_SEND with text/plain lets the user choose any app that handles it, with the
            // subject and body left empty. startActivity throws ActivityNotFoundException if no
            // app handles it.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            String emailAddress[] =
            {
                "feedback@app.example"
            };
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(emailIntent);
        }
        else if (id == menuAbout.getId())
        {
            startActivity(AboutActivity.getIntent(this));
        }
        else if (id == menuNotificationTypes.getId())
        {
            startActivity(ActivityNotices.getIntent(this));
        }
        else if (id == menuNotification.getId())
        {
            startActivity(ActivityNotificationScreen.getIntent(this));
        }
    }
}
