/*
 * Draws one message as a row in a list that is painted by hand. The constructor turns the Message,
 * its profile and the thread cache into display strings, placeholder drawables and the flags for
 * new, mentioned and unread-for-me. initText(width) then builds the StaticLayouts and vertical
 * offsets from the shared UIConstants paints. draw() paints the background, title, text, time,
 * avatar frame, reply counter and attached preview onto a Canvas, loading bitmaps lazily through
 * GlobalBitmapCache. getItemHeight and setTop_offset read the layouts, so initText must run before
 * draw, getItemHeight or setTop_offset. The static paints are recolored on every draw, so each
 * branch sets the colors it needs.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout.Alignment;
import android.text.StaticLayout;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.ThreadCacheTime;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.ui.FlingView;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.ThreadCache;

import java.util.ArrayList;

public class MessageModelUI extends Item {
	

	/**
	 * Source message: getData returns it, and draw reads its children count to decide whether to
	 * show the reply counter.
	 */
	private Message data;
	private String avatar_url;
	/**
	 * Null when the message preview is blank. A non-null value moves the row to the layout with a
	 * preview image on the right, used by initText, draw, getItemHeight and setTop_offset.
	 */
	private String image_url;
	/**
	 * Filled lazily in draw; refetched while it is still the resource placeholder or its bitmap
	 * has been recycled, so a finished download replaces the placeholder.
	 */
	private BitmapInfo bitmap_user_avatar;
	private BitmapInfo bitmap_attached_image;
	/**
	 * Placeholder drawable for the avatar, chosen in the constructor from the deleted, anonymous
	 * or normal state of the profile.
	 */
	private int avatar_resource = -1;
	private int image_resource = -1;
	private String username;
	private String message;
	private String time_text;
	private String reply_count;

	private boolean already_liked = false;
	private boolean isAnonymous;
	private boolean isMentioned = false;
	private boolean isInstagram = false;
	/**
	 * Chooses between the red and the gray thread icon next to the reply counter.
	 */
	private boolean thread_has_new_messages_for_me = false;
	
	/**
	 * Reused for the thread icon on every draw; the preview branch replaces it with a new Rect
	 * that later draws then reuse.
	 */
	private Rect bitmapRect = new Rect();
		
	private StaticLayout  time_layout;
	private StaticLayout reply_counter_layout;
	
	/**
	 * Extra space that the 1.2 line multiplier adds below the last line; for example a font
	 * spacing of 20 and a text size of 16 give 24 - 16 = 8.
	 */
	private float bottom_row_padding = 0;
	
	private int text_top;
	private int time_text_top;
	private int item_height_with_text = 0;
	private int item_height_with_text_2 = 0;
	
	private Profile profile;
	private final int title_top = UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.small_border_width;
	/**
	 * Left edge of the title and text column, just to the right of the avatar and its margin.
	 */
	private final int text_left = UIConstants.general_row_padding + UIConstants.avatar_size + UIConstants.avatar_right_margin;
	private boolean is_new = false;
	
	/**
	 * Reads message.profile._username at once, so both the message and its profile must be
	 * non-null here.
	 */
	public MessageModelUI(Context context, Message message) {
		super(context);
		this.data = message;
		this.profile  = message.profile;
		username = GlobalUtils.useridToUsername(message.profile._username);
		time_text = GlobalUtils.getMessageTimeTextShort(context, message.time);
		reply_count = String.valueOf(message.children);
		this.message = message.text;
		// A blank text is replaced by a localized caption, so the text layout is never empty.
		if (this.message == null || this.message.trim().equals(""))
			this.message = context.getString(R.string.just_posted_a_photo);

		// The user's own messages count as already liked, whatever the message says.
		if (UserManager.getInstance().isCurrentUser(message.username))
			already_liked = true;
		else 
			already_liked = message.already_liked;
		
		this.isAnonymous = (profile != null && profile.isAnonimous());
		
		if (profile != null && profile.preview != null && !profile.preview.trim().equals(""))
			this.avatar_url = profile.preview;
		else
			this.avatar_url = null;
		
		if (profile == null || profile.isDeleted()) {
			this.avatar_resource = R.drawable.default_avatar_social;
		} else {
			if (isAnonymous)
				this.avatar_resource = R.drawable.avatar_anonymous;
			else
				this.avatar_resource = R.drawable.default_avatar;
		}

		String image = message.preview;
		if (image != null && !image.trim().equals(""))
			this.image_url = image;
		else 
			this.image_url = null;
		
		image_resource = R.drawable.no_image_default;
		
		// Highlights the row when the active user is in the mention list.
		if (message.mentioned_users.contains(Account.getInstance().getActiveUser())) {
			isMentioned = true;
		}
		
		isInstagram = message.instagram;
		
		// проверим не прочитано ли сообщение в потоке
		ThreadCacheTime tct = ThreadCache.getInstance().getThreadCacheData(GlobalUtils.byteStringToString(message.uid));
		// The row is new when the cached last-seen time is older than the thread's last message;
		// for example a cached 100 against 150 marks it new. Local messages are never marked.
		if (tct.last_message_time < message.last_message_time && 
				!message.local)
			is_new = true;

		// Same comparison with the times of messages aimed at this user; it picks the red thread
		// icon in draw.
		if (tct.last_message_time_for_me < message.last_message_time_for_me && 
				!message.local)
			thread_has_new_messages_for_me = true;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Stores the view so onImageDownloaded can redraw it. The caller's is_new replaces the value
	 * computed from the cache, but it is still forced to false for local messages.
	 */
	public MessageModelUI(Context context, Message message, FlingView view, boolean is_new) {
		this(context, message);
		this.view = view;
		this.is_new = is_new   && !message.local;
	}

	public MessageModelUI(Context context, Message message,  boolean is_new) {
		this(context, message);
		this.is_new = is_new && !message.local;
	}
	
	/**
	 * Must run before the row is measured or drawn. With width 480, padding 10, preview 80, avatar
	 * 50 and margin 10, the text gets 480 - 30 - 80 - 50 - 10 = 310 with an image and 480 - 20 -
	 * 50 - 10 = 400 without one.
	 */
	public void initText(int width) {	
		this.outerWidth = width;
		
		if (image_url != null) 
			text_width = width - (UIConstants.general_row_padding * 3) - UIConstants.image_preview_size - 
				UIConstants.avatar_size - UIConstants.avatar_right_margin;
		else 
			text_width = width - (UIConstants.general_row_padding * 2) - UIConstants.avatar_size
				- UIConstants.avatar_right_margin;
		
		float spacing = UIConstants.list_text_paint.getFontSpacing();
		bottom_row_padding = 1.2f*spacing - UIConstants.list_text_paint.getTextSize();
		this.text_layout = new StaticLayout(message, UIConstants.list_text_paint, text_width, Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
		
		// The title ignores the preview and always spans the full column to the right of the
		// avatar.
		text_width = width - (UIConstants.general_row_padding * 2) - UIConstants.avatar_size
				- UIConstants.avatar_right_margin;
		this.title_layout = new StaticLayout(username, UIConstants.list_title_paint, text_width, Alignment.ALIGN_NORMAL, 1.0f, 0f, false);

		// Sized to the measured width, rounded up, so the time fits on one line.
		text_width = (int) Math.ceil(UIConstants.time_paint.measureText(time_text));
		this.time_layout = new StaticLayout(time_text, UIConstants.time_paint, text_width, Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
		
		text_width = (int) Math.ceil(UIConstants.reply_counter_paint.measureText(reply_count));
		this.reply_counter_layout = new StaticLayout(reply_count, UIConstants.reply_counter_paint, text_width, 
				Alignment.ALIGN_CENTER, 1.0f, 0f, true);
		
		// Text starts below the measured title height plus one padding.
		text_top = title_top 
				+ GlobalUtils.getTextHeight(UIConstants.list_title_paint, username) + UIConstants.screen_default_left_padding;
		time_text_top = text_top + GlobalUtils.getTextHeight(text_layout) + UIConstants.screen_default_left_padding -
				(int)bottom_row_padding;
		
		// высота рядов вне зависимости от наличия картинки
		item_height_with_text = text_top; // заголовок + отступ под заголовок
		item_height_with_text += text_layout.getHeight(); // высота текста сообщения
		item_height_with_text += UIConstants.screen_default_left_padding; // отступ между текстом сообщения и временем
		item_height_with_text += UIConstants.bottom_border_height; // нижняя граница 
		// Drops the trailing line spacing so the row does not end with an empty gap.
		item_height_with_text = (int)(item_height_with_text - bottom_row_padding);
		
		// лента без картинки
		item_height_with_text_2 = UIConstants.top_border_height + UIConstants.screen_default_left_padding; // верхняя граница + отступ сверху
		item_height_with_text_2 += title_layout.getHeight(); // высота заголовка (имя пользователя)
		item_height_with_text_2 += UIConstants.screen_default_left_padding; // отступ после заголовка
		item_height_with_text_2 += GlobalUtils.getTextHeight(text_layout); // высота текста
		item_height_with_text_2 += UIConstants.screen_default_left_padding; // отступ после текста сообщения
		item_height_with_text_2 += GlobalUtils.getTextHeight(time_layout); // высота строки с временем
		item_height_with_text_2 += UIConstants.screen_default_left_padding; // отступ после строки с временем
		// Adds 0.5 before rounding, so a padding of 8 removes round(8.5) = 9 pixels.
		item_height_with_text_2 -= (int)Math.round(bottom_row_padding + 0.5);
	}
	
	/**
	 * Runs when a download completes; rows built without a FlingView are not redrawn by it.
	 */
	private Runnable onImageDownloaded = new Runnable() {
		public void run() {
			if (view != null)
				view.invalidate();
		}
	};

	/**
	 * Coordinates are relative to the row, with 0,0 at its top-left corner.
	 */
	@Override
	public void draw(Canvas canvas, int width, boolean focused) {
		
		int countPush;
		
		// аватар
		if (avatar_url != null) {
			// Asks the loader again on each draw until a real bitmap replaces the placeholder; the
			// loader is given the placeholder resource and the redraw callback.
			if (bitmap_user_avatar == null || bitmap_user_avatar.inResource() || bitmap_user_avatar.getBitmap().isRecycled())
				bitmap_user_avatar = GlobalBitmapCache.getInstance(context).imageLoader.getImage(avatar_url, avatar_resource, onImageDownloaded);			
		} else {
			// Without a URL the placeholder bitmap is wrapped once and kept.
			if (bitmap_user_avatar == null)
				bitmap_user_avatar = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, true);
		}
		
		if (image_url != null) {
			if (bitmap_attached_image == null || bitmap_attached_image.inResource() || bitmap_attached_image.getBitmap().isRecycled())
				bitmap_attached_image = GlobalBitmapCache.getInstance(context).imageLoader.getImage(image_url, image_resource, onImageDownloaded);	
		} else {
			if (bitmap_attached_image == null)
				bitmap_attached_image = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(image_resource), null, true);
		}			
		
		// Background priority: focused, then mentioned, then new, then default. Only the focused
		// branch paints the borders in the selection color.
		if (focused)  {
			UIConstants.default_bg_paint.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, width, getItemHeight(), UIConstants.default_bg_paint);
			UIConstants.border_paint.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, width, UIConstants.top_border_height, UIConstants.border_paint);
			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, width, getItemHeight(), 
				UIConstants.border_paint);
			
		} else if (isMentioned) {
			UIConstants.default_bg_paint.setColor(UIConstants.mentioned_bubble_bg_color);
			canvas.drawRect(0, 0, width, getItemHeight(), UIConstants.default_bg_paint);
			UIConstants.border_paint.setColor(UIConstants.top_border_color);
			canvas.drawRect(0, 0, width, UIConstants.top_border_height, UIConstants.border_paint);
			UIConstants.border_paint.setColor(UIConstants.bottom_border_color);
			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, width, getItemHeight(), 
				UIConstants.border_paint);
		} else if (is_new) {
			UIConstants.default_bg_paint.setColor(UIConstants.stream_row_color_new);
			canvas.drawRect(0, 0, width, getItemHeight(), UIConstants.default_bg_paint);
			UIConstants.border_paint.setColor(UIConstants.top_border_color);
			canvas.drawRect(0, 0, width, UIConstants.top_border_height, UIConstants.border_paint);
			UIConstants.border_paint.setColor(UIConstants.bottom_border_color);
			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, width, getItemHeight(), 
				UIConstants.border_paint);
		} else {
			UIConstants.default_bg_paint.setColor(UIConstants.default_bg_color);
			canvas.drawRect(0, 0, width, getItemHeight(), UIConstants.default_bg_paint);
			UIConstants.border_paint.setColor(UIConstants.top_border_color);
			canvas.drawRect(0, 0, width, UIConstants.top_border_height, UIConstants.border_paint);
			UIConstants.border_paint.setColor(UIConstants.bottom_border_color);
			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, width, getItemHeight(), 
				UIConstants.border_paint);
		}

		// Each translate is wrapped in save and restoreToCount so that later drawing uses the
		// row's origin again.
		countPush = canvas.save();	
		canvas.translate(getTextLeft(), getTextTop());
		text_layout.draw(canvas);
		canvas.restoreToCount(countPush);		

		countPush = canvas.save();	
		canvas.translate(getTextLeft(), getTitleTop());
		title_layout.draw(canvas);
		canvas.restoreToCount(countPush);
		
		// The time is shown only in the layout without an image.
		if (image_url == null) {
			countPush = canvas.save();	
			canvas.translate(width - time_layout.getWidth() - UIConstants.screen_default_left_padding, getTimeTextTop());
			time_layout.draw(canvas);
			canvas.restoreToCount(countPush);
		}
		
		
		// пол пользователя, обводка вокруг аватарки
		if (!isAnonymous) {
			if (profile == null || profile.isDeleted())
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			
			// Male and female get their own colors and any other defined sex gets white; a null or
			// undefined sex gets the no-sex color.
			if (profile.sex != null && !profile.sex.equals(Sex.SEX_UNDEFINED)) {
				if (profile.sex.equals(Sex.MALE)) {
					UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
				} else if (profile.sex.equals(Sex.FEMALE)) {
					UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
				} else {
					UIConstants.avatar_border_paint.setColor(Color.WHITE);
				}
			} else {
				UIConstants.avatar_border_paint.setColor(UIConstants.nosex_border_color);
			}			
			
			canvas.drawRect(UIConstants.message_model_avatar_bitmap_rect, UIConstants.avatar_border_paint);			
		} else {
			// анонимус
			UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
			canvas.drawRect(UIConstants.message_model_avatar_bitmap_rect, UIConstants.avatar_border_paint);
		}
		
		// Drawn after the border rectangle, so the avatar covers it wherever the two rectangles
		// overlap.
		canvas.drawBitmap(bitmap_user_avatar.getBitmap(), null, UIConstants.message_model_inner_avatar_bitmap_rect, UIConstants.avatar_paint);	
		// Stamps the cache entry with the time of its last use on every draw.
		if (bitmap_user_avatar.entry != null)
			bitmap_user_avatar.entry.last_get_time = System.currentTimeMillis();
		
		Bitmap bitmap = null;
		
		if (thread_has_new_messages_for_me)
			bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.red_icon_thread);
		else
			bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_thread);
		
		// The counter and icon appear only when there are replies. With width 480, padding 10 and
		// a counter 20 wide, the counter starts at x 450 and the icon's left edge is 450 minus the
		// icon width minus its margin.
		if (data.children > 0) {
			int like_counter_right_padding = UIConstants.general_row_padding;
			bitmapRect.right = width - like_counter_right_padding;
			
			like_counter_right_padding += reply_counter_layout.getWidth();
			
			countPush = canvas.save();
			// Centers the counter vertically on the thread icon, which starts at the title top.
			canvas.translate(width - like_counter_right_padding, getTitleTop() + bitmap.getHeight()/2 - reply_counter_layout.getHeight()/2);
			reply_counter_layout.draw(canvas);
			canvas.restoreToCount(countPush);
			
			bitmapRect.top = getTitleTop();
			bitmapRect.left = width - like_counter_right_padding - bitmap.getWidth() - UIConstants.stream_reply_icon_right_margin;
			bitmapRect.right = bitmapRect.left + bitmap.getWidth();
			bitmapRect.bottom = bitmapRect.top + bitmap.getHeight();

			canvas.drawBitmap(bitmap, null, bitmapRect, null);
		}
		
		// картинки в ленте
		if (image_url != null) {
			// Preview square aligned right, starting one padding below the title.
			bitmapRect = new Rect(width  - UIConstants.general_row_padding - UIConstants.image_preview_size, 
								getTitleTop() + title_layout.getHeight() + UIConstants.screen_default_left_padding , 
								width  - UIConstants.screen_default_left_padding, 
								getTitleTop() + title_layout.getHeight() + UIConstants.screen_default_left_padding + UIConstants.image_preview_size
								);
				
			Bitmap attached_bitmap = bitmap_attached_image.getBitmap();
			canvas.drawBitmap(attached_bitmap, null, bitmapRect, UIConstants.avatar_paint);
			
			// The Instagram badge sits in the bottom-left corner of the preview: the same rect is
			// cut to the icon's size from its bottom and left edges.
			if (isInstagram) {
				Bitmap instagram_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.instagram_icon);
				
				bitmapRect.top = bitmapRect.bottom - instagram_bitmap.getHeight();
				bitmapRect.right = bitmapRect.left + instagram_bitmap.getWidth();
				canvas.drawBitmap(instagram_bitmap, null, bitmapRect, UIConstants.avatar_paint);
			}
			// Keeps the preview's cache entry marked as recently used.
			if (bitmap_attached_image.entry != null)
				bitmap_attached_image.entry.last_get_time = System.currentTimeMillis();
				
		}	
	}

	@Override
	public int getTitleLeft() {
		return 0;
	}

	@Override
	public int getTitleTop() {
		return title_top;
	}

	@Override
	public int getTextTop() {
		return text_top;
	}

	@Override
	public int getTextLeft() {
		return text_left;
	}

	/**
	 * With an image, the height is the larger of the preview column and the text column. Without
	 * one, the returned value is item_height_with_text_2 from initText whenever that value is
	 * positive.
	 */
	@Override
	public int getItemHeight() {

		int item_height = 0;
		GlobalBitmapCache.getInstance(context).get(R.drawable.red_icon_thread);
		
		// если есть картинка - высчитываем по ней
		if (image_url != null) {
			// Title top, title, padding, preview square and padding; for example title_top 20,
			// title 18, padding 8 and preview 80 give 134.
			int item_height_with_image = title_top + title_layout.getHeight() + UIConstants.screen_default_left_padding;
			item_height_with_image += UIConstants.image_preview_size;
			item_height_with_image += UIConstants.screen_default_left_padding;

			int item_height_with_text = text_top;
			item_height_with_text += text_layout.getHeight(); // высота текста сообщения
			item_height_with_text += UIConstants.screen_default_left_padding; // отступ между текстом сообщения и временем
				
			item_height_with_text = (int)(item_height_with_text + UIConstants.bottom_border_height - bottom_row_padding);
			
			
			// Picks the taller column, so neither the text nor the preview is clipped.
			item_height = item_height_with_text > item_height_with_image ? item_height_with_text : item_height_with_image;
		} else {
			// лента без картинки			
			
			// считаем по тексту
			item_height = UIConstants.top_border_height + UIConstants.general_row_padding; // верхняя граница + отступ сверху
			item_height += title_layout.getHeight(); // высота заголовка (имя пользователя)
			item_height += UIConstants.title_bottom_margin; // отступ после заголовка
			item_height += text_layout.getHeight(); // высота текста
			item_height += UIConstants.stream_text_bottom_margin; // отступ после текста сообщения
			item_height += time_layout.getHeight(); // высота строки с временем
			item_height += UIConstants.general_row_padding; // отступ после строки с временем
			item_height += UIConstants.bottom_border_height; // нижняя граница 
			item_height -= (int)bottom_row_padding;
			
			int item_height2 = 0;
			
			// item_height2 is zero, so any positive precomputed height wins here.
			item_height = item_height_with_text_2 > item_height2 ? item_height_with_text_2 : item_height2;
		}
		
		return item_height;
	}
	
	
	private int getTimeTextTop() {
		return time_text_top;
	}

	@Override
	public Object getData() {
		return data;
	}

	/**
	 * Adds tap areas in list coordinates: 1 for the avatar, 5 for the preview and 6 for the whole
	 * row. They are appended in that order on every call.
	 */
	@Override
	public void setTop_offset(int top_offset) {
		super.setTop_offset(top_offset);
		
		// инициализация прямоугольников
		Rect avatarRect = new Rect(0, 0, 
				UIConstants.general_row_padding + UIConstants.avatar_size + UIConstants.avatar_right_margin, 
				UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size +
 				UIConstants.avatar_right_margin);
		
		avatarRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(avatarRect, 1, UIConstants.color_help_red));
		
		if (image_url != null) {
			// The thread icon's height serves as the vertical offset of the preview's tap area.
			Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.red_icon_thread);
			
			Rect imagePreviewRect = new Rect(outerWidth - UIConstants.general_row_padding  - UIConstants.image_preview_size, 
					UIConstants.top_border_height + UIConstants.general_row_padding + bitmap.getHeight() + UIConstants.image_preview_top_margin,
					outerWidth - UIConstants.general_row_padding, 
					UIConstants.top_border_height + UIConstants.general_row_padding + bitmap.getHeight() + UIConstants.image_preview_top_margin + 
									UIConstants.image_preview_size);
			
			imagePreviewRect.offset(0, top_offset);
			rectangles.add(new ClickableRectangle(imagePreviewRect, 5));
		}
		
		// Uses getItemHeight, so the layouts from initText must already exist.
		Rect bodyRect = new Rect(0, 0, outerWidth, getItemHeight());
		bodyRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(bodyRect, 6));			
		
	}

	public void setLikeCount(int like_count) {
	}
	
	public int getLikeCount() {
		return 0;
	}
	
	/**
	 * Lets callers update the like state after construction.
	 */
	public void setAlreadyLiked(boolean already_liked) {
		this.already_liked = already_liked;
	}
	
	public boolean isAlreadyLiked() {
		return already_liked;
	}
	
	/**
	 * Returns the live list filled by setTop_offset, not a copy.
	 */
	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return rectangles;
	}

	@Override
	public void onFocus() {
		
	}

	/**
	 * Releases one reference on the downloaded avatar's cache entry and drops it, so the next draw
	 * fetches it again. Placeholders are left alone.
	 */
	@Override
	public void clearBitmaps() {
		if (bitmap_user_avatar != null && !bitmap_user_avatar.inResource() && bitmap_user_avatar.entry != null) {
			bitmap_user_avatar.entry.refs--;
			bitmap_user_avatar = null;
		}
	}
	

}
