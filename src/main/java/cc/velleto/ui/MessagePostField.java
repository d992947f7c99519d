/*
 * Builds a compact message compose bar from fragment_message_post_field, with an avatar, a text
 * field, a remaining-characters counter, send and attach buttons, and an optional external reply
 * banner. send() builds a Message from the field text, the active account and the current reply
 * state. It hands the message to the IMessageSender given to setMessageSender, using
 * postMessageQueue when an image path is set and postMessageSimple otherwise, and then clears
 * everything through reset(). onCollapse and onExpand share message_text_temp, so the full draft
 * survives while only its first line is shown. setReplyLayout must run before setReplyTo is called
 * with a null id, because that path touches replyLayout directly.
 */
package cc.velleto.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.ActivityProfileCreate;
import cc.velleto.contracts.UIConstants;
import cc.velleto.interfaces.IMessageSender;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

import com.google.protobuf.ByteString;

public class MessagePostField extends LinearLayout {
	
	/**
	 * Only drives the counter text and nothing here limits input, so 150 typed characters show
	 * "-10".
	 */
	private final int maxLength = 140;
	
	private LinearLayout rootLayout, fieldButtonsLayout, replyLayout;
	private EditText messageTextEdit;
	private TextView symbolsCounterView, replyText;
	private ImageView userAvatar, sendImage, attachImage, replyClose;
	private TextView attachImageFirstView;
	
	/**
	 * replyTo is the id of the message being answered, or null for none. threadId comes from
	 * setThreadId and is passed to the sender with every post.
	 */
	private ByteString replyTo, threadId;
	private Message sendMessage;	
	private IMessageSender sender;	
	private String attachImagePath;
	/**
	 * Stays true unless setReplyTo accepted a reply while replyText was present. It is copied into
	 * a message only when there is no replyTo and the sender is not a RoomManager.
	 */
	private boolean replyToRoot = true;
    /**
     * Holds the full draft while the field is collapsed and is restored by onExpand.
     */
    private String message_text_temp = new String();
	
	public MessagePostField(Context context, AttributeSet attrs) {
		super(context, attrs);		
		setBackgroundColor(Color.TRANSPARENT);
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_post_field, this);
		
		rootLayout = (LinearLayout)findViewById(R.id.root_layout);
		fieldButtonsLayout = (LinearLayout)findViewById(R.id.field_buttons_layout);
		symbolsCounterView = (TextView)findViewById(R.id.symbols_counter_text_view);
		symbolsCounterView.setTypeface(TypefaceManager.getTypefaceRobotoRegular(getContext()));
		messageTextEdit = (EditText)findViewById(R.id.message_text_edit);
		messageTextEdit.setTypeface(TypefaceManager.getTypefaceRobotoRegular(context));
		messageTextEdit.setOnEditorActionListener(editor_action_listener);
		messageTextEdit.addTextChangedListener(text_watcher);
		
		userAvatar = (ImageView)findViewById(R.id.user_avatar);
		sendImage = (ImageView)findViewById(R.id.send_image_view);				
		sendImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		});
		
		attachImage = (ImageView)findViewById(R.id.attach_image_view);
		// Forces the attach button into a square whose side is panel_avatar_side pixels.
		LinearLayout.LayoutParams attachImageParams = (LinearLayout.LayoutParams)attachImage.getLayoutParams();
		attachImageParams.width = context.getResources().getDimensionPixelSize(R.dimen.panel_avatar_side);
		attachImageParams.height = context.getResources().getDimensionPixelSize(R.dimen.panel_avatar_side);
		attachImage.setLayoutParams(attachImageParams);
		
		attachImageFirstView = (TextView)findViewById(R.id.attach_image_first_view);
		attachImageFirstView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.load_more_text_size);
		attachImageFirstView.setTextColor(Color.BLACK);
		attachImageFirstView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
		attachImageFirstView.setText("Загрузить фото");
		// The large attach label starts hidden, and callers reach it through
		// getAttachImageButtonLarge.
		attachImageFirstView.setVisibility(View.GONE);
		
		// Reads the active profile immediately, so an active user profile must already exist when
		// the view is inflated.
		refresh();
	}
	
	/**
	 * Picks the avatar border colour: anonymous and undefined sex both use the no-sex colour, and
	 * any other sex value leaves the background unchanged. It then shows the default avatar or
	 * downloads the profile preview into the view.
	 */
	public void refresh() {
		Profile user = Account.getInstance().getActiveUserProfile();

		userAvatar.setPadding(UIConstants.small_border_width, UIConstants.small_border_width, UIConstants.small_border_width, UIConstants.small_border_width);
		
		if (user.isAnonimous())
			userAvatar.setBackgroundColor(UIConstants.nosex_border_color);
		else if (user.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.FEMALE))
			userAvatar.setBackgroundColor(UIConstants.female_border_color);
		else if (user.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.MALE))
			userAvatar.setBackgroundColor(UIConstants.male_border_color);
		else if (user.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED))
			userAvatar.setBackgroundColor(UIConstants.nosex_border_color);
			
		if (user.isAnonimous()) {
			userAvatar.setImageBitmap(GlobalBitmapCache.getInstance(getContext()).get(R.drawable.default_avatar));
		}
		else {
			GlobalBitmapCache.getInstance(getContext()).imageLoader.download(user.preview, userAvatar);
		}
	}

	public void setThreadId(ByteString threadId) {
		this.threadId = threadId;
	}
	
	public EditText getMessageEditText() {
		return messageTextEdit;
	}
	
	public LinearLayout getRootLayout() {
		return rootLayout;
	}
	
	public LinearLayout getFieldButtonsLayout() {
		return fieldButtonsLayout;
	}
	
	public ImageView getUserAvatarImageView() {
		return userAvatar;
	}
	
	public TextView getAttachImageButtonLarge() {
		return attachImageFirstView;
	}
	
	public ImageView getAttachImageView() {
		return attachImage;
	}
	
	public void send() {
		if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
			Toast.makeText(getContext(), "Необходимо создать профиль", Toast.LENGTH_SHORT).show();
			
			Intent intent = ActivityProfileCreate.getIntent(getContext());
			getContext().startActivity(intent);
		}
		else {
				// An explicit replyTo always wins. Otherwise the thread id becomes the reply
				// target with the root flag, except for a RoomManager sender, where reply_to stays
				// unset.
				sendMessage = new Message();
				sendMessage.text = messageTextEdit.getText().toString();
				sendMessage.username = Account.getInstance().getActiveUser();
				if (replyTo == null) {
					if (!(sender instanceof RoomManager)) {
						sendMessage.reply_to = threadId;
						sendMessage.setReplyToRoot(replyToRoot);
					}
				}
				else
					sendMessage.reply_to = replyTo;
			// An attached image sends through the queue even when the text is empty.
			if (attachImagePath != null && !attachImagePath.equals("")) {
				sendMessage.image = attachImagePath;				
				sender.postMessageQueue(getContext(), sendMessage, threadId);			
			}			
			else {				
				// Text-only posts with nothing but whitespace are dropped: the field is reset,
				// nothing is posted and the keyboard stays open.
				if (sendMessage.text.trim().equals("")) {
					reset();
					return;
				}
				sender.postMessageSimple(getContext(), sendMessage, threadId);
			}			
			messageTextEdit.setText("");
			// Hides the soft keyboard tied to this field's window after a post.
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(messageTextEdit.getWindowToken(), 0);
			reset();
		}
	}
	
	public void setAttachImage(String avatarPath) {
		attachImagePath = avatarPath;
	}
	
	public void setMessageSender(IMessageSender sender) {
		this.sender = sender;
	}
	
	/**
	 * Starts true, so the first onExpand restores message_text_temp, which is initially empty.
	 */
	private boolean collapsed = true;
	
	public void onCollapse() {
		// Only the expanded-to-collapsed transition saves the draft, so repeated calls cannot
		// overwrite it with the truncated line.
		if (!collapsed) {
			message_text_temp = messageTextEdit.getText().toString();
			if (replyLayout != null)
				replyLayout.setVisibility(View.GONE);
			
			// keep only the first line while collapsed
			Layout layout = messageTextEdit.getLayout();
			// The layout is null before the field is first laid out, and then the full text stays
			// visible. getLineEnd(0) is the offset just past the first line, so for "hello\nworld"
			// it is 6 and "hello\n" is kept.
			if (layout != null) {
				String text = message_text_temp.substring(0, layout.getLineEnd(0));
				messageTextEdit.setText(text);
			}
		}
		
		collapsed = true;
	}
	
	public void onExpand() {
		// An anonymous user is sent to profile creation, but the field still expands below.
		if (Account.getInstance().getActiveUserProfile().isAnonimous()) {
			Toast.makeText(getContext(), "Необходимо создать профиль", Toast.LENGTH_SHORT).show();
			
			Intent intent = ActivityProfileCreate.getIntent(getContext());
			getContext().startActivity(intent);
		}
		if (collapsed) {
			// The reply banner reappears only if a reply target is still set.
			if (replyLayout != null && replyTo != null)
				replyLayout.setVisibility(View.VISIBLE);
			messageTextEdit.setText(message_text_temp);
		}
		collapsed = false;
	}
	
	private TextView.OnEditorActionListener editor_action_listener = new TextView.OnEditorActionListener() {
		
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        // Returning false for the send action lets the default editor handling continue.
	        // Returning true marks every other action as consumed.
	        if (actionId == EditorInfo.IME_ACTION_SEND) {
	        	return false;
	        }
	        return true;
	    }
	    
	};
	
	private TextWatcher text_watcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		public void afterTextChanged(Editable s) {
			// Shows how many of the 140 characters remain, recomputed after each edit.
			symbolsCounterView.setText(String.valueOf(maxLength - s.length()));
		}
	};
	
	public void setReplyTo(String username, ByteString reply_to) {
		replyTo = reply_to;
		// A null id hides the banner and reverts to the root reply. This requires replyLayout to
		// be set.
		if (replyTo == null) {
			replyLayout.setVisibility(View.GONE);
			replyToRoot = true;
		}
		else {
			// Without replyText, meaning setReplyLayout was never called, the id is stored but no
			// banner is shown and replyToRoot keeps its previous value.
			if (replyText != null) {
				replyText.setText("Это сообщение - ответ @" + username);
				replyLayout.setVisibility(View.VISIBLE);
				replyToRoot = false;
			}
		}		
	}
	
	/**
	 * Clears the reply, the attachment and the text, and restores the default attach icon. This
	 * puts the field back in the state send() expects for the next message.
	 */
	public void reset() {
		replyTo = null;
		replyToRoot = true;
		attachImage.setImageResource(R.drawable.but_attach_photo);
		attachImagePath = null;
		sendMessage = null;
		messageTextEdit.setText("");
	}

	/**
	 * Expects reply_text_view and reply_close_view inside the given layout. The close view clears
	 * the reply through setReplyTo(null, null).
	 */
	public void setReplyLayout(LinearLayout replyLayout) {
		this.replyLayout = replyLayout;
		replyText = (TextView)replyLayout.findViewById(R.id.reply_text_view);		
		replyText.setTypeface(TypefaceManager.getTypefaceRobotoRegular(getContext()));
		
		replyClose = (ImageView)replyLayout.findViewById(R.id.reply_close_view);
		this.replyLayout.setVisibility(View.GONE);
		replyClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				setReplyTo(null, null);
			}
		});
	}

	/**
	 * Lets callers preset the draft that the next onExpand puts into the field.
	 */
	public void setMessageTextTemp(String text) {
		message_text_temp = text;
	}
}
