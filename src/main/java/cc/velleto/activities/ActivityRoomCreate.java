/*
 * Lets the user enter a room's name, description, optional password, branding and location-fix
 * choices and an avatar, then sends a create request, or a save request when the starting intent
 * carries a room under "velleto.room". onCreate wires the views and prefills them in edit mode.
 * The save button runs validate, shows the progress dialog, then startCreateRoom or startEditRoom;
 * these call RoomService directly when GlobalUtils has a valid S3 signature, or first ask
 * AmazonManager for one, and the "getSignatures" broadcast re-enters the same start method. Avatar
 * picking goes camera or gallery, then ActivityCameraCrop, then onActivityResult, which writes the
 * cropped bitmap to a file and stores its path in avatarPath. Receivers registered in onStart and
 * removed in onStop feed onReceive, which closes the progress dialog and finishes on success.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.AmazonManager;
import cc.velleto.manager.LocationManager;
import cc.velleto.models.Room;
import cc.velleto.models.S3Signature;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.receivers.AmazonSignatureReceiver;
import cc.velleto.receivers.RoomCreateScreenReceiver;
import cc.velleto.service.RoomService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.dialogs.CreatingDialog;
import cc.velleto.ui.dialogs.RoomBrandTooltipDialog;
import cc.velleto.ui.dialogs.RoomLocationFixTooltipDialog;
import cc.velleto.ui.tips.ITipCloseListener;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IImageDownloadListener;
import cc.velleto.utils.PasswordInputFilter;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/** 
 * Class which is used for creating the {@link Room}.
 * 
 * */
public class ActivityRoomCreate extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener, IImageDownloadListener{
	
	/**
	 * Branding toggle; it and passwordCheckbox are kept mutually exclusive by their change
	 * listeners, so at most one of them is checked.
	 */
	private CheckBox brendingCheckbox;
	/**
	 * The private param to keep the dialog box link. 
	 * */
	private Dialog dialog;
	private VelletoGeneralHeader header;
	
	/**
	 * {@link Room} name.
	 * */
	private EditText roomName;
	
	/**
	 * {@link Room} description.
	 * */
	private EditText roomDescription;
	private EditText passwordEdit;
	private ImageView roomAvatar;
	
	/**
	 * Text displaying the room creation price. 
	 * */
	private TextView roomCreatePrice;
	
	/**
	 * Image view presenting currency.
	 * */
	private ImageView roomCreateImage;
	
	/**
	 * Checkbox to make room secured.
	 * */
	private CheckBox passwordCheckbox;
	
	/**
	 * Receiver for the screen.
	 * */
	private RoomCreateScreenReceiver receiver = new RoomCreateScreenReceiver(this);
	
	/**
	 * Receiver for screen signature purpose.
	 * */
	private AmazonSignatureReceiver amazon_receiver = new AmazonSignatureReceiver(this);
	
	/**
	 * Row containers; nameLayout, descriptionLayout and passwordLayout open edit dialogs through
	 * onClick, and the others are shown or hidden by the checkbox listeners.
	 */
	private ViewGroup mainLayout;
	private ViewGroup nameLayout;
	private ViewGroup descriptionLayout;
	private ViewGroup passwordLayout;
	private ViewGroup passwordCheckLayout;
	private ViewGroup locationFixLayout;
	/**
	 * Line at the bottom of the screen.
	 * */
	private View bottomDivider;
	private View brendingDivider;
	private View bottomCheckDivider;
	private View locationFixDivider;
	private TextView loadImageLabel;
	
	/**
	 * Path to the room avatar picture.
	 * */
	private String avatarPath;
	/**
	 * File the camera is told to write to; set in openCamera and read back when the camera result
	 * arrives.
	 */
	private String cameraPath;
	
	/**
	 * Room being edited, passed in the starting intent.
	 * */
	private Room room;
	
	/**
	 * Used as unique request code for taking the picture by camera.
	 * */
	private final int CAMERA_PIC_REQUEST = 36869;
	
	/**
	 * Used for choosing the pictures from gallery as room avatar.
	 * */
	private final int GALLERY_PIC_REQUEST = 36868;
	
	/**
	 * Used as a constant to exchange the results between 2 activities
	 * in the process of cropping room avatar.
	 * */
	private final int CROP_PIC_REQUEST = 36870;
	
	/**
	 * Current mode of the activity - create or edit.
	 * */
	private boolean edit = false;
	
	/**
	 * Shows whether avatar change occurred during the process of
	 * editing the room. <b>True</b> means that avatar was changed.
	 * */
	private boolean is_avatar_changed = false;
	
	/**
	 * Set only when the password dialog is confirmed; proceedRoomEdit reads it only for a room
	 * that is already secured.
	 */
	private boolean is_password_changed = false;
	
	/**
	 * Maximum number of symbols for room name.
	 * */
	private int roomTitleLimit;
	
	private LinearLayout global_view;
	private LinearLayout brendingLayout;
	
	/**
	 * Posts the branding tooltip 500 ms after the first layout pass in onResume.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Creates and returns intent to start the {@link ActivityRoomCreate} screen.
	 * @param context - where this intent is used.
	 * */
	public static Intent getIntent(final Context context){
		// Overload with a Context parameter; the no-argument getIntent called in onCreate is the
		// Activity's own method. The intent carries no extras, so it opens the screen in create
		// mode unless the caller adds "velleto.room".
		final Intent intent = new Intent(context,ActivityRoomCreate.class);
		return intent;
	}
	
	/**
	 * Shown when save passes validation and dismissed in onReceive; in edit mode its text is
	 * switched to the saving title.
	 */
	private CreatingDialog progressDialog; 
	/**
	 * OnCreate method. Initiates data and listeners.
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialises views, wires the branding and password checkboxes, then switches to edit
		// mode when the starting intent carries a room under "velleto.room".
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);
		
		progressDialog = new CreatingDialog(this);
		
		mainLayout = (ViewGroup)findViewById(R.id.main_layout);
		mainLayout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		
		header = (VelletoGeneralHeader)findViewById(R.id.general_header);
		header.setTitleTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		header.setTitleText(getString(R.string.room_create_title));
		
		global_view = (LinearLayout)findViewById(R.id.global_view);
		
		brendingCheckbox = (CheckBox)findViewById(R.id.brending_toggle);
		brendingLayout = (LinearLayout)findViewById(R.id.brending_layout);
		brendingLayout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		brendingDivider = findViewById(R.id.brending_divider);
						
		locationFixLayout = (ViewGroup)findViewById(R.id.location_layout);
		locationFixLayout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		locationFixCheckbox = (CheckBox)findViewById(R.id.location_toggle);
		locationFixDivider = findViewById(R.id.location_divider);
		
		// The location-fix row stays hidden until branding is checked, because the branding
		// listener is the only code that shows it.
		locationFixLayout.setVisibility(View.GONE);
		locationFixCheckbox.setVisibility(View.GONE);
		locationFixDivider.setVisibility(View.GONE);
		
		// Used as the length cap for the room-name edit dialog.
		roomTitleLimit = getResources().getInteger(R.integer.room_name_symbols_limit);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.room_create_title));
		

		passwordCheckbox = (CheckBox)findViewById(R.id.password_toggle);
		roomAvatar = (ImageView)findViewById(R.id.avatar_image);
		roomAvatar.setOnClickListener(this);
		loadImageLabel = (TextView)findViewById(R.id.load_image_label);
		loadImageLabel.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));
		loadImageLabel.setPadding(UIConstants.screen_default_left_padding, 0, 0, 0);
		// Starts as a square of medium_avatar_size; onImageDownloaded later resizes it to the
		// overlay bitmap.
		final LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams)roomAvatar.getLayoutParams();
		
		avatarParams.width = UIConstants.medium_avatar_size;
		avatarParams.height = UIConstants.medium_avatar_size;
		roomAvatar.setLayoutParams(avatarParams);
		
		roomName = (EditText)findViewById(R.id.name_edit);
		roomName.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));
		roomDescription = (EditText)findViewById(R.id.description_edit);
		roomDescription.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		passwordEdit.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));
		
		TextView textView = (TextView)findViewById(R.id.name_label);
		textView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		
		textView = (TextView)findViewById(R.id.description_label);
		textView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		
		textView = (TextView)findViewById(R.id.password_label);
		textView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
				
		textView = (TextView)findViewById(R.id.password_text);
		textView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		
		textView = (TextView)findViewById(R.id.brending_text);
		textView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		
		textView = (TextView)findViewById(R.id.location_text);
		textView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		
		nameLayout = (ViewGroup)findViewById(R.id.name_layout);
		nameLayout.setPadding(
				UIConstants.screen_default_left_padding, 
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding, 
				UIConstants.screen_default_left_padding);
		nameLayout.setOnClickListener(this);
		
		descriptionLayout = (ViewGroup)findViewById(R.id.description_layout);
		descriptionLayout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		descriptionLayout.setOnClickListener(this);
		
		passwordCheckLayout = (ViewGroup)findViewById(R.id.password_check_layout);
		passwordCheckLayout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		
		passwordLayout = (ViewGroup)findViewById(R.id.password_layout);
		passwordLayout.setPadding(
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding,
				UIConstants.screen_default_left_padding);
		
		passwordLayout.setOnClickListener(this);
		

		bottomDivider = findViewById(R.id.bottom_divider);
		// The password row and its divider stay hidden until the password checkbox is checked.
		bottomDivider.setVisibility(View.GONE);
		bottomCheckDivider = findViewById(R.id.bottom_check_divider);
		passwordLayout.setVisibility(View.GONE);
		
		brendingCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking branding unchecks the password box, whose own listener then runs, hides
				// the password row, shows the location-fix row and switches the price text to the
				// branding price.
				if(isChecked){
					passwordCheckbox.setChecked(false);
					passwordCheckLayout.setVisibility(View.GONE);
					bottomCheckDivider.setVisibility(View.GONE);
					locationFixCheckbox.setVisibility(View.VISIBLE);
					locationFixDivider.setVisibility(View.VISIBLE);
					locationFixLayout.setVisibility(View.VISIBLE);
					String room_create_text = getString(R.string.room_branding_create_price);
					room_create_text = String.format(room_create_text,GlobalUtils.getBrandingRoomCreatePrice());
					roomCreatePrice.setText(room_create_text);
					
					// The tooltip is anchored with locations_for_tooltip, which the layout
					// listener in onResume fills; closing it clears the preference flag, so it is
					// shown until it has been closed once.
					if(VelletoPreferences.getInstance(ActivityRoomCreate.this).isShowTipRoomLocal()){
						final RoomLocationFixTooltipDialog dialog = 
								new RoomLocationFixTooltipDialog(ActivityRoomCreate.this,locations_for_tooltip);
						dialog.setToolpitCloseListener(new ITipCloseListener() {
							
							@Override
							public void onTooltipClosed() {
								VelletoPreferences.getInstance(ActivityRoomCreate.this).setShowTipRoomLocal(false);
								VelletoPreferences.getInstance(ActivityRoomCreate.this).save();
							}
						});
						dialog.show();
					}
					
				}else{
					// Unchecking restores the password row, hides location fix and puts back the
					// normal price.
					bottomCheckDivider.setVisibility(View.VISIBLE);
					passwordCheckLayout.setVisibility(View.VISIBLE);
					locationFixCheckbox.setVisibility(View.GONE);
					locationFixDivider.setVisibility(View.GONE);
					locationFixLayout.setVisibility(View.GONE);
					String room_create_text = getString(R.string.room_create_price);
					room_create_text = String.format(room_create_text,GlobalUtils.getRoomCreatePrice());
					roomCreatePrice.setText(room_create_text);
				}
				
			}
		});
		passwordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// A password hides the whole branding row, so a secured room cannot be branded
				// from this screen.
				if(isChecked){
					passwordLayout.setVisibility(View.VISIBLE);
					bottomDivider.setVisibility(View.VISIBLE);
					
					brendingCheckbox.setVisibility(View.GONE);
					brendingDivider.setVisibility(View.GONE);
					brendingLayout.setVisibility(View.GONE);
				}else{
					passwordLayout.setVisibility(View.GONE);
					bottomDivider.setVisibility(View.GONE);
					
					brendingCheckbox.setVisibility(View.VISIBLE);
					brendingDivider.setVisibility(View.VISIBLE);
					brendingLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// Looked up before the edit-mode block below, because the setChecked calls there fire the
		// branding listener, which writes into this view.
		roomCreatePrice = (TextView)findViewById(R.id.room_create_price_text);
		roomCreatePrice.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		roomCreatePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.room_create_price_text_size);
		roomCreatePrice.setPadding(0, 0, UIConstants.room_create_price_margin, 0);
		
		String room_create_text = getString(R.string.room_create_price);
		room_create_text = String.format(room_create_text,GlobalUtils.getRoomCreatePrice());
		roomCreatePrice.setText(room_create_text);
		
		roomCreateImage = (ImageView)findViewById(R.id.room_create_price_image);
		Drawable imageDrawable = roomCreateImage.getDrawable();
		// The currency image is scaled by UIConstants.coefficient from its intrinsic size; for
		// example 41 px times 0.75 gives 30.75, which the int cast truncates to 30.
		int width_drawable = imageDrawable.getIntrinsicWidth();
		int height_drawable = imageDrawable.getIntrinsicHeight();
		ViewGroup.LayoutParams image_params = roomCreateImage.getLayoutParams();
		image_params.width = (int)(width_drawable * UIConstants.coefficient);
		image_params.height = (int)(height_drawable * UIConstants.coefficient);
		roomCreateImage.setLayoutParams(image_params);
		

		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
			}
		};
		Handler handler = new Handler();
		handler.postDelayed(runnable, 500);
		// Edit mode: fields are filled from the passed room, and each setChecked that changes a
		// box fires the listeners above, so a secured room shows the password row and a branded
		// room shows the location row.
		if(getIntent().hasExtra("velleto.room")){
			room = getIntent().getParcelableExtra("velleto.room");
			edit = true;
			progressDialog.setText(R.string.dialog_saving_title);
			title.setText(getString(R.string.room_edit_title));
			roomName.setText(room.getTitle());
			roomDescription.setText(room.getDescription());
			passwordCheckbox.setChecked(room.isSecured());
			GlobalBitmapCache.getInstance(this).imageLoader.getBitmapOrDownload(room.getImage(), roomAvatar, R.drawable.avatar_room, this);
			// The image URL has already been given to the loader above; nothing later in this
			// screen reads it from the room.
			room.setImage("");
			brendingCheckbox.setChecked(room.isBranding());
			// Once a room is branded, the box is disabled, so branding cannot be switched back off
			// here.
			if(room.isBranding()){
				brendingCheckbox.setEnabled(false);
				brendingLayout.setEnabled(false);
			}
			
			locationFixCheckbox.setChecked(room.isLocalized());
		}
		
		// In edit mode the header shows two buttons; button 2, with the clear icon, only finishes
		// the screen.
		if(edit){
			header.setMode(getResources().getInteger(R.integer.title_mode_full));
			header.setTitleText(room.getTitle());
			header.setImageResource(R.drawable.icon_create, 1);
			header.setImageResource(R.drawable.icon_clear, 2);
			header.setOnClickListener(this,2);
		}
		// Button 1 is the save action in both modes, handled as title_btn_1 in onClick.
		header.setOnClickListener(this,1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is added on each resume and removes itself after its first call, so it runs
		// once per resume.
		final ViewTreeObserver vto = brendingLayout.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @Override 
	        public void onGlobalLayout() 
	        { 
	        	DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// topOffset is the height above global_view, so the stored y is relative to the
				// content; e.g. heightPixels 800 and a measured height of 762 give 38, and a
				// screen y of 400 becomes 362.
				int topOffset = dm.heightPixels - global_view.getMeasuredHeight();
	        	
	            int[] location = new int[2];
	            brendingLayout.getLocationOnScreen(location);
	            location[1]=location[1]-topOffset;
	            // locations_for_tooltip holds the branding row's x, its adjusted y and its height,
	            // and both tooltip dialogs read it.
	            locations_for_tooltip[0]=location[0];
	            locations_for_tooltip[1]=location[1];
	            locations_for_tooltip[2]=brendingLayout.getHeight();
	            brendingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	            // The branding tooltip is shown 500 ms later, and only until the user has closed
	            // it once, as recorded by the preference flag.
	            if(VelletoPreferences.getInstance(ActivityRoomCreate.this).isShowTipRoomBrand()){
		            handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							final RoomBrandTooltipDialog dialog = 
									new RoomBrandTooltipDialog(ActivityRoomCreate.this,locations_for_tooltip);
							dialog.setToolpitCloseListener(new ITipCloseListener() {
								
								@Override
								public void onTooltipClosed() {
									VelletoPreferences.getInstance(ActivityRoomCreate.this).setShowTipRoomBrand(false);
									VelletoPreferences.getInstance(ActivityRoomCreate.this).save();
								}
							});
							dialog.show();
						}
					}, 500);
	            }
	        } 
	  }); 
		
	}
	
	/**
	 * After a signature request, the "getSignatures" broadcast in onReceive calls this method
	 * again.
	 */
	private void startCreateRoom(){
		final S3Signature signature = GlobalUtils.getValidAmazonSignature();
		if(signature != null){
			//request with signature
			proceedRoomCreate(signature);
		}else{
			//no valid signature yet - request one first
			AmazonManager.getInstance().getAmazonSignatures(this);
		}
	}
	
	/**
	 * Reads every value from the form as it is at send time; avatarPath is the file written after
	 * cropping and may be null when no avatar was chosen.
	 */
	private void proceedRoomCreate(S3Signature signature){
		final String room_title = roomName.getText().toString();
		final String room_description = roomDescription.getText().toString();
		final String avatar_path = avatarPath;
		final String password = passwordEdit.getText().toString();
		boolean brand = brendingCheckbox.isChecked();
		boolean fix_location = locationFixCheckbox.isChecked();
		RoomService.createRoom(ActivityRoomCreate.this, room_title, room_description, password, avatar_path, signature, brand, fix_location);
	}
	/**
	 * A signature is required only when a new avatar was picked; otherwise the edit goes out with
	 * whatever GlobalUtils returns, null included.
	 */
	private void startEditRoom(){
		final S3Signature signature = GlobalUtils.getValidAmazonSignature();
		if(signature == null && is_avatar_changed){
			//new avatar needs a valid signature - request one first
			AmazonManager.getInstance().getAmazonSignatures(this);
		}else{
			proceedRoomEdit(signature);
		}
		 
	}
	
	/**
	 * The password argument takes one of three forms: the typed text, null or an empty string. A
	 * secured room that stays checked sends null unless the password dialog was confirmed.
	 * Unchecking a secured room sends "". An unsecured room sends the text only when checked, else
	 * null.
	 */
	private void proceedRoomEdit(S3Signature signature){
		String room_title = roomName.getText().toString();
		String room_description = roomDescription.getText().toString();
		String avatar_path = avatarPath;
		String password = new String();
		if(room.isSecured()){
			if(passwordCheckbox.isChecked()){
				if(is_password_changed){
					password = passwordEdit.getText().toString();
				}else{
					password=null;
				}
			}else{
				password="";
			}
		}else{
			if(passwordCheckbox.isChecked()){
				password = passwordEdit.getText().toString();
			}else{
				password=null;
			}
		}
		boolean brand = brendingCheckbox.isChecked();
		boolean fix_location = locationFixCheckbox.isChecked();
		// brand^room.isBranding() is true only when the box differs from the stored value; for
		// example, stored false and checked true gives true. Since the box is disabled for branded
		// rooms, it is true only when branding is newly turned on.
		RoomService.saveRoom(ActivityRoomCreate.this, room.getUid(), room_title, room_description, password, avatar_path, signature,brand,brand^room.isBranding(),fix_location);
	}

	/**
	 * OnClick method. Used for handling buttons click.
	 * */
	@Override
	public void onClick(View v) {
		// title_btn_1 is reached both by tapping the header and from the options menu through
		// header.performClick(1).
		if(v.getId() == R.id.title_btn_1){
			//we pressed save button
			if(validate()){
				// The progress dialog is shown before any request, and onReceive is the only place
				// that dismisses it.
				progressDialog.show();
				if(edit){
					startEditRoom();
				}else{
					startCreateRoom();
				}
			}
		}else if(v.getId() == R.id.title_btn_2){
			// edit mode: clear the changes made here and leave
			finish();
		}else if(v.getId() == roomAvatar.getId()){
			// The dialog field must hold the dialog being shown, because the name, description and
			// password listeners and the focus listener look up the edit view and window through
			// it.
			dialog = null;
			dialog = createListDialog(R.string.add_avatar, R.array.image_source, imageSourceListener);
			dialog.show();
		}else if(v.getId() == nameLayout.getId()){
			dialog = null;
			dialog = createEditDialog(roomName.getText().toString(),true, R.string.enter_room_name, R.string.room_name,roomTitleLimit,false, nameListener);
			dialog.show();
		}else if(v.getId() == descriptionLayout.getId()){
			dialog = null;
			dialog = createEditDialog(roomDescription.getText().toString(),false, R.string.enter_room_description, R.string.room_description,-1,false,descriptionListener);
			dialog.show();
		}
		else if(v.getId() == passwordLayout.getId()){
			dialog = null;
			// A limit of -1 means no length cap; the password dialog adds PasswordInputFilter and
			// shows the latin-and-digits message.
			dialog = createEditDialog(passwordEdit.getText().toString(),false, R.string.enter_password, R.string.password,-1,true,passwordListener,
										InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,new PasswordInputFilter(),getString(R.string.only_latin_symbols_and_digits));
			dialog.show();
		}
		
	}
	
	private void openCamera(){
		String dir = GlobalUtils.getSDCardPath(this);
		File imageDirectory = new File(dir);
		if(!imageDirectory.isDirectory()){
			// mkdir creates only the last directory level, not missing parents.
			imageDirectory.mkdir();
		}
		// cameraPath is set before the camera starts so the result handler can pass the same file
		// to the crop screen. The file name looks like dir + "/avatar<millis>.jpg".
		String filename = "avatar"+String.valueOf(System.currentTimeMillis()) + ".jpg";
		cameraPath=dir+"/"+filename;
		File originalFile = new File(cameraPath);
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    Uri outputFileUri = Uri.fromFile(originalFile);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	    // Extra asking the camera app for portrait orientation.
	    intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    startActivityForResult(intent, CAMERA_PIC_REQUEST);
	}
	
	/**
	 * Opens a chooser over ACTION_GET_CONTENT for any image type; onActivityResult turns the
	 * returned URI into a file path.
	 */
	private void openGallery(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_avatar)),GALLERY_PIC_REQUEST);
	}
	
	private DialogInterface.OnClickListener passwordListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Set only on OK; cancelling leaves the flag and the stored password untouched.
			is_password_changed = true;
			// The view with id edit_view is the EditText inflated in createEditDialog, found
			// through the current dialog field.
			EditText view = (EditText)ActivityRoomCreate.this.dialog.findViewById(R.id.edit_view);
			passwordEdit.setText(view.getText().toString());
			dialog.dismiss();		
			
		}
	};
	
	private DialogInterface.OnClickListener descriptionListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Copies the dialog text into the description field on OK.
			EditText view = (EditText)ActivityRoomCreate.this.dialog.findViewById(R.id.edit_view);
			roomDescription.setText(view.getText().toString());
			dialog.dismiss();		
			
		}
	};
	
	private DialogInterface.OnClickListener nameListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Copies the dialog text into the name field on OK; the length filter has already
			// capped it at roomTitleLimit.
			EditText view = (EditText)ActivityRoomCreate.this.dialog.findViewById(R.id.edit_view);
			roomName.setText(view.getText().toString());
			dialog.dismiss();		
			
		}
	};
	
	/**
	 * Builds an OK/Cancel dialog around a single- or multi-line EditText; OK runs the given
	 * listener, which reads the text back. In this overload a limit replaces the layout's own
	 * input filters with a single LengthFilter.
	 */
	public Dialog createEditDialog(String initValue,boolean singleLine, int title, int hint,int limit,boolean password,DialogInterface.OnClickListener listener){
		int i;
		if(singleLine)
			i = R.layout.dialog_edittext_singlerow;
		else
			i = R.layout.dialog_edittext_multirow;
		EditText view = (EditText) LayoutInflater.from(this).inflate(i, null);
		// Keeps the soft keyboard visible while the field has focus; it reads the dialog field, so
		// the caller must store the returned dialog there first.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				
			}
		});
		if(limit != -1){
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(limit);
			view.setFilters(filters);
		}
		// The password flag switches to hidden text input.
		if(password)
			view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		view.setTypeface(VelletoPreferences.getInstance(this).getTypefaceNormal());
		view.setText(initValue);
		view.setHint(hint);
		return new AlertDialog.Builder(this).setTitle(title)
		.setView(view)
		.setPositiveButton(android.R.string.ok, listener)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
	}
	/**
	 * Same dialog as the overload above, with a message line and an extra filter; here the filters
	 * are appended to the layout's existing ones rather than replacing them.
	 */
	public Dialog createEditDialog(String initValue,boolean singleLine, int title, int hint,int limit,boolean password,DialogInterface.OnClickListener listener,int suggestion_type,InputFilter filter,String message){
		int i;
		if(singleLine)
			i = R.layout.dialog_edittext_singlerow;
		else
			i = R.layout.dialog_edittext_multirow;
		EditText view = (EditText) LayoutInflater.from(this).inflate(i, null);
		
		// Copies the current filters into an array one longer and puts the new filter last; e.g.
		// one layout filter gives an array of two.
		InputFilter[] filters = view.getFilters();
		InputFilter[] filters_new = new InputFilter[filters.length+1];
		int k=0;
		for(InputFilter f:filters){
			filters_new[k]=f;
			k++;
		}
		filters_new[filters.length] = filter;
		
		// When password is true, the setInputType call below replaces this suggestion_type.
		view.setInputType(suggestion_type);
		view.setFilters(filters_new);
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				
			}
		});
		// The length filter is appended after the extra filter, so with one layout filter the
		// final array has three entries.
		if(limit != -1){
			filters = view.getFilters();
			filters_new = new InputFilter[filters.length+1];
			k=0;
			for(InputFilter f:filters){
				filters_new[k]=f;
				k++;
			}
			filters_new[filters.length] = new InputFilter.LengthFilter(limit);
			view.setFilters(filters_new);
		}
		if(password)
			view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		view.setTypeface(VelletoPreferences.getInstance(this).getTypefaceNormal());
		view.setText(initValue);
		view.setHint(hint);
		return new AlertDialog.Builder(this).setTitle(title)
		.setView(view)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, listener)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
	}
	
	/**
	 * Item dialog whose listener receives the tapped index as which; Cancel only dismisses.
	 */
	public Dialog createListDialog(int title,int string_array,DialogInterface.OnClickListener listener){
		return new AlertDialog.Builder(this).setTitle(title)
		.setItems(string_array, listener)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		}).create();
	}
	private DialogInterface.OnClickListener imageSourceListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 of image_source opens the camera; any other index opens the gallery.
			if(which==0)
				openCamera();
			else
				openGallery();
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery both hand a file path to ActivityCameraCrop under
		// "velleto.avatar.bitmap". The crop result returns a Bitmap under the same key.
		if(requestCode==CAMERA_PIC_REQUEST && resultCode == RESULT_OK){
			Intent intent = new Intent(this,ActivityCameraCrop.class);
			intent.putExtra("velleto.avatar.bitmap", cameraPath);
			startActivityForResult(intent, CROP_PIC_REQUEST);
		}else if(requestCode == GALLERY_PIC_REQUEST && resultCode == RESULT_OK){
			// Resolves the gallery URI to a file path through the MediaStore DATA column; an empty
			// cursor or a missing column shows the bad-image error and stops.
			Uri selectedImageUri = data.getData();
	        String[] filePathColumn = {MediaStore.Images.Media.DATA};

	        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
	        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	        if (!cursor.moveToFirst() || columnIndex == -1) {
	        	cursor.close();
	        	ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(this);
	        	return;
	        }
	        // This path is replaced by the saved crop file once the crop result arrives.
	        avatarPath = cursor.getString(columnIndex);
	        cursor.close();
			Intent intent = new Intent(this,ActivityCameraCrop.class);
			intent.putExtra("velleto.avatar.bitmap", avatarPath);
			startActivityForResult(intent, CROP_PIC_REQUEST);

		}else if(requestCode == CROP_PIC_REQUEST && resultCode == RESULT_OK){
			// The cropped bitmap is written as a PNG into a new file under the SD card path, and
			// avatarPath points to that file for validate and the send methods.
			final Bitmap bitmap = data.getParcelableExtra("velleto.avatar.bitmap");
			roomAvatar.setImageBitmap(bitmap);
			loadImageLabel.setVisibility(View.GONE);			 
			String dir = GlobalUtils.getSDCardPath(this);
			File imageDirectory = new File(dir);
			if(!imageDirectory.isDirectory()){
				imageDirectory.mkdir();
			}
			String filename = "/avatar"+String.valueOf(System.currentTimeMillis()) + ".jpg";
			avatarPath=dir+filename;
			File file = new File( dir+ filename);
			try {
				FileOutputStream stream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write leaves avatarPath null, so validate rejects a new room without an
				// avatar.
				avatarPath = null;
			}
			
			loadImageLabel.setVisibility(View.GONE);
			// Tells startEditRoom that a signature is needed before saving.
			is_avatar_changed = true;
		}
	}
	
	/**
	 * OnStart method. Registers receiver.
	 * */
	@Override
	protected void onStart(){
		// Registered here and removed in onStop, so broadcasts reach onReceive only while the
		// screen is started.
		super.onStart();
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(amazon_receiver, amazon_receiver.getIntentFilter());
	}
	
	/**
	 * OnStop method. Unregisters receiver.
	 * */
	@Override
	protected void onStop(){
		super.onStop();
		unregisterReceiver(receiver);
		unregisterReceiver(amazon_receiver);
	}
	
	/**
	 * Method called to pass broadcasts from the receiver to the activity.
	 * @param result - intent received from the sender.
	 * */
	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		// A missing "velleto.packet.response" extra counts as a response.
		boolean has_response = result.getBooleanExtra("velleto.packet.response", true);
		if("createRoom".equals(action) || "editRoom".equals(action)){
			// An error-code extra only closes the progress dialog.
			if(result.hasExtra("velleto.error.code")){
				progressDialog.dismiss();
			}else if(!has_response){
				progressDialog.dismiss();
				AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
				error.display(this);
			}else{
				progressDialog.dismiss();
				// Result code 200 is returned to the caller, then the stored location is
				// force-sent and the screen closes.
				setResult(200);
				Location loc = VelletoPreferences.getInstance(this).getLocation();
				LocationManager.getInstance().forceSendCoordinates(this, loc);
				finish();
			}
		}else if("getSignatures".equals(action)){
			// dismiss is wrapped in try so any exception it throws is swallowed and the error
			// display still stands.
			if(!has_response){
				AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
				error.display(this);
				try{
					progressDialog.dismiss();
				}catch (Exception e) {
				}
				
			}else{
				// Signatures arrived, so the same start method runs again and can now find a valid
				// signature.
				if(edit){
					startEditRoom();
				}else{
					startCreateRoom();
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.xml.rooms_create_screen_menu, menu);		
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

	    switch (item.getItemId()) {
	    case R.id.new_room:
	    	// The menu item routes to header button 1, the same save path as tapping it.
	    	header.performClick(1);
	        break;

	    default:
	        break;
	    }

	    return super.onOptionsItemSelected(item);

	}
	
	/**
	 * Helper method to make validation of the {@link Room} parameters. Mode dependable.
	 * @return true if valid, false if not.
	 * */
	private boolean validate(){
		// The name must be non-empty; an avatar is required only in create mode. For example, edit
		// mode with name "Chess" and avatarPath null returns true, while create mode with the same
		// values shows the avatar warning and returns false.
		boolean result=false;
		String username = roomName.getText().toString();
		String avatar = avatarPath;
		if(username.equals(""))
			new AlertDialog.Builder(this)
        .setTitle(R.string.warning)
        .setMessage(R.string.room_name_error)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create()
        .show();
		else if(avatar==null||avatar.equals(""))
		
			if(!edit)
				new AlertDialog.Builder(this)
            	.setTitle(R.string.warning)
            	.setMessage(R.string.room_avatar_error)
            	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            		dialog.dismiss();
            	}
        		})
        		.create()
        		.show();
			else
				result=true;
		else
			result=true;
	return result;
	}

	@Override
	public void onImageDownloaded(final Bitmap bitmap) {
		// A null bitmap leaves the avatar view as it is.
		if(bitmap!=null){
			
				// Scales the download to a medium_avatar_size square and recycles the original,
				// which is not used afterwards.
				final Bitmap bitmap1 = Bitmap.createBitmap(UIConstants.medium_avatar_size, UIConstants.medium_avatar_size, bitmap.getConfig());
				Canvas canvas = new Canvas(bitmap1);
				canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), new Rect(0,0,UIConstants.medium_avatar_size,UIConstants.medium_avatar_size), UIConstants.default_image_paint);
				bitmap.recycle();
				int width = bitmap1.getWidth();
				int height = width;
				// Places the reload icon at the square's lower-right area; e.g. size 100, padding
				// 10 and an icon 30 wide give x = 100 + 20 - 30 = 90.
				int x = width + UIConstants.screen_default_left_padding*2 - GlobalBitmapCache.getInstance(this).get(R.drawable.reload_avatar).getWidth();
				int y = height + UIConstants.screen_default_left_padding*2 - GlobalBitmapCache.getInstance(this).get(R.drawable.reload_avatar).getHeight();
				final Bitmap bitmap2 = GlobalUtils.createOverlayBitmap(
						bitmap1, 
						GlobalBitmapCache.getInstance(this).get(R.drawable.reload_avatar), 
						x, 
						y);
				final LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams)roomAvatar.getLayoutParams();
				
				// The avatar view is resized to the overlay bitmap's own size.
				avatarParams.width = bitmap2.getWidth();
				avatarParams.height = bitmap2.getHeight();
				roomAvatar.setLayoutParams(avatarParams);
				
				roomAvatarReference = new WeakReference<Bitmap>(bitmap2);
			
				roomAvatar.setImageBitmap(roomAvatarReference.get());
		}
	}
	/**
	 * Weak reference to the overlay bitmap shown in roomAvatar.
	 */
	private WeakReference<Bitmap> roomAvatarReference;
	/**
	 * Only the single-argument callback is used by this screen; this one does nothing.
	 */
	@Override
	public void onImageDownloaded(String url, Bitmap bitmap) {
		
	}
	
	/**
	 * Branding row anchor for the tooltips: x, y relative to the content area, and height.
	 */
	private final int[] locations_for_tooltip = new int[3]; 
	
	/**
	 * Visible only while branding is checked; its state is sent as fix_location on both create and
	 * save.
	 */
	private CheckBox locationFixCheckbox;

}
