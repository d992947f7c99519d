/*
 * Draws one message row of a chat thread onto a Canvas: a framed avatar, a speech bubble whose
 * triangular arrow points at the avatar, the sender name, an optional location line, the message
 * text, a like counter with its icon, the time text and an optional attached image preview. The
 * constructor derives display state from a Message: avatar drawable, anonymity, mention
 * highlighting, a mirrored layout for the active user's own messages, and mentions prepended to
 * the text. initText must run before draw, getItemHeight or setTop_offset, because they read the
 * layouts, bubble geometry and outerWidth it builds. draw makes sure bitmaps are loaded and then
 * hands off to drawReversed or drawCustom. setTop_offset registers the click areas for the row.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.ui.FlingView;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

public class ThreadMessageUI extends Item {
	
	/**
	 * Built from the message's user id through GlobalUtils.useridToUsername; this is what the
	 * title layout shows.
	 */
	private String m_username;
	/**
	 * Null when there is no profile or its preview is blank; draw then shows only avatar_resource
	 * and requests no download.
	 */
	private String m_avatarUrl;
	private Message data;
	
	private String message, like_count, time_text, image_url;
	private cc.velleto.models.Profile profile;
	
	/**
	 * Built only when the message has a non-empty location; location_top and text_top are set
	 * alongside it in initText.
	 */
	private StaticLayout location_layout;
	private int location_top;
	private int text_top;
	
	/**
	 * Drawable chosen in the constructor; it is shown directly when there is no avatar URL and is
	 * passed as the placeholder while a URL loads.
	 */
	private int avatar_resource = R.drawable.avatar_anonymous;
	private int image_resource = R.drawable.no_image_default;
	private Sex sex = null;
	/**
	 * already_liked picks the yellow or gray like icon; isAnonymous picks the anonymous avatar
	 * border colour in both draw paths.
	 */
	private boolean already_liked = false, isAnonymous;
	/**
	 * True when the active user wrote the message; the avatar then sits on the right and the
	 * bubble arrow points right.
	 */
	private boolean reversed = false;
	
	private ByteString id;
	
	private StaticLayout like_counter_layout;
	/**
	 * Shared by the like counter and the time layouts, so both use the same size, typeface and
	 * colour.
	 */
	private final TextPaint like_counter_paint = new TextPaint();
	
	private StaticLayout time_layout;
	
	/**
	 * Either wraps a cache resource (inResource) or a loaded image; draw replaces it while it is
	 * still a resource or has been recycled.
	 */
	private BitmapInfo bitmap_user_avatar;
	private BitmapInfo bitmap_attached_image;
	
	/**
	 * bubble_paint's colour is reset on every draw from the selected, mentioned and new flags, so
	 * changing those flags needs no other update.
	 */
	private final Paint bubble_paint = new Paint(), bubble_border_paint = new Paint();
	private boolean isMentioned = false;
	
	private final Path bubble_path = new Path();
	/**
	 * The arrow tip and the two base corners; the base corners lie on the bubble edge, and only
	 * the two tip-to-base edges are stroked.
	 */
	private final Point bubble_path_start = new Point(), bubble_path_end1 = new Point(), bubble_path_end2 = new Point();
	
	/**
	 * Row-local coordinates set in initText; setTop_offset also turns it into the bubble click
	 * area.
	 */
	private RectF bubble_rect;
	
	private boolean is_new = false, show_likes = true;
	
	/**
	 * Two default paddings plus the bubble border width; with padding 10 and border 2 the title
	 * starts at 10 + (10 + 2) = 22.
	 */
	private final int title_top;
	
	/**
	 * Lowest height a row can have: top padding, both avatar borders, the avatar, its margin, the
	 * arrow height and a padding.
	 */
	private int min_height;
	
	/**
	 * Extra space that the 1.2 line multiplier leaves under the last text line; getItemHeight
	 * subtracts it.
	 */
	private float bottom_row_padding = 0.0f;
	
	public ThreadMessageUI(Context c, Message m) {
		super(c);
		
		title_top = UIConstants.screen_default_left_padding + (UIConstants.screen_default_left_padding + UIConstants.thread_bubble_border_width);
		min_height = UIConstants.thread_row_top_padding + UIConstants.small_border_width * 2 + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin
				+ UIConstants.thread_bubble_arrow_catet_2 + UIConstants.screen_default_left_padding;
		
		data = m;
		
		profile = m.profile;
		
		id = m.uid;
		m_username = GlobalUtils.useridToUsername(m.username);
		
		if (profile != null && profile.preview != null && !profile.preview.trim().equals(""))
			m_avatarUrl = profile.preview;
		else
			m_avatarUrl = null;
		
		like_counter_paint.setTextSize(UIConstants.thread_like_count_size);
		like_counter_paint.setAntiAlias(true);
		like_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(c));
		like_counter_paint.setColor(Color.BLACK);
		
		bubble_paint.setColor(UIConstants.thread_bubble_bg_color);
		bubble_paint.setStyle(Style.FILL);
		bubble_paint.setAntiAlias(true);
		
		bubble_border_paint.setStyle(Style.STROKE);
		bubble_border_paint.setColor(UIConstants.thread_bubble_border_color);
		bubble_border_paint.setStrokeWidth(UIConstants.thread_bubble_border_width);
		bubble_border_paint.setAntiAlias(true);
		
		like_count = String.valueOf(m.likes);
		
		message = m.text;
		// The current user's own messages always count as liked, and the value is written back so
		// the shared Message object agrees.
		already_liked = (UserManager.getInstance().isCurrentUser(m.username) ? true : m.already_liked);
		m.already_liked = already_liked;
		
		// A missing profile is treated as undefined sex, which later gives a white avatar border.
		sex = ((profile == null) ? Sex.SEX_UNDEFINED : profile.sex);
		
		isAnonymous = (profile != null && profile.isAnonimous()); 
		
		if (Account.getInstance().getActiveUser().equals(m.username))
			reversed = true;
		
		// Avatar choice: a null or deleted profile gives the social default, anonymous gives the
		// anonymous avatar, a system profile gives the feedback avatar, any other gives the plain
		// default.
		if (profile != null && !profile.isDeleted()) {
			if (isAnonymous)
				avatar_resource = R.drawable.avatar_anonymous;
			else {
				if (profile.system)
					avatar_resource = R.drawable.avatar_velleto_feedback;
				else
					avatar_resource = R.drawable.default_avatar;
			}
		}
		else
			avatar_resource = R.drawable.default_avatar_social;
		
		if (m.preview != null && !m.preview.equals(""))
			image_url = m.preview;
		
		// A mention of the active user makes the bubble use the mentioned colour, unless the row
		// is selected.
		if (m.mentioned_users.contains(Account.getInstance().getActiveUser()))
			isMentioned = true;
		
		// prepend mentions that are not already part of the text
		if (m.mentioned_users.size() > 0) {
			StringBuffer message_prequel = new StringBuffer();
			for (String mentioned_user : m.mentioned_users) {
				// The text is checked for the raw id, but the prefix uses the converted name; the
				// indexOf check keeps the same name from being added twice to the prefix.
				if (!message.contains("@" + mentioned_user)) {
					String username_mentioned = GlobalUtils.useridToUsername(mentioned_user);
					if (message_prequel.indexOf("@" + username_mentioned + " ") < 0)
						message_prequel.append("@").append(username_mentioned).append(" ");
				}
			}
			// Example: mentions [u1, u2] with text "hi @u1" leave only u2 missing, giving "@" +
			// converted u2 + " hi @u1".
			message = message_prequel.append(message).toString();
		}
		
		time_text = GlobalUtils.getMessageTimeTextShort(c, m.time);
		
	}
	
	public ThreadMessageUI(Context c, Message m, boolean last) {
		this(c, m);
		
	}
	
	public ThreadMessageUI(Context c, Message m, FlingView fl) {
		this(c, m);
		// view is the target of invalidate when a download finishes and when setLikeCount runs.
		view = fl;
	}
	
	public void setIsNew(boolean is_new) {
		this.is_new = is_new;
	}
	
	/**
	 * text_width is reused as scratch space for each layout in turn, so every layout takes its
	 * width from the assignment just before it.
	 */
	@Override
	public void initText(int availableWidth) {
		outerWidth = availableWidth;
		// With an image, the text also gives up the preview width and two more row paddings, so
		// the text does not run under the image.
		if (image_url != null)
			text_width = availableWidth - UIConstants.general_row_padding * 4 - UIConstants.image_preview_size - UIConstants.avatar_size - UIConstants.avatar_right_margin;
		else
			text_width = availableWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
		
		float s = UIConstants.list_text_paint.getFontSpacing();
		// Example: font spacing 20 and text size 16 give 1.2 × 20 − 16 = 8.
		bottom_row_padding = 1.2f * s - UIConstants.list_text_paint.getTextSize();

		text_layout = new StaticLayout(message, UIConstants.list_text_paint, text_width, 
					Alignment.ALIGN_NORMAL, 1.2f , 0f, false);
		
		
		// The title ignores the image and always gets the full width beside the avatar.
		text_width = availableWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
		
		title_layout = new StaticLayout(m_username, UIConstants.list_title_paint, text_width, 
				Alignment.ALIGN_NORMAL, 1f , 0f, false);
		
		// Measured to the exact width of "+N", so the counter fits on one line; setLikeCount
		// repeats this when the count changes.
		text_width = (int)Math.ceil(like_counter_paint.measureText("+" + data.likes));
		like_counter_layout = new StaticLayout("+" + data.likes, like_counter_paint, text_width, 
				Alignment.ALIGN_CENTER, 1f , 0f, true);
		
		text_width = (int)Math.ceil(like_counter_paint.measureText(time_text)); // maximum one line
		
		time_layout = new StaticLayout(time_text, like_counter_paint, text_width, 
				Alignment.ALIGN_NORMAL, 1f , 0f, true);
		
		// With a location, it sits under the title and the message text starts under the location;
		// otherwise the text starts right under the title.
		if (data.getLocation() != null && !data.getLocation().equals("")) {
			text_width = availableWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
			location_layout = new StaticLayout(data.getLocation(),
					UIConstants.instagram_location_text_paint, text_width, Alignment.ALIGN_NORMAL, 1f,
					0f, true);
			location_top = title_top + title_layout.getHeight() + UIConstants.title_bottom_margin - UIConstants.thread_bubble_border_width;
			text_top = location_top + location_layout.getHeight() + UIConstants.screen_default_left_padding;
		} else
			text_top = title_top + title_layout.getHeight() + UIConstants.screen_default_left_padding;
		
		// Reset so that calling initText again, for example after a width change, does not add a
		// second triangle to the path.
		bubble_path.reset();
		// This must come after the layouts are built, because the bubble bottom comes from
		// getItemHeight, and that reads the title, text and location layouts.
		if (reversed) {
			bubble_rect = new RectF(UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding, 
					availableWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
					UIConstants.thread_row_top_padding + getItemHeight() - UIConstants.thread_row_top_padding);
			
			// The tip lies catet_1 to the right of the bubble's right edge, toward the avatar;
			// example: width 320, left padding 10, avatar 40, margin 8 puts the edge at 262 and
			// the tip at 262 + catet_1.
			bubble_path_start.set(availableWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin
					- UIConstants.thread_bubble_arrow_catet_1), UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
			bubble_path.moveTo(bubble_path_start.x, bubble_path_start.y);
			
			// Both base corners share the bubble's right-edge x and span catet_2 downward,
			// starting just below the avatar and its bottom margin.
			bubble_path_end1.set(availableWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin), 
					UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
			bubble_path.lineTo(bubble_path_end1.x, bubble_path_end1.y);
			
			bubble_path_end2.set(availableWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin), 
					UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin + UIConstants.thread_bubble_arrow_catet_2);
			bubble_path.lineTo(bubble_path_end2.x, bubble_path_end2.y);
			bubble_path.close();
			
		}
		else {
			bubble_rect = new RectF(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin, UIConstants.thread_row_top_padding, 
					availableWidth - UIConstants.thread_row_left_padding, 
					UIConstants.thread_row_top_padding + getItemHeight() - UIConstants.thread_row_top_padding);
			
			// Mirror of the reversed case: the tip is catet_1 to the left of the bubble's left
			// edge, which starts after the left padding, avatar and margin.
			bubble_path_start.set(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin
					- UIConstants.thread_bubble_arrow_catet_1, 
							UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
			bubble_path.moveTo(bubble_path_start.x, bubble_path_start.y);
			
			bubble_path_end1.set(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin, 
					UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
			bubble_path.lineTo(bubble_path_end1.x, bubble_path_end1.y);
			
			bubble_path_end2.set(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin, 
					UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin + UIConstants.thread_bubble_arrow_catet_2);
			bubble_path.lineTo(bubble_path_end2.x, bubble_path_end2.y);
			bubble_path.close();
		}
			
	}
	
	/**
	 * Layout for the active user's own messages: the avatar is at the right edge and all
	 * right-aligned parts are shifted left by the avatar and its margin.
	 */
	public void drawReversed(Canvas canvas, final int availableWidth, final boolean selected) {
				
		// Colour priority: selected, then mentioned, then new, then the default background.
		if (selected) // selected
			bubble_paint.setColor(UIConstants.selected_bg_color);
		else if (isMentioned)
			bubble_paint.setColor(UIConstants.mentioned_bubble_bg_color);
		else if (is_new)
			bubble_paint.setColor(UIConstants.stream_row_color_new);
		else
			bubble_paint.setColor(UIConstants.default_bg_color);
		
		Rect bitmapRect = new Rect(availableWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size, UIConstants.thread_row_top_padding,
						availableWidth - UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding + UIConstants.avatar_size);
		Rect avatar_inner_rect;
		
		if (!isAnonymous) {
			if (profile != null && !profile.isDeleted()) {
				// The border colour is set on the shared static avatar_border_paint, so each row
				// sets it again before drawing.
				if (sex != null && !sex.equals(Sex.SEX_UNDEFINED)) {
					if (sex.equals(Sex.MALE))
						UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
					else if (sex.equals(Sex.FEMALE))
						UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
					else
						UIConstants.avatar_border_paint.setColor(Color.WHITE);
				} else
					UIConstants.avatar_border_paint.setColor(Color.WHITE);
			} else
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			
			// The border square is drawn first; the avatar is then drawn inset by
			// small_border_width, so only a frame of border colour shows.
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
			
			//inner rect calc.
			avatar_inner_rect = new Rect(availableWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size + UIConstants.small_border_width, 
					UIConstants.thread_row_top_padding + UIConstants.small_border_width, 
					availableWidth - UIConstants.thread_row_left_padding - UIConstants.small_border_width, 
					UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width);
		} else {
			UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
			
			avatar_inner_rect = new Rect(availableWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size + UIConstants.small_border_width, 
					UIConstants.thread_row_top_padding + UIConstants.small_border_width, 
					availableWidth - UIConstants.thread_row_left_padding - UIConstants.small_border_width, 
					UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width);
		}
		
		// Needs bitmap_user_avatar, which draw sets before calling this method.
		canvas.drawBitmap(bitmap_user_avatar.getBitmap(), null, avatar_inner_rect, UIConstants.avatar_paint);
		// Updates the cache entry's last use time on every draw.
		if (bitmap_user_avatar.entry != null)
			bitmap_user_avatar.entry.last_get_time = System.currentTimeMillis();
		
		// bubble
		
		canvas.drawRect(bubble_rect, bubble_border_paint);
		canvas.drawRect(bubble_rect, bubble_paint);
		
		canvas.drawPath(bubble_path, bubble_paint);
		canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end1.x, bubble_path_end1.y, bubble_border_paint);
		canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end2.x, bubble_path_end2.y, bubble_border_paint);
		
		// text
		int count = canvas.save();
		// Uses getTextTop, which leaves out the location height; this layout draws no location.
		canvas.translate(getTextLeft(), getTextTop());
		text_layout.draw(canvas);
		canvas.restoreToCount(count);
		
		// name
		
		count = canvas.save();
		canvas.translate(getTextLeft(), getTitleTop());
		title_layout.draw(canvas);
		canvas.restoreToCount(count);
		
		// like count + like icon
		
		int like_are_height = 0;
		// With zero likes, or when likes are hidden, only the time is drawn.
		if (data.likes != 0 && show_likes) {
			
			int like_icon_res;
			
			if (already_liked)
				like_icon_res = R.drawable.yellow_icon_like;
			else
				like_icon_res = R.drawable.gray_icon_like;
						
			Bitmap like_bitmap = GlobalBitmapCache.getInstance(context).get(like_icon_res);
			
			// Distance from the right edge to the counter's left side; the counter ends at the
			// bubble's inner right padding.
			int like_counter_right_padding = UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin 
					+ UIConstants.thread_bubble_inner_right_padding + like_counter_layout.getWidth();
			
			// avatar_inner_rect is no longer needed after the avatar is drawn, so it is reused to
			// hold the like icon's rectangle.
			avatar_inner_rect.left = availableWidth - like_counter_right_padding - like_bitmap.getWidth();
			avatar_inner_rect.top = getTitleTop() - 2;
			avatar_inner_rect.right = avatar_inner_rect.left + like_bitmap.getWidth();
			avatar_inner_rect.bottom = avatar_inner_rect.top + like_bitmap.getHeight();
			
			canvas.drawBitmap(like_bitmap, null, avatar_inner_rect, null);
			
			count = canvas.save();
			// The counter is centred vertically on the icon: its top is the icon centre minus half
			// the counter's height.
			canvas.translate(availableWidth - like_counter_right_padding, 
					(getTitleTop() + like_bitmap.getHeight()/2) - like_counter_layout.getHeight()/2);
			like_counter_layout.draw(canvas);
			canvas.restoreToCount(count);		
			
			like_are_height = like_bitmap.getHeight();			
			
			// Moves left past the icon, a padding and the time width, so the time ends one padding
			// before the icon; example: counter offset 100, icon 20, padding 10, time 40 gives
			// 170.
			like_counter_right_padding += UIConstants.screen_default_left_padding + time_layout.getWidth() + like_bitmap.getWidth();
			
			count = canvas.save();
			canvas.translate(availableWidth - like_counter_right_padding, 
					(getTitleTop() + like_bitmap.getHeight()/2) - like_counter_layout.getHeight()/2);
			time_layout.draw(canvas);
			canvas.restoreToCount(count);	
			
		} else {
			// Without likes, the time is right-aligned at the bubble's inner padding and
			// top-aligned with the title.
			int time_right_padding = UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin 
					+ UIConstants.thread_bubble_inner_right_padding + time_layout.getWidth();
			
			count = canvas.save();
			canvas.translate(availableWidth - time_right_padding, getTitleTop());
			time_layout.draw(canvas);
			canvas.restoreToCount(count);	
			
			like_are_height = time_layout.getHeight();
		} 
		
		if (like_are_height == 0)
			like_are_height = time_layout.getHeight();
		
		// Draw image
		if (image_url != null) {
			// The image is aligned with the text top at the bubble's inner right side, the area
			// initText kept free of text.
			Bitmap bitmap = bitmap_attached_image.getBitmap();
			
			int image_right_padding = UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin 
					+ UIConstants.thread_bubble_inner_right_padding;
			Rect attached_image_rect = new Rect(availableWidth - image_right_padding - UIConstants.image_preview_size, 
					getTextTop(), 
					availableWidth - image_right_padding, 
					getTextTop() + UIConstants.image_preview_size);
			
			canvas.drawBitmap(bitmap, null, attached_image_rect, UIConstants.avatar_paint);
			if (bitmap_attached_image.entry != null)
				bitmap_attached_image.entry.last_get_time = System.currentTimeMillis();
			
		}		
	}
	
	/**
	 * Passed to the image loader; it redraws the host view so a finished download replaces the
	 * placeholder.
	 */
	private Runnable onImageDownloaded = new Runnable() {

		@Override
		public void run() {
			if (view != null)
				view.invalidate();
		}
	};
	
	@Override
	public void draw(Canvas canvas, final int availableWidth, final boolean selected) {
		if (m_avatarUrl != null) {
			// A placeholder or recycled bitmap is requested again on each draw, so the download
			// picked up after onImageDownloaded fires is shown on the next pass.
			if (bitmap_user_avatar == null || bitmap_user_avatar.inResource() || bitmap_user_avatar.getBitmap().isRecycled())
				bitmap_user_avatar = GlobalBitmapCache.getInstance(context).imageLoader.getImage(m_avatarUrl, avatar_resource, onImageDownloaded);
		} else if (bitmap_user_avatar == null)
			bitmap_user_avatar = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, true);
		
		if (image_url != null) {
			if (bitmap_attached_image == null || bitmap_attached_image.inResource() || bitmap_attached_image.getBitmap().isRecycled())
				bitmap_attached_image = GlobalBitmapCache.getInstance(context).imageLoader.getImage(image_url, image_resource, onImageDownloaded);
		} else if (bitmap_attached_image == null)
			bitmap_attached_image = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(image_resource), null, true);
		
		if (reversed)
			drawReversed(canvas, availableWidth, selected);
		else
			drawCustom(canvas, availableWidth, selected);
	}

	
	
	/**
	 * Layout for other users' messages: the avatar is on the left and right-aligned parts measure
	 * only from the row's left padding and the bubble's inner padding.
	 */
	public void drawCustom(Canvas canvas, final int availableWidth, final boolean selected) {
		
		if (selected) // selected
			bubble_paint.setColor(UIConstants.selected_bg_color);
		else if (isMentioned)
			bubble_paint.setColor(UIConstants.mentioned_bubble_bg_color);
		else if (is_new)
			bubble_paint.setColor(UIConstants.stream_row_color_new);
		else
			bubble_paint.setColor(UIConstants.default_bg_color);
		
		Rect bitmapRect = new Rect(UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding,
				UIConstants.thread_row_left_padding + UIConstants.avatar_size,
				UIConstants.thread_row_top_padding + UIConstants.avatar_size);
		Rect avatar_inner_rect;
		
		if (!isAnonymous) {
			if (profile != null && !profile.isDeleted()) {
				if (sex != null && !sex.equals(Sex.SEX_UNDEFINED)) {
					if (sex.equals(Sex.MALE))
						UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
					else if (sex.equals(Sex.FEMALE))
						UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
					else
						UIConstants.avatar_border_paint.setColor(Color.WHITE);
				} else
					UIConstants.avatar_border_paint.setColor(Color.WHITE);
			} else
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
			
			//inner rect calc.
			avatar_inner_rect = new Rect(UIConstants.thread_row_left_padding + UIConstants.small_border_width, UIConstants.thread_row_top_padding + UIConstants.small_border_width, 
					UIConstants.thread_row_left_padding + UIConstants.avatar_size - UIConstants.small_border_width,
					UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width);
		} else {
			UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
			
			avatar_inner_rect = new Rect(UIConstants.thread_row_left_padding + UIConstants.small_border_width, UIConstants.thread_row_top_padding + UIConstants.small_border_width, 
					UIConstants.thread_row_left_padding + UIConstants.avatar_size - UIConstants.small_border_width,
					UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width);
		}
		
		canvas.drawBitmap(bitmap_user_avatar.getBitmap(), null, avatar_inner_rect, UIConstants.avatar_paint);
		if (bitmap_user_avatar.entry != null)
			bitmap_user_avatar.entry.last_get_time = System.currentTimeMillis();
		
		// bubble
		
		canvas.drawRect(bubble_rect, bubble_border_paint);
		canvas.drawRect(bubble_rect, bubble_paint);
		
		canvas.drawPath(bubble_path, bubble_paint);
		canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end1.x, bubble_path_end1.y, bubble_border_paint);
		canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end2.x, bubble_path_end2.y, bubble_border_paint);
		
		// text
		int count = canvas.save();
		// Uses text_top from initText, which includes the location line when there is one.
		canvas.translate(getTextLeft(), text_top);
		text_layout.draw(canvas);
		canvas.restoreToCount(count);
		
		// name
		
		count = canvas.save();
		canvas.translate(getTextLeft(), title_top);
		title_layout.draw(canvas);
		canvas.restoreToCount(count);
		
		
		
		// location icon
		
		if (data.getLocation() != null && !data.getLocation().equals("")) {
			count = canvas.save();
			// The location text is shifted right by a padding plus the icon width, leaving room
			// for the icon at the text's left edge.
			canvas.translate(getTextLeft() + UIConstants.screen_default_left_padding + GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getWidth(), location_top);
			location_layout.draw(canvas);
			canvas.restoreToCount(count);
			
			Rect r = new Rect();
			r.left = getTextLeft();
			// The icon is centred vertically on the location layout: its top is the layout's
			// midpoint minus half the icon height.
			r.top = location_top + location_layout.getHeight()/2 - GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getHeight()/2;
			
			r.right = r.left + GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getWidth();
			r.bottom = r.top + GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getHeight();

			
			canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate), null, r, UIConstants.default_image_paint);
		}
		
		// like count + like icon
		
		
		
		int like_icon_res;
		
		if (already_liked)
			like_icon_res = R.drawable.yellow_icon_like;
		else
			like_icon_res = R.drawable.gray_icon_like;
		
		Bitmap like_bitmap = GlobalBitmapCache.getInstance(context).get(like_icon_res);
		
		int like_are_height = 0;
		if (data.likes != 0 && show_likes) {
			// likes counter
			
			int like_counter_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding
					+ like_counter_layout.getWidth();
			
			count = canvas.save();
			canvas.translate(availableWidth - like_counter_right_padding, 
					(getTitleTop() + like_bitmap.getHeight()/2) - like_counter_layout.getHeight()/2);
			like_counter_layout.draw(canvas);
			canvas.restoreToCount(count);
			
			
			avatar_inner_rect.left = availableWidth - like_counter_right_padding - like_bitmap.getWidth();
			avatar_inner_rect.top = getTitleTop() - 2;
			avatar_inner_rect.right = avatar_inner_rect.left + like_bitmap.getWidth();
			avatar_inner_rect.bottom = avatar_inner_rect.top + like_bitmap.getHeight();
			
			canvas.drawBitmap(like_bitmap, null, avatar_inner_rect, null);
			
			like_are_height = like_bitmap.getHeight();
			
			// Same stacking as drawReversed: the time ends one padding plus one icon width to the
			// left of the counter.
			like_counter_right_padding += UIConstants.screen_default_left_padding + time_layout.getWidth() + like_bitmap.getWidth();
			
			count = canvas.save();
			canvas.translate(availableWidth - like_counter_right_padding, 
					(getTitleTop() + like_bitmap.getHeight()/2) - like_counter_layout.getHeight()/2);
			time_layout.draw(canvas);
			canvas.restoreToCount(count);
		}
		else {
			int time_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding + time_layout.getWidth();

			count = canvas.save();
			canvas.translate(availableWidth - time_right_padding, getTitleTop());
			time_layout.draw(canvas);
			canvas.restoreToCount(count);
			
			like_are_height = time_layout.getHeight();
		} 
		
		if (like_are_height == 0)
			like_are_height = time_layout.getHeight();
		
		// The image goes under the like or time row: title top + that row's height +
		// image_preview_top_margin; example: 22 + 20 + 6 puts it at 28 + 20 = 48.
		if (image_url != null) {
			Bitmap bitmap = bitmap_attached_image.getBitmap();
			
			int image_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding;
			
			Rect attached_image_rect = new Rect(availableWidth - image_right_padding - UIConstants.image_preview_size, 
					getTitleTop() + like_are_height + UIConstants.image_preview_top_margin, 
					availableWidth - image_right_padding, 
					getTitleTop() + like_are_height + UIConstants.image_preview_top_margin + UIConstants.image_preview_size);
			
			canvas.drawBitmap(bitmap, null, attached_image_rect, UIConstants.avatar_paint);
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
		// Counts only the title, not the location; drawCustom uses text_top instead when a
		// location is present.
		return getTitleTop() + title_layout.getHeight() + UIConstants.screen_default_left_padding;
	}

	@Override
	public int getTextLeft() {
		// Example: left padding 10, avatar 40, margin 8, inner padding 6 gives 16 when reversed
		// and 64 otherwise.
		return reversed ?
				UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_left_padding :
				UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin +
				UIConstants.thread_bubble_inner_left_padding;
	}

	/**
	 * Two candidate heights are compared: height_1 fits an image preview below the text top, and
	 * item_height_by_text adds up paddings, borders, title, text and location.
	 */
	@Override
	public int getItemHeight() {
		int height_1 = getTextTop() + UIConstants.image_preview_size + UIConstants.thread_bubble_inner_top_padding;
		item_height_by_text = UIConstants.screen_default_left_padding + 
				UIConstants.top_border_height + 
				UIConstants.screen_default_left_padding + 
				title_layout.getHeight() + 
				UIConstants.screen_default_left_padding + 
				GlobalUtils.getTextHeight(text_layout) + 
				UIConstants.screen_default_left_padding + 
				UIConstants.bottom_border_height 
				- (int)bottom_row_padding;
		
		if (data.getLocation() != null && !data.getLocation().equals("")) {
			item_height_by_text += location_layout.getHeight() + UIConstants.screen_default_left_padding;
		}
		
		// The image-based height wins only when an image exists and it is larger; both results are
		// raised to min_height. Example: text 90, image 110, minimum 80 gives 110; with no image
		// it gives 90; text 60 gives 80.
		if (height_1 > item_height_by_text && image_url != null) {
			if (height_1 > min_height)
				height_1 = height_1;
			else
				height_1 = min_height;
		} else
			height_1 = (item_height_by_text > min_height) ? item_height_by_text : min_height;
		
		return height_1;
	}
	
	private int getTimeTextTop() {
		return getTextTop() + text_layout.getHeight() + UIConstants.screen_default_left_padding;
	}
	
	/**
	 * Recomputed on every getItemHeight call.
	 */
	private int item_height_by_text = 0;

	@Override
	public Object getData() {
		return data;
	}
	
	/**
	 * Click areas are built in row-local coordinates and shifted down by top_offset: id 1 is the
	 * avatar, 5 the attachment and 6 the whole bubble. Needs outerWidth and bubble_rect from
	 * initText.
	 */
	@Override
	public void setTop_offset(int top_offset) {		
		super.setTop_offset(top_offset);
		
		Rect avatarRect ;
		if (reversed) {
			avatarRect = new Rect(outerWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size, 
					UIConstants.thread_row_top_padding, 
					outerWidth - UIConstants.thread_row_left_padding,
					UIConstants.thread_row_top_padding + UIConstants.avatar_size);
		} else
			avatarRect = new Rect(UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding,
				UIConstants.thread_row_left_padding + UIConstants.avatar_size,
				UIConstants.thread_row_top_padding + UIConstants.avatar_size);
		
		avatarRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(avatarRect, 1));
		
		Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like);
		
		Rect attachRect ;
		if (reversed) {
			attachRect = new Rect();
			attachRect.left = outerWidth - UIConstants.thread_row_left_padding - UIConstants.thread_bubble_inner_right_padding - UIConstants.avatar_size
					- UIConstants.thread_avatar_right_margin - UIConstants.image_preview_size;
			
			attachRect.right = attachRect.left + UIConstants.image_preview_size;
			// The attachment top is the text top, matching where drawReversed puts the image.
			attachRect.top = getTextTop();
			attachRect.bottom = attachRect.top + UIConstants.image_preview_size;
		} else {
			attachRect = new Rect();
			// For the left-avatar layout, the top is the title top plus the gray like icon's
			// height and image_preview_top_margin, matching drawCustom when the like row is shown.
			attachRect.left = outerWidth - UIConstants.thread_row_left_padding - UIConstants.thread_bubble_inner_right_padding - UIConstants.image_preview_size;
			
			attachRect.right = attachRect.left + UIConstants.image_preview_size;
			attachRect.top = getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin;
			attachRect.bottom = attachRect.top + UIConstants.image_preview_size;
		}
		
		attachRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(attachRect, 5));
		
		// The float bubble bounds are cast down to ints for the click rectangle.
		Rect bubbleRectClick = new Rect((int)bubble_rect.left, (int)bubble_rect.top, (int)bubble_rect.right, (int)bubble_rect.bottom);
		bubbleRectClick.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(bubbleRectClick, 6));
	}
	
	/**
	 * The counter layout is rebuilt because its width follows the digit count: "+9" is narrower
	 * than "+10". Calls view.invalidate, so the FlingView constructor must have been used.
	 */
	public void setLikeCount(final int like_count) {
		data.likes = like_count;
		
		int text_width = (int)Math.ceil(like_counter_paint.measureText("+" + String.valueOf(like_count)));
		like_counter_layout = new StaticLayout("+" + String.valueOf(like_count), like_counter_paint, text_width, 
				Alignment.ALIGN_CENTER, 1f , 0f, true);
		
		view.invalidate();
	}
	
	public int getLikeCount() {
		return  data.likes;
	}
	
	/**
	 * Mirrors the flag into the Message so it matches the shared data; the new icon appears on the
	 * next draw.
	 */
	public void setAlreadyLiked(final boolean already_liked) {
		this.already_liked = already_liked;
		
		data.already_liked = already_liked;
	}
	
	public boolean isAlreadyLiked() {
		return already_liked;
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return null;
	}

	@Override
	public void onFocus() {
	}
	
	public String getUsername() {
		return m_username;
	}
	
	/**
	 * Changes only the stored name; the drawn title comes from title_layout and changes only when
	 * initText runs again.
	 */
	public void setUsername(final String username) {
		this.m_username = username;
	}
	
	/**
	 * When false, both layouts draw the time alone, even for messages that have likes.
	 */
	public void setShowLikes(final boolean show_likes) {
		this.show_likes = show_likes;
	}

	@Override
	public Object getId() {
		return id;
	}

	/**
	 * Only a downloaded avatar with a cache entry is released: its ref count is decremented and
	 * the reference dropped, so the next draw requests it again.
	 */
	@Override
	public void clearBitmaps() {
		if (bitmap_user_avatar != null && !bitmap_user_avatar.inResource() && bitmap_user_avatar.entry != null) {
			bitmap_user_avatar.entry.refs--;
			bitmap_user_avatar = null;
		}
	}

}
