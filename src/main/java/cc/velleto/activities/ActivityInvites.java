/*
 * Shows invite options and requires a stored promo code before the screen can be used. onCreate
 * reads the code and, if it is empty, opens the promo-entry screen for a result. onActivityResult
 * closes this screen if that entry is cancelled. Each invite row sends its clicks to onClick,
 * which checks the view id. The e-mail, SMS and authorized Gmail rows open the contact list with
 * an invite type and a shared invite object. The Facebook, Twitter and VK rows open the social
 * message screen when authorized, and otherwise start that sharer's login.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.models.SharedObject;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.sharers.FacebookShare;
import cc.velleto.utils.share.sharers.GmailShare;
import cc.velleto.utils.share.sharers.TwitterShare;
import cc.velleto.utils.share.sharers.VkShare;

/**
 * This is a screen with invite buttons from main application screen.
 */
public class ActivityInvites extends VelletoActivity implements View.OnClickListener{
	/**
	 * Request code for {@link ActivityPromoEnter} activity when result
	 * is received from this activity.
	 */
	public final static int PROMO_REQUEST_CODE = 1;
	
	/**
	 * Invite buttons.
	 */
	private SelectableButtonRow email_invite_button;
	/**
	 * Each row is found in onCreate and registered with this activity as click listener; onClick
	 * tells them apart only by comparing view ids.
	 */
	private SelectableButtonRow sms_invite_button;
	private SelectableButtonRow twitter_button;
	private SelectableButtonRow facebook_button;
	private SelectableButtonRow gmail_invite_button;
	private SelectableButtonRow vk_button;
	
	/**
	 * SharedPreferences for Velleto application.
	 */
	private VelletoPreferences preferences;
	
	/**
	 * Promo code.
	 */
	private String promo;
	
	/**
	 * Gets intent for invites activity.
	 * 
	 * @param context - Some context.
	 * @return Intent for Invites screen.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, ActivityInvites.class);
		
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_invites);
		
		// Check if promo code is empty
		promo = VelletoPreferences.getInstance(this).getPromoCode();
		// An empty code launches promo entry, but onCreate does not return here, so the rows and
		// labels below are still set up underneath the promo screen.
		if (promo.equals("")){
			// The request code lets onActivityResult recognise this specific result among any
			// others the activity receives.
			startActivityForResult(
					ActivityPromoEnter.getIntent(this),
					PROMO_REQUEST_CODE);
		}
		
		preferences = VelletoPreferences.getInstance(this);
		
		email_invite_button = (SelectableButtonRow) findViewById(
				R.id.email_invite_button);
		email_invite_button.setOnClickListener(this);
		
		sms_invite_button = (SelectableButtonRow) findViewById(
				R.id.sms_invite_button);
		sms_invite_button.setOnClickListener(this);
		
		gmail_invite_button = (SelectableButtonRow) findViewById(
				R.id.gmail_invite_button);
		gmail_invite_button.setOnClickListener(this);
		
		facebook_button = (SelectableButtonRow) findViewById(
				R.id.facebook_button);
		facebook_button.setOnClickListener(this);
		
		twitter_button = (SelectableButtonRow) findViewById(
				R.id.twitter_button);
		twitter_button.setOnClickListener(this);
		
		vk_button = (SelectableButtonRow) findViewById(
				R.id.vk_button);
		vk_button.setOnClickListener(this);
		
		// One bold typeface object is looked up once and applied to both header labels.
		Typeface bold_font = TypefaceManager.getHelveticaNeueBoldTypeface(this);
		
		TextView join_to_talk_label =
				(TextView) findViewById(R.id.join_to_talk_label);
		join_to_talk_label.setTypeface(bold_font);
		
		TextView talk_to_friends_label = 
				(TextView) findViewById(R.id.talk_to_friends_label);
		talk_to_friends_label.setTypeface(bold_font);
	}

	@Override
	public void onClick(View v) {
		// A view whose id matches none of the six rows falls through every branch and does
		// nothing.
		if (v.getId() == email_invite_button.getId()){
			Intent contacts_intent = 
					ActivityContactList.getIntent(this);
			// Every row invites to the app (type 1, ActivityContactList.INVITE_FRIENDS_TO_APP); the
			// contact list shows e-mail, SMS and Gmail contacts together.
			contacts_intent.putExtra(
					"velleto.invite.type",
					1);
			contacts_intent.putExtra("velleto.shared_object", SharedObject.createInviteToAppObject());
			
			startActivity(contacts_intent);
		} else if (v.getId() == sms_invite_button.getId()){
			Intent contacts_intent = 
					ActivityContactList.getIntent(this);
			// Same extras as the e-mail row, so tapping SMS opens an identical contact list.
			contacts_intent.putExtra("velleto.invite.type",
					1);
			contacts_intent.putExtra("velleto.shared_object", SharedObject.createInviteToAppObject());
			
			startActivity(contacts_intent);
		} else if (v.getId() == gmail_invite_button.getId()){
			final GmailShare sharer = new GmailShare(this);
			// When Gmail is not authorized, this click only starts login; the contact list opens
			// on a later click, once isAuthorized returns true.
			if (sharer.isAuthorized()){
				Intent contacts_intent = 
						ActivityContactList.getIntent(this);
				contacts_intent.putExtra(
						"velleto.invite.type",
						1);
				contacts_intent.putExtra("velleto.shared_object", SharedObject.createInviteToAppObject());
				
				startActivity(contacts_intent);
			} else {
				// Nothing here waits for login to finish, so a successful login does not open the
				// contact list on its own.
				sharer.login();
			}
		} else if (v.getId() == facebook_button.getId()){
			final FacebookShare sharer = new FacebookShare(this);
			
			if (sharer.isAuthorized()){
				Intent message_intent = 
						ActivityMessageSocial.getIntent(this);
				// The extra value tells the social message screen which sharer to post through;
				// only its last segment differs between the three social rows.
				message_intent.putExtra(
						"velleto.message.social.sharer",
						"velleto.message.social.sharer.facebook");
				startActivity(message_intent);
			} else {
				// Same pattern as Gmail: an unauthorized tap starts login and stops there.
				sharer.login();
			}
		} else if (v.getId() == twitter_button.getId()){
			final TwitterShare sharer = new TwitterShare(this);
			
			if (sharer.isAuthorized()){
				Intent message_intent = 
						ActivityMessageSocial.getIntent(this);
				message_intent.putExtra(
						"velleto.message.social.sharer",
						"velleto.message.social.sharer.twitter");
				startActivity(message_intent);
			} else {
				sharer.login();
			}
		} else if (v.getId() == vk_button.getId()) {
			final VkShare sharer = new VkShare(this);
			
			if (sharer.isAuthorized()){
				Intent message_intent = 
						ActivityMessageSocial.getIntent(this);
				message_intent.putExtra(
						"velleto.message.social.sharer",
						"velleto.message.social.sharer.vkontakte");
				startActivity(message_intent);
			} else {
				// The VK row follows the same rule, so after login the user has to tap the row
				// again.
				sharer.login();
			}
			
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
    	super.onActivityResult( requestCode, resultCode, data);
    	
    	/*
    	 * User didn't enter promocode. Exit Velleto.
    	 */
    	if (requestCode == PROMO_REQUEST_CODE && resultCode == RESULT_CANCELED){
    		// Only a cancelled promo entry closes this screen; RESULT_OK or any other result code
    		// leaves it open, with the promo field still holding the empty value read in onCreate.
    		finish();
    	}
    	
    }

}
