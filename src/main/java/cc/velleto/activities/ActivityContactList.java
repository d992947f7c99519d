/*
 * Lists contacts from the phone book, email and any authorized social accounts, so the user can
 * send an app invite or share a meeting with one of them; for an app invite with no stored promo
 * code, a promo-entry fragment is shown instead of the list. onCreate sizes the views, reads the
 * invite type and shared object from the intent and attaches the fragment. onResume chooses
 * between the promo step and the list, builds the social sharers through init_btns_hide and starts
 * LoadContactsTask, which fills the adapters on the UI thread. Tapping an item opens confirmation
 * dialogs that post the shared object through the matching sharer or SocialService, and the search
 * field filters array_adapter.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.base.VelletoFragmentActivity;
import cc.velleto.activities.social.FacebookAuthActivity;
import cc.velleto.activities.social.GmailAuthActivity;
import cc.velleto.activities.social.VkAuthActivity;
import cc.velleto.adapters.ContactsAdapter;
import cc.velleto.adapters.ContactsArrayAdapter;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.interfaces.IFragmentFinishListener;
import cc.velleto.models.ContactsItem;
import cc.velleto.models.Profile;
import cc.velleto.models.SharedObject;
import cc.velleto.receivers.ContactListReceiver;
import cc.velleto.service.SocialService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.fragments.PromoEnterFragment;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.sharers.EmailShare;
import cc.velleto.utils.share.sharers.FacebookShare;
import cc.velleto.utils.share.sharers.GmailShare;
import cc.velleto.utils.share.sharers.PhoneNumberSharer;
import cc.velleto.utils.share.sharers.TwitterShare;
import cc.velleto.utils.share.sharers.VkShare;

import com.google.protobuf.ByteString;
import com.sugree.twitter.TwitterAuthActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ActivityContactList extends VelletoFragmentActivity implements AdapterView.OnItemClickListener, IFragmentFinishListener, ActivityReceiverListener {
	/**
	 * Values of the "velleto.invite.type" extra. onCreate reads it with -1 as the default, which
	 * matches neither value, so no title or dialog_text_prompt is set in onCreate and onResume
	 * falls back to the invite_friends title.
	 */
	public static final int INVITE_FRIENDS_TO_APP = 1;
	public static final int INVITE_FRIENDS_TO_MEETING = 2;

	public static boolean contacts_fetching = false;
	/**
	 * Set to this activity in onCreate and used for the adapters, sharers, dialogs and bitmap
	 * cache.
	 */
	private Context context;
	/**
	 * Taken from the intent and passed to every sharer; the phone branch of onItemClick overwrites
	 * its text before sending an app invite.
	 */
	private SharedObject object;
	/**
	 * Built with this activity as its listener; onStart registers it and onStop unregisters it, so
	 * onReceive runs only while the screen is started.
	 */
	private ContactListReceiver receiver = new ContactListReceiver(this);
	private PromoEnterFragment promoEnterFragment;
	/**
	 * adapter keeps the staged and sorted items. array_adapter is rebuilt over adapter.getItems()
	 * on each load and is what the list shows and the search filters; it stays null until the
	 * first load finishes.
	 */
	private ContactsAdapter adapter;
	private ContactsArrayAdapter array_adapter;

	@InjectView(R.id.root_layout)
	private ViewGroup root_layout;

	@InjectView(R.id.contacts_content_layout)
	private ViewGroup contacts_content_layout;

	@InjectView(R.id.search_layout)
	private ViewGroup search_layout;

	@InjectView(R.id.list_loading_view)
	private ProgressBar list_loading_view;

	@InjectView(R.id.contacts_list_view)
	private ListView contacts_list_view;

	@InjectView(R.id.general_header)
	private VelletoGeneralHeader header;

	@InjectView(R.id.search_edit_text)
	private EditText search_edit_text;

	// ICONS
	@InjectView(R.id.fb_invite_btn)
	private LinearLayout fb_invite_btn;

	@InjectView(R.id.fb_invite_image)
	private ImageView fb_invite_image;

	@InjectView(R.id.fb_invite_text)
	private TextView fb_invite_text;

	@InjectView(R.id.vk_invite_btn)
	private LinearLayout vk_invite_btn;

	@InjectView(R.id.vk_invite_image)
	private ImageView vk_invite_image;

	@InjectView(R.id.vk_invite_text)
	private TextView vk_invite_text;

	@InjectView(R.id.twitter_invite_btn)
	private LinearLayout twitter_invite_btn;

	@InjectView(R.id.twitter_invite_image)
	private ImageView twitter_invite_image;

	@InjectView(R.id.twitter_invite_text)
	private TextView twitter_invite_text;

	@InjectView(R.id.gmail_invite_btn)
	private LinearLayout gmail_invite_btn;

	@InjectView(R.id.gmail_invite_image)
	private ImageView gmail_invite_image;

	@InjectView(R.id.gmail_invite_text)
	private TextView gmail_invite_text;

	@InjectView(R.id.invite_btns_layout)
	private LinearLayout invite_btns_layout;

	@InjectView(R.id.invite_btns_label)
	private TextView invite_btns_label;

	/**
	 * Scaled pixel height for the social invite rows. It is computed in onCreate before the
	 * modifyLayoutParams calls that read it; before that it is zero.
	 */
	private int invite_btn_height;

	/**
	 * One of the INVITE_FRIENDS_TO_* values, or -1 when the extra is missing.
	 */
	private int invite_type;

	// SHARERS

	private PhoneNumberSharer phoneNumberShare;
	/**
	 * Phone and email sharers are built once in onCreate. The four social sharers are rebuilt by
	 * init_btns_hide on every onResume.
	 */
	private EmailShare emailShare;
	private VkShare vkShare;
	private FacebookShare fbShare;
	private TwitterShare twitterShare;
	private GmailShare gmailShare;

	/**
	 * Message shown in every invite confirmation dialog; its text depends on invite_type.
	 */
	private String dialog_text_prompt;

	/**
	 * Adds no extras, so callers must still put "velleto.invite.type" and "velleto.shared_object".
	 * This static overload takes a Context, so the no-argument getIntent() in onCreate still
	 * returns the launching intent.
	 */
	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityContactList.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		invite_type = getIntent().getIntExtra("velleto.invite.type", -1);

		// The injected view fields are used only after the layout is set here.
		setContentView(R.layout.activity_contacts_screen);
		context = this;
		adapter = new ContactsAdapter(context);

		search_edit_text.setTypeface(TypefaceManager.getTypefaceRobotoRegular(context));

		// The close icon sits in the right slot (index 2), which the touch listener below uses for
		// its hit test.
		search_edit_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_bar, 0, R.drawable.close_icon_bar, 0);

		// Tapping the clear icon on the right edge empties the search field
		search_edit_text.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if ( search_edit_text.getCompoundDrawables()[2] != null ) {
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						// A release counts as a tap on the clear icon when x passes width minus
						// right padding minus icon width. For example, width 600, padding 20 and
						// icon 40 clear the field for any x above 540. Returning false lets the
						// EditText still handle the touch.
						if ( event.getX() > search_edit_text.getWidth() - search_edit_text.getPaddingRight()
								- search_edit_text.getCompoundDrawables()[2].getIntrinsicWidth() ) {
							search_edit_text.setText("");
						}
					}
				}
				return false;
			}
		});

		// The cast requires the search field's parent to be a FrameLayout.
		FrameLayout.LayoutParams search_layout_params = (FrameLayout.LayoutParams) search_edit_text.getLayoutParams();

		// Dimensions are scaled by UIConstants.coefficient. For example, 16 px at coefficient 1.5
		// gives a 24 px margin on all sides and a 12 px gap between text and icons.
		int margin = (int) (getResources().getDimensionPixelSize(R.dimen.search_field_margin) * UIConstants.coefficient);
		search_layout_params.setMargins(margin, margin, margin, margin);
		search_edit_text.setLayoutParams(search_layout_params);

		search_edit_text.setCompoundDrawablePadding(margin / 2);
		search_edit_text.addTextChangedListener(searchTextWatcher);
		search_edit_text.setTextColor(Color.BLACK);

		object = getIntent().getParcelableExtra("velleto.shared_object");

		// The shared object is sent with every invite. It must be passed under
		// "velleto.shared_object".
		assert (object != null);

		contacts_list_view.setOnItemClickListener(this);

		// ICONS CONFIG
		invite_btn_height = (int) (UIConstants.coefficient * getResources().getDimensionPixelSize(R.dimen.contacts_social_invite_btn_height));
		// The vk row gets no top margin and the other rows get screen_default_left_padding, which
		// spaces the stacked buttons; the label uses the same height and side margins.
		modifyLayoutParams(vk_invite_btn, 0, 0);
		modifyLayoutParams(fb_invite_btn, UIConstants.screen_default_left_padding, 0);
		modifyLayoutParams(twitter_invite_btn, UIConstants.screen_default_left_padding, 0);
		modifyLayoutParams(gmail_invite_btn, UIConstants.screen_default_left_padding, 0);
		modifyLayoutParams(invite_btns_label, 0, 0);

		modifyImageView(fb_invite_image, R.drawable.fb_icon);
		modifyImageView(vk_invite_image, R.drawable.vk_icon);
		modifyImageView(twitter_invite_image, R.drawable.twitter_icon);
		modifyImageView(gmail_invite_image, R.drawable.gmail_icon);

		modifyTextView(fb_invite_text);
		modifyTextView(vk_invite_text);
		modifyTextView(twitter_invite_text);
		modifyTextView(gmail_invite_text);

		invite_btns_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.text_size);
		invite_btns_label.setTypeface(TypefaceManager.getTypefaceRobotoRegular(this));
		invite_btns_label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		invite_btns_label.setTextColor(Color.BLACK);

		// init sharers
		phoneNumberShare = new PhoneNumberSharer(context);
		emailShare = new EmailShare(context);
		// Bottom padding matches the side margin so the last button is not flush with the list
		// below.
		invite_btns_layout.setPadding(0, 0, 0, UIConstants.screen_default_left_padding);

		// Each button only opens that network's auth activity. When the user comes back, onResume
		// checks authorization again and hides the buttons that are now authorized.
		fb_invite_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent facebookIntent = new Intent(ActivityContactList.this, FacebookAuthActivity.class);
				startActivity(facebookIntent);
			}
		});

		twitter_invite_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent twitterIntent = new Intent(ActivityContactList.this, TwitterAuthActivity.class);
				startActivity(twitterIntent);
			}
		});

		gmail_invite_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gmailIntent = new Intent(ActivityContactList.this, GmailAuthActivity.class);
				startActivity(gmailIntent);
			}
		});

		vk_invite_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent vkIntent = new Intent(ActivityContactList.this, VkAuthActivity.class);
				startActivity(vkIntent);
			}
		});

		// For app invites this title does not last, because onResume replaces it with either the
		// promo prompt or invite_friends.
		if ( invite_type == INVITE_FRIENDS_TO_APP ) {
			header.setTitleText("Пригласить друзей");
			dialog_text_prompt = getString(R.string.invite_friend_prompt);
		}
		else if ( invite_type == INVITE_FRIENDS_TO_MEETING ) {
			header.setTitleText("Пригласить на встречу");
			dialog_text_prompt = getString(R.string.share_with_friend_prompt);
		}

		// After recreation the fragment manager has already restored the fragment in root_layout,
		// so looking it up keeps a second copy from being added.
		if ( savedInstanceState != null )
			promoEnterFragment = (PromoEnterFragment) getSupportFragmentManager().findFragmentById(root_layout.getId());

		// The promo fragment is added at creation unless a restored one is still attached. onResume
		// removes it again when it is not needed.
		if ( promoEnterFragment == null ) {
			promoEnterFragment = new PromoEnterFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(root_layout.getId(), promoEnterFragment);
			transaction.commit();
		}
		// Set on both new and restored instances so onFragmentFinished is reached either way.
		promoEnterFragment.setFragmentFinishedListener(this);
	}

	/**
	 * The cast needs a LinearLayout parent. Height and side margins are uniform, and only the
	 * vertical margins vary per call.
	 */
	private void modifyLayoutParams(View view, int top_margin, int bottom_margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.height = invite_btn_height;
		params.leftMargin = UIConstants.screen_default_left_padding;
		params.rightMargin = UIConstants.screen_default_left_padding;
		params.topMargin = top_margin;
		params.bottomMargin = bottom_margin;
		view.setLayoutParams(params);
	}

	/**
	 * Decoding with inJustDecodeBounds reads only the image size, without loading pixels, and that
	 * size is then scaled. For example, a 48 by 48 icon at coefficient 1.5 becomes 72 by 72.
	 */
	private void modifyImageView(ImageView view, int resource) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resource, opts);
		int width = (int) (UIConstants.coefficient * opts.outWidth);
		int height = (int) (UIConstants.coefficient * opts.outHeight);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = width;
		params.height = height;

		int margin = (int) (UIConstants.coefficient * getResources().getDimensionPixelSize(R.dimen.contacts_invite_text_right_margin));
		params.rightMargin = margin;

		view.setLayoutParams(params);
	}

	private void modifyTextView(TextView view) {
		// The size is in raw pixels, so it is scaled explicitly like the other dimensions.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (UIConstants.coefficient * getResources().getDimensionPixelSize(R.dimen.dialog_username_text)));
		view.setTextColor(Color.WHITE);
		view.setTypeface(TypefaceManager.getTypefaceRobotoBold(context));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with unregisterReceiver in onStop.
		registerReceiver(receiver, receiver.getIntentFilter());

		// Scaled copies of the check and invite_button drawables are put into the shared
		// GlobalBitmapCache on every start.
		GlobalBitmapCache.getInstance(context).putResource(R.drawable.check, GlobalBitmapCache.scale(getResources(), R.drawable.check));
		GlobalBitmapCache.getInstance(context).putResource(R.drawable.invite_button, GlobalBitmapCache.scale(getResources(), R.drawable.invite_button));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An app invite with an empty stored promo code hides the list and turns the header into a
		// single-button bar that submits the promo through the fragment.
		if ( VelletoPreferences.getInstance(this).getPromoCode().equals("") && invite_type == INVITE_FRIENDS_TO_APP ) {
			contacts_content_layout.setVisibility(View.GONE);
			header.setImageResource(R.drawable.icon_create, 1);
			header.setMode(UIConstants.TITLE_MODE_SINGLE_BUTTON);

			// This listener is cleared again in onFragmentFinished.
			header.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					promoEnterFragment.sendPromo();
				}
			});

			header.setTitleText(getString(R.string.enter_promo_code));
		}
		else {
			contacts_content_layout.setVisibility(View.VISIBLE);
			header.setMode(UIConstants.TITLE_MODE_NO_BUTTON);
			// A meeting invite keeps the title onCreate gave it.
			if ( invite_type != INVITE_FRIENDS_TO_MEETING )
				header.setTitleText(getString(R.string.invite_friends));

			// The isAdded check skips the removal when the fragment was never attached or has
			// already been removed by onFragmentFinished.
			if ( promoEnterFragment.isAdded() ) {
				FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				trans.remove(promoEnterFragment);
				trans.commit();
			}
		}

		// init_btns_hide must run before LoadContactsTask and before any item tap, because it
		// creates the four social sharers they use. It returns how many of the four are
		// authorized, and only when all four are does the whole invite panel disappear.
		if ( init_btns_hide() == 4 ) {
			invite_btns_layout.setVisibility(View.GONE);
		}

		// The contacts are reloaded each time the screen shows, once the sharers above exist.
		new LoadContactsTask().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final ContactsItem item = array_adapter.getItem(position);
		final String share_type = item.getShareType();

		// All invites suggests dialog for inviting

		if ( share_type.equals(gmailShare.getShareType()) ) {
			// Gmail addresses are held in the profile uid bytes, decoded here with the platform
			// charset. The chosen one is written back with copyFromUtf8.
			ByteString emails_encoded = item.getProfile().getUid();
			final String[] emails_arr = TextUtils.split(new String(emails_encoded.toByteArray()), ",");

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			if ( emails_arr.length > 1 ) {
				builder.setItems(emails_arr, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						final String email = emails_arr[which];
						new AlertDialog.Builder(context).setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								Profile profile = item.getProfile();
								profile.setUid(ByteString.copyFromUtf8(email));
								gmailShare.postToWall(object, profile);
							}
						}).create().show();
					}
				}).create().show();
			}
			else {
				builder.setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						Profile profile = item.getProfile();
						gmailShare.postToWall(object, profile);
					}
				}).create().show();
			}
		}
		else if ( share_type.equals(emailShare.getShareType()) ) {
			// The email and phone branches keep their comma-separated addresses in _status rather
			// than in the uid.
			final String[] emails_arr = TextUtils.split(item.getProfile()._status, ",");

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			if ( emails_arr.length > 1 ) {
				builder.setItems(emails_arr, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						final String email = emails_arr[which];
						new AlertDialog.Builder(context).setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								Profile profile = item.getProfile();
								profile._status = email;
								emailShare.postToWall(object, profile);
							}
						}).create().show();
					}
				}).create().show();
			}
			else {
				builder.setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						Profile profile = item.getProfile();
						emailShare.postToWall(object, profile);
					}
				}).create().show();
			}
		}
		else if ( share_type.equals(phoneNumberShare.getShareType()) ) {
			final String[] emails_arr = TextUtils.split(item.getProfile()._status, ",");

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			if ( emails_arr.length > 1 ) {
				builder.setItems(emails_arr, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						final String email = emails_arr[which];
						new AlertDialog.Builder(context).setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// For app invites the SMS text is replaced just before sending: it
								// uses the promo message with the code inserted by String.format,
								// or the no-promo message when the code is null or empty.
								if ( invite_type == INVITE_FRIENDS_TO_APP ) {
									String promo = VelletoApplication.getManagerFactory().getPreferences().getPromoCode();
									if ( GlobalUtils.isStringNullOrEmpty(promo) )
										object.setText(getString(R.string.invite_message_no_promo_sms));
									else
										object.setText(String.format(getString(R.string.invite_message_sms), promo));
								}

								Profile profile = item.getProfile();
								profile._status = email;
								phoneNumberShare.postToWall(object, profile);
							}
						}).create().show();
					}
				}).create().show();
			}
			else {
				builder.setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {

						if ( invite_type == INVITE_FRIENDS_TO_APP ) {
							String promo = VelletoApplication.getManagerFactory().getPreferences().getPromoCode();
							if ( GlobalUtils.isStringNullOrEmpty(promo) )
								object.setText(getString(R.string.invite_message_no_promo_sms));
							else
								object.setText(String.format(getString(R.string.invite_message_sms), promo));
						}

						Profile profile = item.getProfile();
						phoneNumberShare.postToWall(object, profile);
					}
				}).create().show();
			}
		}
		else {
			// The vk, facebook and twitter items reach this branch and are sent through
			// SocialService.startShare. This is the only branch that shows the success toast and
			// marks the row invited.
			new AlertDialog.Builder(context).setMessage(dialog_text_prompt).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {

					if ( share_type.equals(vkShare.getShareType()) ) {
						SocialService.startShare(context, object, vkShare.getShareType(), item.getProfile());
					}
					else if ( share_type.equals(fbShare.getShareType()) ) {
						SocialService.startShare(context, object, fbShare.getShareType(), item.getProfile());
					}
					else if ( share_type.equals(twitterShare.getShareType()) ) {
						SocialService.startShare(context, object, twitterShare.getShareType(), item.getProfile());
					}
					else if ( share_type.equals(gmailShare.getShareType()) ) {
						Profile profile = item.getProfile();
						gmailShare.postToWall(object, profile);
					}
					else if ( share_type.equals(emailShare.getShareType()) ) {
						Profile profile = item.getProfile();
						gmailShare.postToWall(object, profile);
					}

					Toast.makeText(context, "Успешно отправлено!", Toast.LENGTH_SHORT).show();

					// position is captured from the outer tap, so the flag lands on the tapped row
					// of the current adapter.
					array_adapter.getItem(position).setInvited(true);
					array_adapter.notifyDataSetChanged();
				}
			}).create().show();
		}
	}

	/**
	 * Reverses the promo state set in onResume: the fragment is removed, the header button is
	 * cleared and the contact list is shown.
	 */
	@Override public void onFragmentFinished(Fragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.remove(fragment);
		trans.commit();

		header.setOnClickListener(null);
		header.setMode(UIConstants.TITLE_MODE_NO_BUTTON);
		header.setTitleText(getString(R.string.invite_friends));
		contacts_content_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the vk, facebook, twitter and gmail sharers and hides the invite button of each
	 * authorized one. The return value counts the hidden buttons, from 0 to 4.
	 */
	private int init_btns_hide() {
		int btns_hide = 0;

		vkShare = new VkShare(context);

		if ( vkShare.isAuthorized() ) {
			vk_invite_btn.setVisibility(View.GONE);
			btns_hide += 1;
		}

		fbShare = new FacebookShare(context);

		if ( fbShare.isAuthorized() ) {
			fb_invite_btn.setVisibility(View.GONE);
			btns_hide += 1;
		}

		twitterShare = new TwitterShare(context);

		if ( twitterShare.isAuthorized() ) {
			twitter_invite_btn.setVisibility(View.GONE);
			btns_hide += 1;
		}

		gmailShare = new GmailShare(context);

		if ( gmailShare.isAuthorized() ) {
			gmail_invite_btn.setVisibility(View.GONE);
			btns_hide += 1;
		}

		return btns_hide;
	}

	/**
	 * A social_contacts_updated broadcast starts a fresh load, so newly fetched friends show up
	 * without leaving the screen.
	 */
	@Override public void onReceive(Intent result) {
		if ( result.getAction().equals("social_contacts_updated") ) {
			new LoadContactsTask().execute();
		}
	}

	/**
	 * Loads the contacts in two steps. doInBackground gathers the new items in this task's own
	 * list. onPostExecute, on the UI thread, stages them in the adapter, moves them into the shown
	 * list and rebuilds the adapters, so two loads that overlap do not mix their items.
	 */
	private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Profile>> {
		/**
		 * Each task has its own list, so items from one load are never added to another task's
		 * list.
		 */
		private final ArrayList<ContactsItem> temp_items = new ArrayList<ContactsItem>();

		@Override protected ArrayList<Profile> doInBackground(Void... params) {
			ArrayList<Profile> profiles = new ArrayList<Profile>();

			// The casts require each sharer to return an ArrayList.
			ArrayList<Profile> build_profiles = (ArrayList<Profile>) phoneNumberShare.getFriendsListLocal();
			// Each profile is tagged with a share-type string, which onItemClick later compares
			// against the sharers' types to pick a branch.
			addItemsTemporary(build_profiles, "velleto.message.social.sharer.phone", temp_items);

			ArrayList<Profile> email_profiles = (ArrayList<Profile>) emailShare.getFriendsListLocal();
			addItemsTemporary(email_profiles, "velleto.message.social.sharer.email", temp_items);

			// Social friends are included only when the account is authorized and its send
			// preference is on; gmail needs authorization alone.
			if ( vkShare.isAuthorized() && VelletoApplication.getManagerFactory().getPreferences().isVkSend() ) {
				ArrayList<Profile> vk_profiles = (ArrayList<Profile>) vkShare.getFriendsListLocal();
				addItemsTemporary(vk_profiles, "velleto.message.social.sharer.vkontakte", temp_items);
			}
			if ( fbShare.isAuthorized() && VelletoApplication.getManagerFactory().getPreferences().isFacebookSend() ) {
				ArrayList<Profile> facebook_profiles = (ArrayList<Profile>) fbShare.getFriendsListLocal();
				addItemsTemporary(facebook_profiles, "velleto.message.social.sharer.facebook", temp_items);
			}
			if ( twitterShare.isAuthorized() && VelletoApplication.getManagerFactory().getPreferences().isTwitterSend() ) {
				ArrayList<Profile> twitter_profiles = (ArrayList<Profile>) twitterShare.getFriendsListLocal();
				addItemsTemporary(twitter_profiles, "velleto.message.social.sharer.twitter", temp_items);
			}
			if ( gmailShare.isAuthorized() ) {
				ArrayList<Profile> gmail_profiles = (ArrayList<Profile>) gmailShare.getFriendsListLocal();
				addItemsTemporary(gmail_profiles, "velleto.message.social.sharer.gmail", temp_items);
			}

			return profiles;
		}

		@Override protected void onPostExecute(ArrayList<Profile> result) {
			super.onPostExecute(result);

			list_loading_view.setVisibility(View.GONE);

			// The order matters: the items are staged, sorted while staged, and then copied into
			// the list that getItems returns.
			adapter.setItems(temp_items);
			adapter.sortTemp();
			adapter.copyTempToReal();

			// A new adapter is built over the freshly copied list. R.id.user_name is the text view
			// id given to the ArrayAdapter constructor.
			array_adapter = new ContactsArrayAdapter(context, R.id.user_name, adapter.getItems());
			contacts_list_view.setAdapter(array_adapter);

			array_adapter.notifyDataSetChanged();
		}

		/**
		 * Each profile is wrapped as a not-yet-invited item, and its share type decides the dialog
		 * flow in onItemClick.
		 */
		public void addItemsTemporary(ArrayList<Profile> profiles, String share_type, List<ContactsItem> temp_items) {
			for ( Profile profile : profiles ) {
				temp_items.add(new ContactsItem(profile, false, share_type));
			}
		}
	}

	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override public void afterTextChanged(Editable s) {
			// A non-zero count means a load has finished, which also guarantees array_adapter is
			// no longer null when the filter is applied.
			if ( adapter.getCount() > 0 ) {
				String text = search_edit_text.getText().toString();
				array_adapter.getFilter().filter(text);
			}
		}
	};

}
