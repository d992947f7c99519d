/*
 * Edits the text for a share on one of four networks and starts that share. onCreate picks the
 * matching IShare, sets the title and input filters, and reads the shared object and the group
 * from extras. It then prefills the editor with the object's text, or with a promo-code invitation
 * when no object was passed.
 */
package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.service.SocialService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.DoubleSpaceInputFilter;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;
import cc.velleto.utils.share.sharers.FacebookShare;
import cc.velleto.utils.share.sharers.InstagramShare;
import cc.velleto.utils.share.sharers.TwitterShare;
import cc.velleto.utils.share.sharers.VkShare;

import java.util.Vector;

/**
 * Editor for a social-network share. The network comes from the "velleto.message.social.sharer"
 * extra, and the header button hands the object to SocialService.
 */
public class ActivityMessageSocial extends VelletoActivity implements
		View.OnClickListener {

	private VelletoGeneralHeader header;

	/**
	 * Chosen in onCreate; it stays null when the sharer value matches none of the four networks.
	 */
	private IShare share;

	private EditText messageCreateEditText;

	private int maxLength;
	private TextView symbolsLimit;

	/**
	 * Object to share; when null, an invitation object is created from the text at send time.
	 */
	private SharedObject object;

	private String share_type;
	
	/**
	 * Passed unchanged to SocialService.startShare; null when the extra is absent.
	 */
	private SocialGroup group;
	
	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityMessageSocial.class);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_social);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);

		header.setOnClickListener(titleBtnListener, 1);

		maxLength = getResources().getInteger(R.integer.message_symbols_limit);
		messageCreateEditText = (EditText) findViewById(R.id.message_create_input_text);
		messageCreateEditText.setTypeface(VelletoPreferences.getInstance(this)
				.getTypefaceNormal());

		symbolsLimit = (TextView) findViewById(R.id.symbols_limit);
		symbolsLimit.setTypeface(TypefaceManager
				.getHelveticaNeueBoldTypeface(this));
		symbolsLimit.setText(String.valueOf(maxLength));

		// The existing filters are copied so the ones added below extend them rather than replace
		// them.
		InputFilter filters[] = messageCreateEditText.getFilters();
		Vector<InputFilter> filters_vector = new Vector<InputFilter>();

		for (InputFilter filter : filters)
			filters_vector.add(filter);

		group = (SocialGroup) getIntent()
				.getParcelableExtra(
						"velleto.social_group");
		
		object = (SharedObject) getIntent()
				.getParcelableExtra(
						"velleto.shared_object");

		share_type = getIntent().getStringExtra("velleto.message.social.sharer");

		// share_type must be present, because equals is called on it directly. Facebook and VK
		// hide the counter, and only Twitter caps the length, using its sharer's getMaxSymbols.
		if (share_type
				.equals("velleto.message.social.sharer.facebook")) {
			share = new FacebookShare(this);
			symbolsLimit.setVisibility(View.GONE);
			header.setTitleText(getString(R.string.invite_facebook_title));

		} else if (share_type
				.equals("velleto.message.social.sharer.vkontakte")) {
			share = new VkShare(this);
			symbolsLimit.setVisibility(View.GONE);
			header.setTitleText(getString(R.string.invite_vk_title));
		} else if (share_type
				.equals("velleto.message.social.sharer.twitter")) {
			share = new TwitterShare(this);
			filters_vector.add(new InputFilter.LengthFilter(share.getMaxSymbols()));
			header.setTitleText(getString(R.string.invite_twitter_title));
		} else if (share_type
				.equals("velleto.message.social.sharer.instagram")) {
			share = new InstagramShare(this);
			header.setTitleText(getString(R.string.invite_instagram_title));
		}

		// Added for every network, after any length filter.
		filters_vector.add(new DoubleSpaceInputFilter());

		// setFilters replaces the whole array, which is why the merged copy is built.
		filters = new InputFilter[filters_vector.size()];
		filters_vector.copyInto(filters);
		messageCreateEditText.setFilters(filters);

		messageCreateEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts against the resource limit even for Twitter, whose hard cap comes from
				// the length filter instead.
				symbolsLimit.setText(String.valueOf(maxLength - s.length()));
			}
		});

		// Only Instagram consumes editor actions other than Done.
		if (share_type
				.equals("velleto.message.social.sharer.instagram"))
			messageCreateEditText.setOnEditorActionListener(editor_action_listener);

		// The invitation string is a format whose placeholder is filled with the stored promo
		// code.
		if (object == null) {
			String formatted_string = getString(R.string.social_velleto_invintation);

			formatted_string = String.format(formatted_string,
					VelletoPreferences.getInstance(this).getPromoCode());

			messageCreateEditText.setText(formatted_string);
		} else
			messageCreateEditText.setText(object.getText());

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
	}

	private View.OnClickListener titleBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The edited text is what is shared. An Instagram share is a comment on the photo
			// whose id InstagramShare.message holds. The editor closes right after the share is
			// started.
			String text = messageCreateEditText.getText().toString();
			if (share_type.equals("velleto.message.social.sharer.instagram")) {
				SocialService.startShareInvite(ActivityMessageSocial.this, text,
						InstagramShare.message, share_type);
			} else {
				// Builds an invite object from the text when none was passed; otherwise the passed
				// object's text is replaced with the edited text.
				if (object == null)
					object = SharedObject.createInviteObject(text);
				else
					object.setText(text);
				SocialService.startShare(ActivityMessageSocial.this, object,
						share_type, group, null);
			}
			setResult(RESULT_OK);
			finish();

		}
	};

	private TextView.OnEditorActionListener editor_action_listener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return actionId != EditorInfo.IME_ACTION_DONE;
		}
	};
}
