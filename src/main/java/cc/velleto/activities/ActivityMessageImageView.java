/*
 * Shows one message's image full screen, with the sender's avatar and text, a toolbar of reply,
 * like, save, share and ban buttons, and a header menu that offers similar actions in a dialog.
 * onCreate reads the message and flags from the launching intent, turns off the toolbar buttons
 * that don't apply, and builds the action list for the menu. onResume asks the bitmap cache for
 * the image; the download callback fits the image into the zoomable view and schedules the header,
 * toolbar and message panel to slide away after three seconds. The is_toolbars_visible flag,
 * changed only by the two animation listeners, decides whether a tap runs an action or just brings
 * the bars back. Replies and the Instagram share run as sub-activities, and an OK result from them
 * closes this screen.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.activities.social.InstagramAuthActivity;
import cc.velleto.adapters.MessageActionsAdapter;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.SocialManager;
import cc.velleto.manager.StreamManager;
import cc.velleto.manager.ThreadManager;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.models.MessageAction;
import cc.velleto.models.Profile;
import cc.velleto.models.SharedObject;
import cc.velleto.proto.requests.Ban;
import cc.velleto.receivers.ImageDownloadingReceiver;
import cc.velleto.service.SocialService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.ZoomableImageView;
import cc.velleto.utils.CustomTypefaceSpan;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IImageDownloadListener;
import cc.velleto.utils.ImageTouchCallback;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.share.sharers.InstagramShare;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

public class ActivityMessageImageView extends VelletoActivity implements View.OnClickListener, IImageDownloadListener, ImageTouchCallback, ActivityReceiverListener {

	/**
	 * Delay between a finished image load and toolbarRunnable sliding the bars out; a touch on the
	 * image in onImageTouch hides them at once instead.
	 */
	private final static int TOOLBAR_HIDE_TIMEOUT = 3000; // ms
	// main elements
	private ViewGroup rootLayout;
	/**
	 * These three groups always animate together: toolbarRunnable slides all of them out with
	 * topAnimationOut, and clearToolbarAnimation restores all of them with alpha.
	 */
	private ViewGroup headerLayout;
	private ViewGroup toolbarLayout;
	private ViewGroup messagePanel;
	private VelletoGeneralHeader header;
	private ImageView userAvatar;
	private TextView messageText;
	private ImageView replyBtn; // reply btn
	private ImageView likeBtn; // like btn
	private ImageView saveBtn; // save btn
	private ImageView shareBtn; // share btn
	private ImageView banBtn; // ban btn
	/**
	 * imageFull is the download target that holds the placeholder; once the cached bitmap exists
	 * it is hidden and zoomImageFull shows the fitted copy.
	 */
	private ImageView imageFull;
	private ZoomableImageView zoomImageFull; // for pinch & zoom
	// data
	private Message message;
	/**
	 * Both ids go to likeMessage; messageId is null when the message is itself the thread root.
	 */
	private ByteString messageId;
	private ByteString threadId;
	private Profile profile;
	
	/**
	 * Fitted copy owned by this activity and recycled in onDestroy; the save actions write this
	 * bitmap, so saving does nothing until onImageDownloaded has run.
	 */
	private Bitmap imageBitmap;
	private Bitmap profileAvatarBitmap;
	
	private Handler handler = new Handler();
	private Animation topAnimationOut;
	/**
	 * A zero-duration 0-to-1 fade with fillAfter works as an instant "show" that still fires
	 * onAnimationEnd, and that callback is what sets is_toolbars_visible back to true.
	 */
	private AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);

	/**
	 * Starts true, turns false when the slide-out ends and true again when alpha ends; while it is
	 * false a tap only restores the bars.
	 */
	private boolean is_toolbars_visible = true;
	private boolean from_face2face = false;
	private boolean from_instagram = false;
	private boolean from_stream = false;
	
	/**
	 * onCreate replaces this default with the "velleto.message.reply" extra, which is null when
	 * the intent lacks that extra; only the menu reply action forwards it.
	 */
	private String reply_type = "no";
	
	/**
	 * Callers add the extras that onCreate reads: "velleto.message" is required, because it is
	 * dereferenced straight away, and the face2face, stream, thread id, reply and sender extras
	 * are optional.
	 */
	public static Intent getIntent( Context context )
	{
		return new Intent( context, ActivityMessageImageView.class );
	}
	
	/**
	 * Forwards download broadcasts to onReceive; it is registered in onStart and unregistered in
	 * onStop.
	 */
	private ImageDownloadingReceiver receiver = new ImageDownloadingReceiver( this );
	
	/**
	 * Filled once in onCreate and shown by the title_btn_1 menu; which entries it holds depends on
	 * the Instagram, ownership, stream and face-to-face checks.
	 */
	private MessageActionsAdapter adapter;
	private ArrayList<MessageAction> actions = new ArrayList<MessageAction>(); 
	
	protected void onCreate( Bundle savedInstanceState )
	{
		super .onCreate(savedInstanceState);
		setContentView( R.layout.activity_message_view );
		header = ( VelletoGeneralHeader )findViewById( R.id.general_header );
		header.setOnClickListener( this, 1 );
		
		alpha.setDuration( 0 );
		alpha.setFillAfter( true );
		headerLayout = (ViewGroup)findViewById( R.id.header_layout );
		toolbarLayout = (ViewGroup)findViewById( R.id.toolbar_layout );
		messagePanel = (ViewGroup)findViewById( R.id.message_panel );
		rootLayout = (ViewGroup)findViewById( R.id.root_layout );
		rootLayout.setOnClickListener( this );
		
		topAnimationOut = AnimationUtils.loadAnimation( this, R.anim.message_view_toolbar_out_bottom );
		topAnimationOut.setAnimationListener( top_animation_listener );
		alpha.setAnimationListener( alpha_animation_listener );
		
		// There is no null check: a missing "velleto.message" extra fails on the next statement
		// that uses the message.
		message = (Message) getIntent().getParcelableExtra( "velleto.message" );
		
		from_face2face = getIntent().getBooleanExtra( "velleto.message.face2face", false );
		from_stream = getIntent().getBooleanExtra( "velleto.message.stream", false );
		
		from_instagram = message.fromInstagram();
        
		messageId = message.uid;
		profile = message.profile;
		// The anonymous profile lets the avatar, username span and ban code call profile methods
		// without null checks.
		if( profile == null )
			profile = GlobalUtils.getAnonymousProfile();
		
		String imageUrl = message.image;

		// With a thread id extra the message is a reply inside that thread, and likeMessage gets
		// (message.uid, parsed thread id).
		if( getIntent().hasExtra( "velleto.message.thread.id" ) )
			threadId = GlobalUtils.stringToByteString( getIntent().getStringExtra( "velleto.message.thread.id" ) );

		reply_type = getIntent().getStringExtra( "velleto.message.reply" );
		
		if( threadId == null ) {
			// first message: the message itself is the thread
			threadId = message.uid;
			// Without one, likeMessage gets (null, message.uid).
			messageId = null;
		}
		
		replyBtn = (ImageView)findViewById( R.id.reply_btn);
		replyBtn.setOnClickListener( this );
		
		likeBtn = (ImageView)findViewById( R.id.like_btn );
		likeBtn.setOnClickListener( this );

		saveBtn = (ImageView)findViewById( R.id.save_btn );
		saveBtn.setOnClickListener( this );
		
		shareBtn = (ImageView)findViewById( R.id.share_btn );
		shareBtn.setOnClickListener( this );
		
		banBtn = (ImageView)findViewById( R.id.ban_btn );
		banBtn.setOnClickListener( this );
		
		// From face-to-face or Instagram the ban button loses its listener. For own, Instagram or
		// stream messages like and ban switch to off and lose theirs too.
		if ( from_face2face || from_instagram ) {
			banBtn.setImageResource( R.drawable.toolbar_icon_ban_off );
			banBtn.setOnClickListener( null );
		}
		
		if ( UserManager.getInstance().isCurrentUser( message.username ) || from_instagram || from_stream ) {
			likeBtn.setImageResource( R.drawable.toolbar_icon_like_off );
			likeBtn.setOnClickListener( null );
			banBtn.setImageResource( R.drawable.toolbar_icon_ban_off );
			banBtn.setOnClickListener( null );
		}
		
		imageFull = (ImageView)findViewById( R.id.image_full );
		// onResume passes imageFull to getBitmapOrDownload as the view that shows the placeholder.
		imageFull.setTag( imageUrl );
		zoomImageFull = (ZoomableImageView)findViewById( R.id.zoom_image_full );
		zoomImageFull.setDefaultScale( 1 );
		
		userAvatar = (ImageView)findViewById( R.id.user_avatar );
		messageText = (TextView)findViewById( R.id.message_text );

		if( profile.isAnonimous() ) {
			userAvatar.setImageResource( R.drawable.avatar_anonymous );
		} else {
			// The avatar is requested here and again in every onResume; a null bitmap from this
			// callback leaves the default avatar in place.
			GlobalBitmapCache.getInstance(this).imageLoader.getBitmapOrDownload( profile.preview, userAvatar, R.drawable.default_avatar, new IImageDownloadListener() { public void onImageDownloaded(Bitmap bitmap) { if(bitmap != null) { userAvatar.setImageBitmap(bitmap); } } public void onImageDownloaded(String imgUrl, Bitmap bitmap) {}} );
		}
		userAvatar.setBackgroundResource( profile.getSexResource() );
		
		messageText.setTypeface( TypefaceManager.getTypefaceArial( this ) );
		Spannable span = new SpannableString( profile.getUsername( this ) + ": " + message.text );
		// The bold span runs from 0 to the username length plus one, exclusive. For a
		// three-character username it covers indices 0 to 3, the name and the colon, and the space
		// and message text stay Arial.
		span.setSpan( new CustomTypefaceSpan( "helvetica", TypefaceManager.getHelveticaNeueBoldTypeface( this ), UIConstants.message_image_view_profile_size ), 0, profile.getUsername( this ).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		messageText.setText( span );
		// The Instagram branch always adds four entries and reads indices 0 to 3 of its string
		// array. The other branch reads indices up to 4 and adds like and ban only when the checks
		// below pass.
		if ( from_instagram )
		{
			String[] action_texts = this.getResources().getStringArray( R.array.instagram_popup_image_array );
			actions.add( new MessageAction( this, action_texts[0], R.drawable.but_icon_reply ) {
					public void action () {
						Intent intent = ActivityMessageCreate.getIntent( ActivityMessageImageView.this );
						intent.putExtra( "velleto.message", message );
						intent.putExtra( "velleto.message.sender", StreamManager.class.getName() );
						intent.putExtra( "velleto.message.reply", "instagram" );
						// This request code is the one onActivityResult checks, so a reply that
						// ends with RESULT_OK also closes this viewer.
						startActivityForResult( intent, 1118719 );
					}
			} );
			actions.add( new MessageAction( this, action_texts[1], R.drawable.but_icon_instagram ) {
				public void action () {
					// Stores the Instagram id in InstagramShare's static message field before the
					// sharer or the social activity is created.
					InstagramShare.message = message.instagram_id;
					InstagramShare share = new InstagramShare( ActivityMessageImageView.this );
					// When not yet authorized, only the auth screen opens; the user has to pick
					// the action again after signing in.
					if ( !share.isAuthorized() )
					{
						Intent intent = InstagramAuthActivity.getIntent( ActivityMessageImageView.this );
						startActivity( intent );
					}
					else
					{
						Intent intent = ActivityMessageSocial.getIntent( ActivityMessageImageView.this );
						intent.putExtra( "velleto.message.social.sharer", "velleto.message.social.sharer.instagram" );
						
						startActivityForResult( intent, 1118719 );
					}
				}
			} );
			actions.add( new MessageAction( this, action_texts[2], R.drawable.but_icon_save ) {
				public void action () {
					if( imageBitmap != null ) {
						// insertImage returns the new item's URL, or null on failure; the
						// media-mounted broadcast is sent only on success.
						String url = MediaStore.Images.Media.insertImage( ActivityMessageImageView.this.getContentResolver(), imageBitmap, "", "" );
						if( url != null )
							ActivityMessageImageView.this.sendBroadcast( new Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())) );
						saveBtn.setImageResource( R.drawable.but_icon_save );
					}
				}
			} );
			actions.add( new MessageAction( this, action_texts[3], R.drawable.but_icon_share ) {
				public void action () {
					SocialManager.getInstance().publishStart( ActivityMessageImageView.this, socialPositiveClickListener );
				}
			} );
			// Only the Instagram branch gives the avatar a listener, so the avatar branch of
			// onClick with its follow dialog is reached only for Instagram messages.
			userAvatar.setOnClickListener( this );
		} else
		{

			String[] action_texts = this.getResources().getStringArray( R.array.popup_image_array );
			actions.add( new MessageAction( this, action_texts[0], R.drawable.but_icon_reply ) {
					public void action () {
						Intent intent = ActivityMessageCreate.getIntent( ActivityMessageImageView.this );
						intent.putExtra( "velleto.message", message );
						intent.putExtra( "velleto.message.sender", getIntent().getStringExtra( "velleto.message.sender" ) );
						intent.putExtra( "velleto.message.thread.id", GlobalUtils.byteStringToString( threadId ) );
						intent.putExtra( "velleto.profile",  profile );
						intent.putExtra( "velleto.message.reply", reply_type );
						startActivityForResult( intent, 1118719 );
					}
			} );
			

			// Like is left out for the user's own messages and for stream messages, which matches
			// the disabled toolbar like button.
			if ( !(UserManager.getInstance().isCurrentUser( message.username ) || from_stream) )
			{
				actions.add( new MessageAction( this, action_texts[1], R.drawable.but_icon_like ) {
					public void action () {
						ThreadManager.getInstance().likeMessage( messageId, threadId );
					}
				} );
			}
			actions.add( new MessageAction( this, action_texts[2], R.drawable.but_icon_save ) {
				public void action () {
					if( imageBitmap != null ) {
						String url = MediaStore.Images.Media.insertImage( ActivityMessageImageView.this.getContentResolver(), imageBitmap, "", "" );
						if( url != null )
							ActivityMessageImageView.this.sendBroadcast( new Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())) );
						saveBtn.setImageResource( R.drawable.but_icon_save );
					}
				}
			} );

			// Ban is left out for own and face-to-face messages; stream messages keep this menu
			// entry even though their toolbar ban button is off.
			if ( !(UserManager.getInstance().isCurrentUser( message.username ) || from_face2face) )
			{
				actions.add( new MessageAction( this, action_texts[3], R.drawable.but_icon_ban ) {
					public void action () {
						UserManager.getInstance().banUser( ActivityMessageImageView.this, profile._id, profile.getUsername( ActivityMessageImageView.this ), Ban.BanUserRequest.BanReason.HATRED, message.uid, null );
					}
				} );
			}
			actions.add( new MessageAction( this, action_texts[4], R.drawable.but_icon_share ) {
				public void action () {
					SocialManager.getInstance().publishStart( ActivityMessageImageView.this, socialPositiveClickListener );
				}
			} );
		}

		adapter = new MessageActionsAdapter( this, actions );
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick( View v )
	{
		// While the bars are hidden, any tap only restores them. While they are visible,
		// clearToolbarAnimation first cancels the pending auto-hide, and then the view id selects
		// the action; a tap on rootLayout matches no branch and so only stops the auto-hide.
		if( is_toolbars_visible == true )
		{
			clearToolbarAnimation();
			
			if( v.getId() == userAvatar.getId() ) {
				
				// Copied into a final local so the anonymous MessageAction can capture it.
				final String user_id = profile._id;
				
				AlertDialog.Builder builder = new AlertDialog.Builder( this );
				builder.setTitle( R.string.your_action );
				// Its own list and adapter: the title_btn_1 menu keeps the message actions.
				ArrayList<MessageAction> actions = new ArrayList<MessageAction>(); 
				actions.add( new MessageAction( this, R.string.follow_in_instagram, R.drawable.but_icon_instagram ) {

					@Override
					public void action()
					{
						InstagramShare share = new InstagramShare( ActivityMessageImageView.this );
						if ( share.isAuthorized() )
						{
							SocialService.followInstagramUser( ActivityMessageImageView.this, user_id );
						}
						else
						{
							Intent intent = InstagramAuthActivity.getIntent( ActivityMessageImageView.this );
							startActivity( intent );
						}
					}
				} );
				// This local adapter hides the field of the same name, so this dialog lists only
				// the follow action.
				final MessageActionsAdapter adapter = new MessageActionsAdapter( this, actions );
				builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {
							MessageAction action = (MessageAction) adapter.getItem( index );
							action.action();
						}
				} );
				builder.setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				
			} else if( v.getId() == replyBtn.getId() ) {
				
				// The Instagram reply marks the sender as StreamManager and the reply type as
				// "instagram", and passes no thread id or profile.
				if ( !from_instagram )
				{
					Intent intent = ActivityMessageCreate.getIntent( this );
					intent.putExtra( "velleto.message", message );
					intent.putExtra( "velleto.message.sender", getIntent().getStringExtra( "velleto.message.sender" ) );
					// The toolbar reply passes threadId as the menu reply does, but no reply_type.
					intent.putExtra( "velleto.message.thread.id", GlobalUtils.byteStringToString( threadId ) );
					intent.putExtra( "velleto.profile", profile );
					startActivityForResult( intent, 1118719 );
				}
				else
				{
					Intent intent = ActivityMessageCreate.getIntent( this );
					intent.putExtra( "velleto.message", message );
					intent.putExtra( "velleto.message.sender", StreamManager.class.getName() );
					intent.putExtra( "velleto.message.reply", "instagram" );
					startActivityForResult( intent, 1118719 );
				}
			} else if( v.getId() == likeBtn.getId() ) {
				
				ThreadManager.getInstance().likeMessage( messageId, threadId );
				
			} else if( v.getId() == saveBtn.getId() ) {
				
				// After a save attempt the icon switches to its off state whether or not
				// insertImage succeeded.
				if( imageBitmap != null ) {
					String url = MediaStore.Images.Media.insertImage( getContentResolver(), imageBitmap, "", "" );
					if( url != null )
						sendBroadcast( new Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())) );
					
					saveBtn.setImageResource( R.drawable.toolbar_icon_save_off );
					
				}
				
			} else if( v.getId() == shareBtn.getId() ) {
				
				SocialManager.getInstance().publishStart( this, socialPositiveClickListener );
				
			}else if( v.getId() == banBtn.getId() ) {
				
				UserManager.getInstance().banUser( this, profile._id, profile.getUsername( this ), Ban.BanUserRequest.BanReason.HATRED, message.uid, null );
			} else if ( v.getId() == R.id.title_btn_1 ) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder( this );
				builder.setTitle( R.string.your_action );
				builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {
							MessageAction action = (MessageAction) adapter.getItem( index );
							action.action();
						}
				} );
				builder.setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			
			}
		}
		else
		{
			clearToolbarAnimation();
		}
	}
	
	/**
	 * The toolbar and menu share actions pass this listener to publishStart(context, listener).
	 * When it fires, it calls the two-argument publishStart with a SharedObject built from the
	 * message and switches the share icon off.
	 */
	private DialogInterface.OnClickListener socialPositiveClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			SocialManager.getInstance().publishStart( ActivityMessageImageView.this, SharedObject.create( message ) );
			shareBtn.setImageResource( R.drawable.toolbar_icon_share_off );
		}
	};

	protected void onResume() {
		super.onResume();
		
		// Queued on zoomImageFull rather than called directly, because onImageDownloaded reads
		// that view's width and height; this activity is the listener that receives the result.
		zoomImageFull.post( new Runnable() { public void run() { GlobalBitmapCache.getInstance(ActivityMessageImageView.this).imageLoader.getBitmapOrDownload( message.image, imageFull, R.drawable.zaglushka_bigimage, true, ActivityMessageImageView.this ); } } );
		
		if( profile.isAnonimous() ) {
			userAvatar.setImageResource( R.drawable.avatar_anonymous );
		} else {
			// This callback ignores its argument and reads the preview back from the cache by URL.
			GlobalBitmapCache.getInstance(this).imageLoader.getBitmapOrDownload( profile.preview, userAvatar, R.drawable.default_avatar, new IImageDownloadListener() { public void onImageDownloaded(Bitmap bitmap) { userAvatar.setImageBitmap(GlobalBitmapCache.getInstance(ActivityMessageImageView.this).get(profile.preview)); } public void onImageDownloaded(String imgUrl, Bitmap bitmap) {}} );
		}
	}
	
	protected void onPause() {
		super.onPause();
		// Removes a pending auto-hide so it cannot fire while the activity is paused.
		handler.removeCallbacks( toolbarRunnable );
	}
	
	/**
	 * Stops any slide-out and replays the instant alpha fade on all three groups; alpha's end
	 * callback sets is_toolbars_visible to true, and the pending auto-hide is cancelled.
	 */
	private void clearToolbarAnimation()
	{
		messagePanel.clearAnimation();
		messagePanel.startAnimation( alpha );
		headerLayout.clearAnimation();
		headerLayout.startAnimation( alpha );
		toolbarLayout.clearAnimation();
		toolbarLayout.startAnimation( alpha );
		handler.removeCallbacks( toolbarRunnable );
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super .onActivityResult(requestCode, resultCode, data);
		// Both the reply and the Instagram social screen use this request code, so either one
		// finishing with OK closes the viewer.
		if ((requestCode == 1118719) && (resultCode == RESULT_OK))
		{
			finish();
		}
	}

	/**
	 * The same Animation instance runs on all three groups; its listener sets is_toolbars_visible
	 * to false when it ends.
	 */
	private Runnable toolbarRunnable = new Runnable() {
		public void run() {
			headerLayout.startAnimation( topAnimationOut );
			toolbarLayout.startAnimation( topAnimationOut );
			messagePanel.startAnimation( topAnimationOut );
		}
	};


	private Animation.AnimationListener alpha_animation_listener = new Animation.AnimationListener() {
		
		public void onAnimationStart(Animation animation) {}
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationEnd(Animation animation) {
			is_toolbars_visible = true;
		}
	};

	private Animation.AnimationListener top_animation_listener = new Animation.AnimationListener() {
		
		public void onAnimationStart(Animation animation) {}
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationEnd(Animation animation) {
			is_toolbars_visible = false;
		}
	};

	/**
	 * Scales the cached copy of message.image (not the bitmap argument) to fit the view while
	 * keeping its aspect ratio. Example: a 400x300 bitmap in an 800x1200 view gives factors 2 and
	 * 4, min 2, so 800x600; a 2000x1000 bitmap in a 1000x1000 view gives 0.5 and 1, so 1000x500.
	 * If one side exactly equals the view size and the other is smaller, the factor is 1 and an
	 * unscaled copy is made.
	 */
	public void onImageDownloaded( Bitmap bitmap ) {
		// A null cache entry still reaches setBitmap, but the fitting and the auto-hide scheduling
		// are skipped.
		Bitmap cachedBitmap = GlobalBitmapCache.getInstance(this).get( message.image );
		
		zoomImageFull.setImageTouchCallback( this );
		zoomImageFull.setBitmap( cachedBitmap );
		
		if( cachedBitmap != null )
		{
			// Hides the placeholder view so that only the zoomable view is shown.
			imageFull.setVisibility( View.GONE );
			
    		int bitmap_width = cachedBitmap.getWidth();
    		int bitmap_height = cachedBitmap.getHeight();
    		// The zero-size guard avoids dividing by zero in the scale factors.
    		if (( bitmap_width != 0 ) && ( bitmap_height != 0 ))
    		{
    			float coeff_x, coeff_y, res_coeff; 
    			int	width = zoomImageFull.getWidth();
    			int height = zoomImageFull.getHeight();
    			if ( (bitmap_width <= width) && (bitmap_height <= height) )
    			{ // коэффициент x, и коэффициент y, наименьший станет коэффициентом масштабирования
    				coeff_x = width * 1f / ( bitmap_width * 1f );
    				coeff_y = height * 1f / ( bitmap_height * 1f );
    				res_coeff = Math.min(coeff_x, coeff_y);
    				Matrix matrix = new Matrix();
    				matrix.postScale(res_coeff, res_coeff);
    				// createBitmap hands back the cached bitmap itself for a factor of 1, and onDestroy
    				// recycles imageBitmap, so that case takes a copy.
    				imageBitmap = res_coeff == 1 ? cachedBitmap.copy(cachedBitmap.getConfig(), false) : Bitmap.createBitmap(cachedBitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
    			}
    			else if ( (bitmap_width > width) && (bitmap_height > height) )
    			{
    				coeff_x = width * 1f / ( bitmap_width * 1f );
    				coeff_y = height * 1f / ( bitmap_height * 1f );
    				res_coeff = Math.min(coeff_x, coeff_y);
    				Matrix matrix = new Matrix();
    				matrix.postScale(res_coeff, res_coeff);
    				imageBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
    			}
    			else if ( (bitmap_width > width) && (bitmap_height <= height) )
    			{ // коэффициенты равны x
    				// Only the width overflows, so the width sets the scale: a 2000x500 bitmap in
    				// a 1000x1000 view gives 0.5, so 1000x250.
    				coeff_x = width * 1f /  ( bitmap_width * 1f );
    				coeff_y = coeff_x;
    				res_coeff = Math.min(coeff_x, coeff_y);
    				Matrix matrix = new Matrix();
    				matrix.postScale(res_coeff, res_coeff);
    				imageBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
    			}
    			else if ( (bitmap_width <= width) && (bitmap_height > height) )
    			{// коэффициенты равны y
    				// Only the height overflows, so the height sets the scale: a 500x2000 bitmap
    				// in a 1000x1000 view gives 0.5, so 250x1000.
    				coeff_y = height * 1f /  ( bitmap_height * 1f );
    				coeff_x = coeff_y;
    				res_coeff = Math.min(coeff_x, coeff_y);
    				Matrix matrix = new Matrix();
    				matrix.postScale(res_coeff, res_coeff);
    				imageBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
    			}
    			// Replaces the unscaled cached bitmap in the zoomable view with the fitted one.
    			if (imageBitmap != null)
    			{
    				zoomImageFull.setImageTouchCallback( this );
    				zoomImageFull.setBitmap( imageBitmap );
    			}
    			
    			// Auto-hide is scheduled only while the bars are shown; each call of this callback
    			// posts another delayed hide.
    			if( is_toolbars_visible == true )
    				handler.postDelayed( toolbarRunnable, TOOLBAR_HIDE_TIMEOUT );
    		}
    	}
	}

	/**
	 * Downloads are taken only through the one-argument callback; this variant does nothing.
	 */
	public void onImageDownloaded( String url, Bitmap bitmap ) {}

	/**
	 * Touching the image while the bars are visible drops the timed hide and hides them at once
	 * with a zero delay; touching it while they are hidden restores them.
	 */
	public void onImageTouch() {
		if( is_toolbars_visible == true )
		{
			handler.removeCallbacks( toolbarRunnable );
			handler.postDelayed( toolbarRunnable, 0 );
		}
		else
		{
			clearToolbarAnimation();
		}
	}
	
	protected void onStart() {
		super.onStart();
		// Registering only between onStart and onStop means download broadcasts are handled only
		// while the activity is started.
		registerReceiver( receiver, receiver.getIntentFilter() );
	}
	
	protected void onStop() {
		super.onStop();
		unregisterReceiver( receiver );
	}
	
	/**
	 * While a download runs, header slot 1 shows a loader and its click listener is removed; when
	 * the download finishes, the menu icon and this listener come back.
	 */
	public void onReceive( Intent result ) {
		String action = result.getAction();
		if( action.equals( "cc.velleto.download_in_progress" )) {
			header.setImageResource( R.drawable.loading_icon_white, 1 );
			header.startLoader( 1 );
			header.setOnClickListener( null, 1 );
		} else if( action.equals( "cc.velleto.download_finished" )) {
			header.stopLoader( 1 );
			header.setImageResource( R.drawable.icon_menu, 1 );
			header.setOnClickListener( this, 1 );
		}
	}

	@Override
	protected void onDestroy()
	{
		// Only imageBitmap is recycled; it is this activity's own copy, and the cached bitmap is
		// left to the cache.
		super.onDestroy();
		if (imageBitmap != null)
		{
			imageBitmap.recycle();
			imageBitmap = null;
		}
	}
}
