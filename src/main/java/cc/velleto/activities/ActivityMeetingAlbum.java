/*
 * Shows a meeting's photo album as a paged list, lets the user attach a new photo to the meeting's
 * chat, and shares chosen photos to social networks. onCreate sizes a page and calls update;
 * RoomService answers arrive through GetRoomChatReceiver in onReceive, which replaces or extends
 * the adapter's items, and scrolling to the end asks for the next page with updateMore. In share
 * mode, shareClickListener sets the network and limit, onAlbumPreviewClick uses each Message's
 * local flag as its selection mark and keeps selected_count in step, and sendClickListener sends
 * the marked messages and leaves share mode. A new photo goes from camera or gallery through
 * ActivityCameraCrop into the preview in messagePostField.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.adapters.AlbumImageAdapter;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.SocialManager;
import cc.velleto.models.Message;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.receivers.GetRoomChatReceiver;
import cc.velleto.service.RoomService;
import cc.velleto.service.SocialService;
import cc.velleto.ui.LinearLayoutSoftKeyboardDetect;
import cc.velleto.ui.MessagePostField;
import cc.velleto.ui.SelectableImageView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IOUtils;
import cc.velleto.utils.PlatformSpecificManager;
import cc.velleto.utils.share.IShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import roboguice.inject.InjectView;

public class ActivityMeetingAlbum extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener, LinearLayoutSoftKeyboardDetect.KeyboardEventsListener {

	@InjectView(R.id.gridview)
	private ListView album_grid_view;

	/**
	 * Passes this activity as the listener, so the chat results the receiver gets come back
	 * through onReceive.
	 */
	private  GetRoomChatReceiver receiver = new GetRoomChatReceiver(this);

    @InjectView(R.id.general_header)
    private VelletoGeneralHeader header;
	
	private AlbumImageAdapter adapter;
	
	private LinearLayout footerViewBar;
	
	private Room meeting;

	/**
	 * Set from the server's "nomore" flag in onReceive; true means another page may exist, which
	 * both shows the footer spinner and lets onScroll ask for more.
	 */
	private boolean loadMore = false;

	/**
	 * True while a chat request is pending; it is cleared only in onReceive, so until an answer
	 * arrives onScroll sends no second request.
	 */
	private boolean loadingMore = false;

	private boolean paused = false;

	@InjectView(R.id.root_layout)
	private LinearLayoutSoftKeyboardDetect root_layout;

	/**
	 * Tracks the last keyboard state reported to onSoftKeyboardShown, so the crop result can
	 * decide whether to bring the keyboard up.
	 */
	private boolean is_showed = false;
	
	@InjectView(R.id.message_post_field)
	private MessagePostField messagePostField;
	
	 /**
	  * Path of the attached image file; besides feeding the crop screen, whether it is set decides
	  * which item list the attach dialog shows.
	  */
	 private String avatarPath;
	 
	 /**
	  * Kept as a field because the camera writes to this file and onActivityResult reads the path
	  * back from here rather than from the result intent.
	  */
	 private Uri outputFileUri;
	
	@InjectView(R.id.list_loading_view)
	private ProgressBar listLoadingView;
	
    /**
     * Callers must still put a Room under "velleto.room", since onCreate calls getUid on it
     * straight away.
     */
    public static Intent getIntent(final Context context) {
        final Intent intent = new Intent(context, ActivityMeetingAlbum.class);
        return intent;
    }

	/**
	 * True while the user is choosing photos to share; it changes a thumbnail tap from opening the
	 * viewer to toggling the selection.
	 */
	private boolean is_images_selection_enabled = false;
	
	/**
	 * The network chosen for sharing; null stands for all networks and is passed on as a null
	 * share type.
	 */
	private IShare share = null;
	
	/**
	 * Number of album entries asked for per request, computed in onCreate as a whole number of
	 * grid rows.
	 */
	private int update_items_count = 0;
		
	private final int CAMERA_PIC_REQUEST = 36869;
	
	private final int GALLERY_PIC_REQUEST = 36868;
	
	private final int CROP_PIC_REQUEST =   36870;

	/**
	 * Count of messages whose local flag is set; it must stay equal to that count, as it is
	 * checked against max_selected_image_count.
	 */
	private int selected_count = 0;
	
	/**
	 * This picks a social target and turns header button 1 into a send button. Twitter allows 1
	 * image, VKontakte 10, and Facebook no limit. Any other share type keeps the limit from the
	 * previous choice. "Везде" (a null share) allows 1, the fewest that any network takes.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SocialManager.getInstance().createShareDialog(ActivityMeetingAlbum.this, new SocialManager.ISocialSelected() {
				@Override
				public void onSocialSelected(IShare iShare) {
					share = iShare;
					is_images_selection_enabled = true;
					header.setImageResource(R.drawable.icon_send,1);
					header.setOnClickListener(sendClickListener,1);
					adapter.setShowCheckboxes(true);
					adapter.notifyDataSetChanged();
					if (iShare == null) {
						Toast.makeText(ActivityMeetingAlbum.this, "Выберите одну фотографию для отправки во все сети", Toast.LENGTH_SHORT).show();
						max_selected_image_count = 1;
					} else if (iShare.getShareType().equals("velleto.message.social.sharer.vkontakte")) {
						max_selected_image_count = 10;
						Toast.makeText(ActivityMeetingAlbum.this, "Выберите не более 10ти фотографий для отправки в VKontakte", Toast.LENGTH_SHORT).show();
					} else if (iShare.getShareType().equals("velleto.message.social.sharer.facebook")) {
						Toast.makeText(ActivityMeetingAlbum.this, "Выберите фотографии для отправки в Facebook", Toast.LENGTH_SHORT).show();
						max_selected_image_count = -1;
					} else if (iShare.getShareType().equals("velleto.message.social.sharer.twitter")) {
						Toast.makeText(ActivityMeetingAlbum.this, "Выберите одну фотографию для отправки в Twitter", Toast.LENGTH_SHORT).show();
						max_selected_image_count = 1;
					}					
				}
			});
		}
	};
	
	// a negative value means no limit on the number of selected images
	private int max_selected_image_count = 0;
	
	/**
	 * Shares every message marked local (none are sent if nothing is selected) and then leaves
	 * share mode, putting header button 1 back to the share icon and listener.
	 */
	private View.OnClickListener sendClickListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (selected_count == 0) return;			
			ArrayList<Message> messages = adapter.getMessages();
			ArrayList<Message> selected_messages = new ArrayList<Message>();
			// The whole adapter list is scanned because the selection lives only in each message's
			// local flag.
			for (Message mess : messages){
				if (mess.local) {
					selected_messages.add(mess);
				}
			}
			if (selected_messages.size() > 0) {
				if (share == null) {
                    SocialService.startShare(ActivityMeetingAlbum.this, SharedObject.create(meeting,selected_messages),null);
                } else {
					SocialService.startShare(ActivityMeetingAlbum.this, SharedObject.create(meeting, selected_messages), share.getShareType());
                }
			}
			Toast.makeText(ActivityMeetingAlbum.this, "Успешно отправлено!", Toast.LENGTH_SHORT).show();
			// The selection ends with the send: the next share starts from none.
			for (Message mess : selected_messages) {
				mess.local = false;
			}
			selected_count = 0;
			is_images_selection_enabled = false;
			adapter.setShowCheckboxes(false);
			header.setImageResource(R.drawable.but_icon_share, 1);
			header.setOnClickListener(shareClickListener, 1);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected views are used only after this call, once the layout exists.
		setContentView(R.layout.activity_meeting_album);
		root_layout.setListener(this);
		header.setOnClickListener(shareClickListener,1);
		int screen_width = PlatformSpecificManager.getWidth(this); 
		// Thumbnails per row, from screen width over one preview plus its padding.
		int count = screen_width / (UIConstants.screen_default_left_padding + UIConstants.meeting_album_preview);
		// 30/count is integer division and Math.round(x - 0.5) of a whole x gives x back, so this
		// is the largest multiple of count up to 30: count 4 gives 7 * 4 = 28, count 3 gives 30.
		update_items_count = Math.round((float)(30/count - 0.5))*count;
		meeting = (Room) getIntent().getParcelableExtra("velleto.room");
		// Photos go to the meeting's own chat, where the album reads them from.
		messagePostField.setMessageSender(RoomManager.getInstance());
		messagePostField.setThreadId(meeting.getUid());
		// Footer spinner shown under the list while more pages may exist; it is added and removed
		// in onReceive.
		footerViewBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footer_list_view, null);
		ProgressBar progressBar = (ProgressBar)footerViewBar.findViewById(R.id.animation_drawable_image);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
		// The spinner is sized to the loading_icon bitmap, the same as the full-screen loading
		// view below.
		params.width = GlobalBitmapCache.getInstance(this).get(R.drawable.loading_icon).getWidth();
		params.height = GlobalBitmapCache.getInstance(this).get(R.drawable.loading_icon).getHeight();
		footerViewBar.setPadding(0, UIConstants.screen_default_left_padding * 3, 0, UIConstants.screen_default_left_padding * 3);
		footerViewBar.setBackgroundColor(Color.TRANSPARENT);		
		adapter = new AlbumImageAdapter(this);
		// Transparent spacer as a list header, one padding tall, so the first row does not touch
		// the top edge.
		View listHeaderView = new View(this);
		listHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, UIConstants.screen_default_left_padding));
		listHeaderView.setBackgroundColor(Color.TRANSPARENT);		
		FrameLayout.LayoutParams prgrs_params = (FrameLayout.LayoutParams)listLoadingView.getLayoutParams();
		prgrs_params.width = GlobalBitmapCache.getInstance(this).get(R.drawable.loading_icon).getWidth();
		prgrs_params.height = GlobalBitmapCache.getInstance(this).get(R.drawable.loading_icon).getHeight();
		listLoadingView.setLayoutParams(prgrs_params);
		// Visible until the first result arrives; onReceive hides it.
		listLoadingView.setVisibility(View.VISIBLE);		
		album_grid_view.addHeaderView(listHeaderView);
		FrameLayout.LayoutParams album_params = (FrameLayout.LayoutParams)album_grid_view.getLayoutParams();
		album_params.setMargins(0, 0, 0, UIConstants.screen_default_left_padding);
		album_grid_view.setLayoutParams(album_params);
		album_grid_view.setScrollingCacheEnabled(false);
		album_grid_view.setSelector(R.drawable.list_empty_selector);
		album_grid_view.setAdapter(adapter);
		album_grid_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and any footer, so the check fires once the
				// last row, footer included, is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !loadingMore && loadMore) {							
					ActivityMeetingAlbum.this.updateMore();
				}
			}
		});
		// The post field starts with only the large attach button; text and send buttons appear
		// after a cropped photo is attached.
		messagePostField.getMessageEditText().setVisibility(View.GONE);
		messagePostField.getFieldButtonsLayout().setVisibility(View.GONE);
		messagePostField.getAttachImageButtonLarge().setVisibility(View.VISIBLE);
		messagePostField.getAttachImageButtonLarge().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				// With an image attached the dialog offers a third item, index 2, which removes
				// it; with none the shorter list is used.
				int items_id = R.array.has_attach_image_array;
				if (avatarPath == null || avatarPath.trim().equals("")){
					items_id = R.array.no_attach_image_array;
				}				
				new AlertDialog.Builder(new ContextThemeWrapper(ActivityMeetingAlbum.this, R.style.VelletoTheme)).setTitle(R.string.attach_image)
				.setItems(items_id, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:							
							openCamera();								
							break;
						case 1:								
							openGallery();           				
							break;
						case 2:								
							// Removing the attachment restores the starting state: clear path,
							// default icon, only the large button visible.
							avatarPath = null;
							messagePostField.getAttachImageView().setImageResource(R.drawable.but_attach_photo);								
							messagePostField.getFieldButtonsLayout().setVisibility(View.GONE);
							messagePostField.getMessageEditText().setVisibility(View.GONE);
							messagePostField.getAttachImageButtonLarge().setVisibility(View.VISIBLE);
							break;
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
		});
		// Same dialog as the large button, for taps on the small preview once a photo is attached.
		messagePostField.getAttachImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				int items_id = R.array.has_attach_image_array;
				if (avatarPath == null || avatarPath.trim().equals("")){
					items_id = R.array.no_attach_image_array;
				}				
				new AlertDialog.Builder(new ContextThemeWrapper(ActivityMeetingAlbum.this, R.style.VelletoTheme)).setTitle(R.string.attach_image)
				.setItems(items_id, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:							
							openCamera();								
							break;
						case 1:								
							openGallery();            				
							break;
						case 2:								
							avatarPath = null;
							messagePostField.getAttachImageView().setImageResource(R.drawable.but_attach_photo);								
							messagePostField.getFieldButtonsLayout().setVisibility(View.GONE);
							messagePostField.getMessageEditText().setVisibility(View.GONE);
							messagePostField.getAttachImageButtonLarge().setVisibility(View.VISIBLE);
							break;
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
		});		
		update();
	}

	/**
	 * Asks for the first page from offset 0, which onReceive treats as a full reload that replaces
	 * the items.
	 */
	public void update() {
		loadingMore = true;
		RoomService.getRoomChat(this, meeting.getUid(), null, Rooms.GetRoomChatRequest.RoomChatType.TYPE_CHAT_ALBUM, 0, update_items_count);
	}

	public void updateMore() {
		loadingMore = true;
		// Uses the adapter's entity count as the offset, so the next page starts right after what
		// is already loaded and onReceive appends it.
		RoomService.getRoomChat(this, meeting.getUid(), null, Rooms.GetRoomChatRequest.RoomChatType.TYPE_CHAT_ALBUM, adapter.getEntitiesCount(), update_items_count);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// This is paired with unregisterReceiver in onPause. Chat results are delivered only while
		// the activity is resumed, so a page still pending from before a pause is asked for again.
		registerReceiver (receiver, receiver.getIntentFilter());
		// paused is never cleared, so after the first pause any resume with a request still
		// pending reloads from the start.
		if (paused && loadingMore)
			update();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {	
	}

	@Override
	public void onReceive(Intent result) {
		// Only the getRoomChat action is handled; other intents are ignored.
		if(result.getAction().equals("getRoomChat")){
			Parcelable[] parcel = result.getParcelableArrayExtra("velleto.message.list");
			boolean no_more = result.getBooleanExtra("velleto.messages.nomore", false);
			int start = result.getIntExtra("velleto.thread.start", 0);
			// loadMore follows the server flag; a missing flag reads as false, so paging goes on.
			loadMore = !no_more;
			// A missing array is treated as an empty page, which still updates paging and hides
			// the loader.
			int length = parcel == null? 0 : parcel.length;
			Message messages[] = new Message[length];
			for(int i = 0; i < length; i++){
				messages[i] = (Message)parcel[i];
			}
			// The server echoes the start offset; 0 means a full reload, which update sends and
			// onResume can resend.
			if (start == 0) {								
				adapter.setItems(Arrays.asList(messages));					
			} else {													
				adapter.appendItems(Arrays.asList(messages));
			}			
			if (loadMore){
				// Checking the footer count stops the footer being added twice when several pages
				// in a row report more data.
				if (album_grid_view.getFooterViewsCount() == 0) {
					album_grid_view.addFooterView(footerViewBar);					
				}
			} else {
				album_grid_view.removeFooterView(footerViewBar);
			}
			adapter.notifyDataSetChanged();
			// Clearing the flag here lets onScroll ask for the next page.
			loadingMore = false;
			listLoadingView.setVisibility(View.GONE);
		}
	}
	
	
	
	public void onAlbumPreviewClick(View v) {
		if (v instanceof SelectableImageView) {
			if (is_images_selection_enabled) {
				Message message = (Message)v.getTag();
				// Tapping toggles the mark: a marked message is unmarked, an unmarked one is
				// marked.
				boolean select = message.local ? false: true;
				// Unmarking is always allowed; marking needs no limit (negative) or room under it,
				// e.g. with a limit of 10 and 10 marked a tap on an eleventh photo does nothing.
				if (!select || (select && (max_selected_image_count < 0 || selected_count < max_selected_image_count))) {
					message.local = select;
					if (message.local) {
						selected_count++;
					} else {
						selected_count--;
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// Outside share mode a tap opens the full image viewer for the message stored in
				// the thumbnail's tag.
				Message message = (Message)v.getTag();
		        Intent intent = ActivityMessageImageView.getIntent(this);
				// The viewer gets the RoomManager class name, the meeting uid as a string and a
				// flag marking this as not the stream view.
				intent.putExtra("velleto.message.sender", RoomManager.class.getName());
				intent.putExtra("velleto.message", message);
				intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(meeting.getUid()));    
				intent.putExtra("velleto.profile", message.profile);
				intent.putExtra("velleto.message.stream", false);
		        this.startActivity(intent);
		        
			}
		}
	}
	
	@Override
	public void onSoftKeyboardShown(boolean isShowing) {	 
		// When the keyboard shows, the post field grows to fit its content and the text box gets
		// the expanded height with 3 to 20 lines, top aligned.
		if(isShowing){
			is_showed = isShowing;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messagePostField.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			messagePostField.setLayoutParams(params);		
			messagePostField.getRootLayout().setGravity(Gravity.TOP);	
			EditText messageEditText = messagePostField.getMessageEditText();
			LinearLayout.LayoutParams  edit_text_params = (LinearLayout.LayoutParams )messageEditText.getLayoutParams();
			edit_text_params.height = getResources().getDimensionPixelSize(R.dimen.expanded_edittext_height);
			messageEditText.setLayoutParams(edit_text_params);
			messageEditText.setGravity(Gravity.TOP);
			messageEditText.setMinLines(3);
			messageEditText.setMaxLines(20);			
			messagePostField.onExpand();			
		}else{
			// When the keyboard hides, field and text box shrink to footer height and one
			// ellipsized line.
			is_showed = isShowing;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messagePostField.getLayoutParams();
			params.height = UIConstants.footer_height;
			messagePostField.setLayoutParams(params);		
			messagePostField.getRootLayout().setGravity(Gravity.CENTER);	
			EditText messageEditText = messagePostField.getMessageEditText();			
			LinearLayout.LayoutParams  edit_text_params = (LinearLayout.LayoutParams )messageEditText.getLayoutParams();
			edit_text_params.height = UIConstants.footer_height;			
			// Moving the cursor to 0 keeps the start of the text visible once it is cut to one
			// line.
			messageEditText.setSelection(0);
			messageEditText.setGravity(Gravity.CENTER_VERTICAL);			
			messageEditText.setLayoutParams(edit_text_params);
			messageEditText.setMinLines(1);
			messageEditText.setLines(1);
			messageEditText.setEllipsize(TextUtils.TruncateAt.END);
			messageEditText.setMaxLines(1);
			messagePostField.onCollapse();			
		}
	}
	
	/**
	 * Starts the camera with a new timestamped file in the SD card directory as its output; the
	 * result comes back to onActivityResult as CAMERA_PIC_REQUEST.
	 */
	private void openCamera() {		
		final String dir = GlobalUtils.getSDCardPath(this);    
		File imageDirectory = new File(dir);
		// mkdir creates only the last folder, so the parent of the SD card directory must already
		// exist.
		if (!imageDirectory.isDirectory()) imageDirectory.mkdir();
		String filename = "avatar" + String.valueOf(System.currentTimeMillis()) + ".png";
		avatarPath = dir + "/" + filename;	       
		File originalFile = new File(avatarPath);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		outputFileUri = Uri.fromFile(originalFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);					
		startActivityForResult(intent, CAMERA_PIC_REQUEST);
	}

	/**
	 * Lets the user pick any image through a system chooser; the content URI comes back as
	 * GALLERY_PIC_REQUEST.
	 */
	private void openGallery() {		          			          			    	 
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_avatar)),
				GALLERY_PIC_REQUEST);	            			
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera and gallery both end up sending the image path to ActivityCameraCrop; only its
		// answer, CROP_PIC_REQUEST, attaches the photo.
		if(requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK){
			avatarPath = outputFileUri.getPath();
			Intent intent = new Intent(ActivityMeetingAlbum.this,
					ActivityCameraCrop.class);
			intent.putExtra("velleto.avatar.bitmap",
					avatarPath);
			intent.putExtra("cc.velleto.crop_type",
					2);
			startActivityForResult(intent, CROP_PIC_REQUEST);				          
		} else if(requestCode == GALLERY_PIC_REQUEST && resultCode == RESULT_OK){

			// The content URI is turned into a file path through the MediaStore DATA column, since
			// the crop screen takes a path.
			Uri selectedImageUri = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
			// A null cursor, an empty one, or one without the DATA column all show the same
			// bad-image error and start no crop.
			if(cursor == null){
				AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY));
				error.display(this);
			}else{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (!cursor.moveToFirst() || columnIndex == -1) {
					cursor.close();
					ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(this);
					return;
				}
				avatarPath = cursor.getString(columnIndex);
				cursor.close();

				Intent intent = new Intent(ActivityMeetingAlbum.this,
						ActivityCameraCrop.class);
				intent.putExtra("velleto.avatar.bitmap",
						avatarPath);
				intent.putExtra("cc.velleto.crop_type",
						2);
				startActivityForResult(intent, CROP_PIC_REQUEST);	            				
			}
		} else if(requestCode == CROP_PIC_REQUEST && resultCode == RESULT_OK){			
			InputStream is;
			// The crop screen returns the path of the image it wrote under the same extra key used
			// to send it.
			avatarPath = data.getStringExtra("velleto.avatar.bitmap");
			try {
				is = new FileInputStream(avatarPath);				
				int read;
				// Reads the whole file in 8 KB chunks into memory before decoding.
				byte[] buffer = new byte[8192];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ( ( read = is.read(buffer) ) != -1 ) {
					bos.write( buffer, 0, read );
				}
				byte[] arr = bos.toByteArray();
				IOUtils.close(is);
				IOUtils.close(bos);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;	    	 
				// Purgeable, input-shareable decoding lets the system drop the pixel memory and
				// decode again from the byte array when needed.
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, opts);
				WeakReference<Bitmap> bitmap_reference = new WeakReference<Bitmap>(bitmap);				
				// The local bitmap variable still holds the image, so get() here returns the
				// decoded bitmap.
				messagePostField.getAttachImageView().setImageBitmap(bitmap_reference.get());
				// The path, not the bitmap, is what the post field sends; the bitmap is only the
				// preview.
				messagePostField.setAttachImage(avatarPath);
				// With an image attached, the text box and buttons appear and the large attach
				// button is hidden, the reverse of the dialog's remove item.
				messagePostField.getFieldButtonsLayout().setVisibility(View.VISIBLE);				
				messagePostField.getMessageEditText().setVisibility(View.VISIBLE);				
				messagePostField.getAttachImageButtonLarge().setVisibility(View.GONE);
				// The keyboard is toggled only when it was reported hidden; toggling while it is
				// shown would close it.
				if (!is_showed) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(messagePostField.getMessageEditText().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS, 0);
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}	
	}
}
