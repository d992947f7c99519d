/*
 * Composes and sends a message, which can be a reply and can carry one attached picture. onCreate
 * reads the sender class name, the replied-to message, the profile, the reply mode and the thread
 * id from the launching Intent, then sets up the header, the editor and the attach controls. A
 * picture comes from the camera or the gallery and is passed through ActivityCameraCrop. Only the
 * cropped path that screen returns is kept, in avatarPath and send_message.image. The header
 * button fills send_message and hands it either to StreamManager for Instagram replies or to the
 * reflected IMessageSender, then finishes with RESULT_OK.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.interfaces.IMessageSender;
import cc.velleto.manager.StreamManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.models.ui.Account;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class ActivityMessageCreate extends VelletoActivity implements View.OnClickListener {

	/**
	 * Found in onCreate by calling a static no-argument getInstance on the class named in the
	 * "velleto.message.sender" extra. It stays null if any reflection step throws, because each
	 * exception is only printed.
	 */
	private IMessageSender messageSender;
	private EditText messageCreateEditText;
	private VelletoGeneralHeader header;
	/**
	 * The message being replied to, from the "velleto.message" extra; null when composing a new
	 * message.
	 */
	private Message message;
	/**
	 * Taken from the replied message first, and from the "velleto.profile" extra only if that gave
	 * none.
	 */
	private Profile profile;
	private ImageView photoAttach;
	private ImageView imageAttach;
	private ImageView imageDetach;

	/**
	 * File the camera is asked to write to; it is saved and restored across recreation so the
	 * camera result can still be cropped.
	 */
	private Uri outputFileUri;

	/**
	 * Set only by startCamera; openCamera uses a local variable of the same name instead.
	 */
	private static String fileName;

	/**
	 * Path of the cropped picture; a non-empty value counts as an attachment and lets a message
	 * with empty text still be sent.
	 */
	private String avatarPath;

	private Uri imageUri;

	/**
	 * Request codes that route each result in onActivityResult, so they must stay distinct.
	 */
	private final int CAMERA_PIC_REQUEST = 0x00009005;
	private final int GALLERY_PIC_REQUEST = 0x00009004;
	private final int CROP_PIC_REQUEST = 0x00009006;

	private ViewGroup footerLayout;

	private int maxLength;
	private TextView symbolsLimit;
	/**
	 * Passed to the sender with every post; null unless the "velleto.message.thread.id" extra was
	 * present.
	 */
	private ByteString threadId;

	/**
	 * The message being built; onCreate may add a mention to it before the text is set at send
	 * time.
	 */
	private Message send_message = new Message();

	/**
	 * Reply mode, compared against "thread", "stream" and "instagram". A null extra is mapped to
	 * "no" so the equals calls in the send handler never run on null.
	 */
	private String replyType = "no";

	/**
	 * Read only in "stream" mode: true marks the reply as going to the root instead of to
	 * message.uid.
	 */
	private boolean replyToRoot = false;

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityMessageCreate.class);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_create);

		maxLength = getResources().getInteger(R.integer.message_symbols_limit);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		footerLayout = (ViewGroup) findViewById(R.id.footer_layout);
		messageCreateEditText = (EditText) findViewById(R.id.message_create_input_text);
		messageCreateEditText.setTypeface(VelletoPreferences.getInstance(this).getTypefaceNormal());

		header.setOnClickListener(titleBtnListener, 1);

		messageCreateEditText.addTextChangedListener(text_watcher);

		messageCreateEditText.setOnEditorActionListener(editor_action_listener);

		header.setTitleText(getString(R.string.new_message));

		String className = getIntent().getStringExtra("velleto.message.sender");
		// A missing or wrong class name leaves messageSender null, but the activity still opens.
		try {
			messageSender = (IMessageSender) Class
					.forName(className)
					.getMethod("getInstance", new Class[] {})
					.invoke(null, new Object[] {});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		message = (Message) getIntent().getParcelableExtra("velleto.message");

		if (message != null)
			profile = message.profile;

		if (profile == null)
			profile = (Profile) getIntent().getParcelableExtra("velleto.profile");

		replyType = getIntent().getStringExtra("velleto.message.reply");

		replyToRoot = getIntent().getBooleanExtra("velleto.message.reply_to_root",
				false);

		if (getIntent().hasExtra("velleto.message.thread.id"))
			threadId = GlobalUtils.stringToByteString(getIntent()
					.getStringExtra("velleto.message.thread.id"));

		if (replyType == null)
			replyType = "no";

		// The title is set in rising priority: plain new message, then the active user's name,
		// then the replied profile's name, then the Instagram title. Each later match overwrites
		// the earlier one.
		String active_username = Account.getInstance().getActiveUser();

		if (active_username != null)
			header.setTitleText(getString(R.string.new_message_from) + " @"
					+ GlobalUtils.useridToUsername(active_username));

		if (message != null && profile != null)
			header.setTitleText(getString(R.string.new_message) + " @"
					+ profile.getUsername(this));

		if (message != null && message.instagram_id != null
				&& !message.instagram_id.equals(""))
			header.setTitleText(getString(R.string.instagram_new_message_title));

		photoAttach = (ImageView) findViewById(R.id.photo_attach);
		photoAttach.setOnClickListener(this);

		imageAttach = (ImageView) findViewById(R.id.image_attach);
		imageAttach.setOnClickListener(this);

		// Instagram replies send the original photo's fields, so the user's own attach controls
		// are hidden.
		if (message != null && message.instagram_id != null
				&& !message.instagram_id.equals("")) {
			photoAttach.setVisibility(View.INVISIBLE);
			imageAttach.setVisibility(View.INVISIBLE);
		}

		imageDetach = (ImageView) findViewById(R.id.attach);
		imageDetach.setOnClickListener(this);

		// The detach control stays hidden until a crop result sets an image.
		if (send_message.image == null || send_message.image.trim().equals(""))
			imageDetach.setVisibility(View.INVISIBLE);

		symbolsLimit = (TextView) findViewById(R.id.symbols_limit);
		symbolsLimit.setTypeface(TypefaceManager
				.getHelveticaNeueBoldTypeface(this));
		symbolsLimit.setText(String.valueOf(maxLength));

		// Composing to a profile, not replying, prefills "@username " and places the cursor after
		// it, and records the user as mentioned. For example, a five-letter username gives a
		// seven-character prefill with the cursor at 7.
		if (profile != null && message == null) {
			String usernameWithSpace = "@"
					+ GlobalUtils.useridToUsername(profile._id) + " ";

			send_message.mentioned_users.add(profile._id);

			messageCreateEditText.setText(usernameWithSpace);

			messageCreateEditText.setSelection(usernameWithSpace.length());

		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id among the three attach controls. Detaching clears both the image
		// field and avatarPath, because the send handler reads avatarPath.
		if (v.getId() == photoAttach.getId()) {
			openCamera();
		} else if (v.getId() == imageAttach.getId()) {
			openGallery();
		} else if (v.getId() == imageDetach.getId()) {
			send_message.image = "";
			avatarPath = null;
			imageDetach.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera wrote to outputFileUri, which was set in openCamera or restored after
		// recreation. Its path goes straight to the crop screen, and both sources pass the same
		// crop_type. Only the cropped file becomes the attachment.
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
			Uri selectedImage = outputFileUri;
			ContentResolver cr = getContentResolver();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Intent cameraIntent = new Intent(ActivityMessageCreate.this,
					ActivityCameraCrop.class);
			cameraIntent.putExtra("velleto.avatar.bitmap", outputFileUri.getPath());
			cameraIntent.putExtra("cc.velleto.crop_type", 2);
			startActivityForResult(cameraIntent, CROP_PIC_REQUEST);
		} else if (requestCode == GALLERY_PIC_REQUEST
				&& resultCode == RESULT_OK) {
			// The gallery URI is resolved to a file path through the MediaStore DATA column. A
			// null cursor, an empty cursor or a missing column shows the bad-image error and
			// returns without cropping.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor picCursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (picCursor == null) {
				// Internal error
				AbstractError error = ErrorFactory
						.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY));
				error.display(this);
				return;
			}
			int columnIndex = picCursor.getColumnIndex(filePathColumn[0]);
			if (!picCursor.moveToFirst() || columnIndex == -1) {
				picCursor.close();
				ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(this);
				return;
			}
			Intent cameraIntent = new Intent(ActivityMessageCreate.this,
					ActivityCameraCrop.class);
			// The path is read before the cursor is closed, since a closed cursor can no longer be
			// read.
			cameraIntent.putExtra("velleto.avatar.bitmap", picCursor.getString(columnIndex));
			picCursor.close();
			cameraIntent.putExtra("cc.velleto.crop_type", 2);
			startActivityForResult(cameraIntent, CROP_PIC_REQUEST);
		} else if (requestCode == CROP_PIC_REQUEST
				&& resultCode == RESULT_OK) {
			// The cropped path becomes the attachment and the detach control is shown.
			avatarPath = data.getStringExtra("velleto.avatar.bitmap");
			send_message.image = avatarPath;
			imageDetach.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener titleBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing happens unless there is trimmed text or an attached picture. A picture with
			// no text gets the just-posted-a-photo string as its text.
			String text = messageCreateEditText.getText().toString().trim();

			if (!text.equals("")
					|| (avatarPath != null && !avatarPath.trim().equals(""))) {

				if (text.equals("") && (avatarPath != null
						&& !avatarPath.trim().equals(""))) {
					text = getString(R.string.just_posted_a_photo);
				}

				send_message.text = text;

				send_message.username = Account.getInstance().getActiveUser();

				send_message.time = System.currentTimeMillis();

				// Reply linking: "thread" sets reply_to and mentions the author; "stream" either
				// marks reply-to-root or sets reply_to; other modes add no link.
				if (message != null) {
					if (replyType.equals("thread")) {
						send_message.reply_to = message.uid;
						send_message.mentioned_users.add(message.username);
					} else if (replyType.equals("stream")) {

						if (replyToRoot) {
							send_message.setReplyToRoot(true);
						} else {
							send_message.reply_to = message.uid;

						}
					}
				}

				// Instagram mode copies image, preview and instagram_id from the replied message,
				// so no cropped picture is used, and StreamManager posts the message instead of
				// messageSender.
				if(replyType.equals("instagram")) {
					
					send_message.image = message.image;
					send_message.preview = message.preview;
					send_message.instagram_id = message.instagram_id;
					
					StreamManager.getInstance().postMessageInstagram(ActivityMessageCreate.this, send_message);
					send_message.profile = Account.getInstance().getActiveUserProfile();
				}
				else {
					if(send_message.text != null) {
						// Runs of two or more whitespace characters collapse to one space before
						// trimming, for example "hi   there\n\n" becomes "hi there " and then "hi
						// there".
						send_message.text = send_message.text.replaceAll("[\\s]{2,}", " ").trim();
					}
					
					// Checked again after collapsing. Empty text with no image returns without
					// sending, and the screen stays open.
					if ((send_message.text == null
							|| send_message.text.trim().equals(""))
							&& (send_message.image == null
								|| send_message.image.trim().equals(""))) {
						return;
					}

					// The image comes from avatarPath rather than from the earlier field value, so
					// a detach just before sending is respected.
					send_message.image = avatarPath;

					// A picture goes through the queued post and plain text through the simple
					// post; both receive threadId, which may be null.
					if (send_message.image != null
							&& !send_message.image.equals("")) {
						messageSender.postMessageQueue(ActivityMessageCreate.this,
								send_message, threadId);
					} else {
						messageSender.postMessageSimple(ActivityMessageCreate.this,
								send_message, threadId);
					}

					send_message.profile = Account.getInstance()
							.getActiveUserProfile();
				}
				
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	/**
	 * Builds a titled list dialog from a string-array resource without showing it; the listener
	 * receives the index that was tapped.
	 */
	public Dialog createListDialog(int title, int string_array,
			DialogInterface.OnClickListener dialog_click_listener) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title)
				.setItems(string_array, dialog_click_listener);

		dialog = builder.create();

		return dialog;
	}

	/**
	 * The file is named avatar<millis>.png so each capture gets a new file.
	 */
	private void openCamera() {
		String path = GlobalUtils.getSDCardPath(this);

		java.io.File imageDirectory = new java.io.File(path);
		if (!imageDirectory.isDirectory()) {
			imageDirectory.mkdir();
		}

		String fileName = "avatar" + String.valueOf(System.currentTimeMillis())
				+ ".png";
		File original_file = new File(path + "/" + fileName);

		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// Kept in a field because onActivityResult takes the captured file from this URI rather
		// than from the result Intent.
		outputFileUri = Uri.fromFile(original_file);

		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
	}

	public void startCamera() {
		// Writes to an SD-card file only when hasImageCaptureBug is true; otherwise the camera
		// saves into the external MediaStore images. Unlike openCamera it leaves outputFileUri
		// unchanged, although it uses the same request code.
		fileName = "velleto" + (System.currentTimeMillis()) + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (GlobalUtils.hasImageCaptureBug()) {
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new java.io.File(GlobalUtils
							.getSDCardPath(this) + fileName)));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, CAMERA_PIC_REQUEST);
	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent();
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(photoPickerIntent,
						getString(R.string.choose_avatar)), GALLERY_PIC_REQUEST);
	}

	private DialogInterface.OnClickListener imageSourceListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Index 0 is the camera; any other index opens the gallery.
			if (which == 0)
				openCamera();
			else
				openGallery();

			dialog.dismiss();
		}

	};

	private TextView.OnEditorActionListener editor_action_listener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes every editor action except Done, which returns false so the
			// default handling runs.
			return actionId != EditorInfo.IME_ACTION_DONE;
		}
	};

	private TextWatcher text_watcher = new TextWatcher() {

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
			// Shows the remaining count, for example a limit of 140 with 25 characters typed shows
			// 115.
			symbolsLimit.setText(String.valueOf(maxLength - s.length()));
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved only once a capture has been started.
		if (outputFileUri != null) {
			outState.putString("cameraImageUri", outputFileUri.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// A saved URI means a capture was started, so the camera result can find its file.
		if (savedInstanceState.containsKey("cameraImageUri")) {
			outputFileUri = Uri.parse(savedInstanceState
					.getString("cameraImageUri"));
		}
	}
}
