/*
 * Builds and paints one list row for a chat room straight onto a Canvas, with an avatar on the
 * left, then the title, message and time stacked beside it. The constructor reads the Room once
 * and works out the title, message, time text, avatar source and flags; in face-to-face rooms
 * these come from the other participant. initText(outerWidth) must run before draw, getItemHeight
 * or setTop_offset, because those read the layouts, offsets and outerWidth it stores.
 * setTop_offset turns button and body areas into click rectangles placed in list coordinates, and
 * the invite flag changes both the drawing and the row height.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class RoomModelUI extends Item {

	/**
	 * Layout for time_text, built in initText at exactly the measured width of that text.
	 */
	private StaticLayout time_layout;
	/**
	 * Vertical offsets in row coordinates, where the top of the row is 0, computed in initText
	 * from the title and message heights.
	 */
	private int text_top;
	private int time_text_top;

	/**
	 * Stays -1 only until the constructor runs, since each branch there assigns a drawable; it is
	 * also the placeholder passed to the image loader.
	 */
	private int avatar_resource = -1;

	/**
	 * Set only for Instagram rooms, and only read when no preview URL exists, to draw a corner
	 * badge.
	 */
	private boolean is_instagram = false;
	
	private boolean is_branding = false;

	/**
	 * When true, draw hides the time row and paints the chat button, and getItemHeight can grow to
	 * fit the button slots.
	 */
	private boolean invite = false;

	private final TextPaint time_paint = new TextPaint();
	private final TextPaint like_counter_paint = new TextPaint();
	private final TextPaint reply_counter_paint = new TextPaint();
	private final Paint avatar_paint = new Paint();
	private final Paint avatar_border_paint = new Paint();

	/**
	 * Top of the title: below the top border, the row padding and a small border width.
	 */
	private final int title_top = 0 + UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.small_border_width;
	/**
	 * The extra space the 1.2 line multiplier leaves under the last message line; initText
	 * subtracts it when placing the time row.
	 */
	private int bottom_row_padding = 0;
	private Room data;

	private final int like_counter_text_size;
	private final int like_counter_color;
	private final int reply_counter_color;
	private String title;
	private String message;

	private boolean i_am_member;
	private boolean is_face_2_face;
	private boolean is_secured;
	private boolean i_am_creator;

	/**
	 * Read only in the constructor, to choose between the expired text and the countdown text.
	 */
	private final long expiration;

	private String time_text;
	private String avatar_url;
	
	/**
	 * The other participant in a face-to-face room, null otherwise; draw picks the avatar border
	 * colour from its sex.
	 */
	private Profile face2faceprofile;

	/**
	 * Takes a snapshot of the room's display fields. Later changes to the Room are not picked up,
	 * except membership through setIAmMember.
	 */
	public RoomModelUI(Context context, Room room) {
		super(context);

		this.data = room;

		like_counter_text_size = res.getDimensionPixelSize(R.dimen.stream_like_count);

		time_paint.setTextSize(UIConstants.stream_time_text_size);
		time_paint.setColor(UIConstants.room_time_text_color);
		time_paint.setTypeface(Typeface.DEFAULT);
		time_paint.setFakeBoldText(true);
		time_paint.setAntiAlias(true);
		time_paint.setDither(true);

		like_counter_color = res.getColor(R.color.like_counter_text_color);
		reply_counter_color = android.graphics.Color.WHITE;

		like_counter_paint.setTextSize(like_counter_text_size);
		like_counter_paint.setAntiAlias(true);
		like_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
		like_counter_paint.setTextAlign(Paint.Align.CENTER);
		like_counter_paint.setColor(like_counter_color);

		reply_counter_paint.setColor(reply_counter_color);
		reply_counter_paint.setTextSize(like_counter_text_size);
		reply_counter_paint.setAntiAlias(true);
		reply_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
		reply_counter_paint.setTextAlign(Paint.Align.CENTER);

		avatar_border_paint.setAntiAlias(true);
		avatar_border_paint.setStyle(Paint.Style.FILL);
		avatar_border_paint.setDither(true);

		avatar_paint.setAntiAlias(true);
		avatar_paint.setDither(true);

		title = room.getTitle();
		message = room.getDescription();

		i_am_member = room.isI_am_member();
		is_face_2_face = room.isFace2face();
		is_secured = room.isSecured();
		i_am_creator = UserManager.getInstance().isCurrentUser(room.getCreator()._username);
		expiration = room.getExpiration();

		// If the expiration value is below the current time scaled by 1000, the room-expired
		// string is used; otherwise the formatted time plus a closing suffix.
		if (expiration - System.currentTimeMillis() * 1000 < 0) {
			time_text = context.getString(R.string.room_expired);
		} else {
			time_text = GlobalUtils.getMessageTimeText(context, expiration / 1000) +
					context.getString(R.string.before_closing);
		}

		// The last message time decides the final time_text. With no last message it is an empty
		// string, which initText measures as zero width.
		if (data.getLastMessage() != null) {
			time_text = GlobalUtils.getDialogTimeText(context, data.getLastMessage().time);
		} else {
			time_text = new String();	
		}

		// A blank or whitespace-only preview becomes null, so draw falls back to the bundled
		// drawable.
		if (room.getPreview() != null && !room.getPreview().trim().equals("")) {
			avatar_url = room.getPreview();
		} else {
			avatar_url = null;
		}

		// Face-to-face rooms show the other person. The current user is matched against the
		// creator's _id: if the user is the creator, the invitee's name and avatar are used,
		// otherwise the creator's.
		if(is_face_2_face){
			avatar_resource = R.drawable.room_facetoface_avatar;
			title = context.getString(R.string.face_2_face);

			String invitee = room.getInvitee()._id;
			String creator = room.getCreator()._id;

			if (UserManager.getInstance().isCurrentUser(creator)) {
				message = "@" + GlobalUtils.useridToUsername(invitee);
				avatar_url = data.getInvitee()._avatar;
				title = GlobalUtils.useridToUsername(data.getInvitee()._username);
				face2faceprofile = data.getInvitee();
			} else {
				message = "@" + GlobalUtils.useridToUsername(creator);
				avatar_url = data.getCreator()._avatar;
				title = GlobalUtils.useridToUsername(data.getCreator()._username);
				face2faceprofile = data.getCreator();
			}

			// The shown message ends up as the last message text, or empty when there is none.
			if (data.getLastMessage() != null) {				
				message = data.getLastMessage().text;
			} else {
				message = new String();
			}

		} else {
			// Picks the room-kind avatar in priority order, Instagram, Foursquare, feedback, then
			// default, so a room with several flags gets the first match.
			if(room.isInstagramm()){
				avatar_resource = R.drawable.avatar_instagram_room;
				is_instagram = true;
			}else if (room.isFoursquare()) {
				avatar_resource = R.drawable.avatar_foursquare;
			} else if(room.isFeedback()){
				avatar_resource = R.drawable.avatar_comments_room;
			}else{
				avatar_resource = R.drawable.avatar_room;
			}
		}

		is_branding = room.isBranding();
	}

	@Override
	public void initText(int outerWidth) {

		// The buy icon's width reserves a right-hand button column for the message when the room
		// has buttons.
		Bitmap top_button = GlobalBitmapCache.getInstance(context).get(R.drawable.button_buy_icon);

		this.outerWidth = outerWidth;

		// initialize text_layout

		if (data.hasButtons()) {
			// Example: outerWidth 480, padding 10, avatar 60, margin 8, button 40 gives 480 - 30 -
			// 60 - 8 - 40 = 342 with buttons, or 392 without.
			text_width = outerWidth - UIConstants.general_row_padding * 3 - UIConstants.avatar_size - UIConstants.avatar_right_margin - top_button.getWidth();
		} else {
			text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;	
		}

		float spacing = UIConstants.list_text_paint.getFontSpacing();

		// Example: font spacing 20 and text size 16 give 20 * 1.2 - 16 = 8 pixels.
		bottom_row_padding = (int) (spacing * 1.2f - UIConstants.list_text_paint.getTextSize());

		text_layout = new StaticLayout(message, UIConstants.list_text_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);

		// The title always gets the full width without the button column; text_width is reused for
		// each layout in turn.
		text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;

		title_layout = new StaticLayout(title, UIConstants.list_title_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

		// Rounding up the measured width keeps the time on one line. text_width is left holding
		// this value after initText.
		text_width =  (int) Math.ceil(time_paint.measureText(time_text));

		time_layout = new StaticLayout(time_text, time_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

		// The message sits one screen_default_left_padding below the title. The time row sits the
		// same gap below the message's height, less bottom_row_padding to cancel the trailing line
		// spacing.
		text_top = title_top + title_layout.getHeight() + UIConstants.screen_default_left_padding;
		time_text_top = text_top + GlobalUtils.getTextHeight(text_layout) + UIConstants.screen_default_left_padding - bottom_row_padding;
	}

	@Override
	public void draw(Canvas canvas, int outerWidth, boolean selected) {
		// The paints in UIConstants are shared, so their colour is set before every use. A
		// selected row paints both borders in the selection colour; otherwise the top and bottom
		// borders get their own colours.
		if (selected) {
			UIConstants.default_bg_paint.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, outerWidth, getItemHeight(), UIConstants.default_bg_paint);

			UIConstants.border_paint.setColor(UIConstants.selected_bg_color);

			canvas.drawRect(0, 0, outerWidth, UIConstants.top_border_height, UIConstants.border_paint);

			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, outerWidth, getItemHeight(), UIConstants.border_paint);

		} else {

			UIConstants.default_bg_paint.setColor(UIConstants.default_bg_color);
			canvas.drawRect(0, 0, outerWidth, getItemHeight(), UIConstants.default_bg_paint);

			UIConstants.border_paint.setColor(UIConstants.top_border_color);

			canvas.drawRect(0, 0, outerWidth, UIConstants.top_border_height, UIConstants.border_paint);

			UIConstants.border_paint.setColor(UIConstants.bottom_border_color);

			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, outerWidth, getItemHeight(), UIConstants.border_paint);

		}

		// Save and restore wrap each translate, so each layout draws from its own origin without
		// moving later drawing.
		int count = canvas.save();

		canvas.translate(getTextLeft(), getTextTop());
		text_layout.draw(canvas);

		canvas.restoreToCount(count);

		count = canvas.save();

		canvas.translate(getTextLeft(), getTitleTop());
		title_layout.draw(canvas);

		canvas.restoreToCount(count);


		// The lock icon goes just right of the title's measured single-line width, one padding
		// from the top of the row.
		if (is_secured) {
			Bitmap key_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_lock);
			int title_text_width = (int) UIConstants.list_title_paint.measureText(title_layout.getText().toString());
			Rect bitmapRect = new Rect(
					getTextLeft() + title_text_width + UIConstants.screen_default_left_padding,
					UIConstants.screen_default_left_padding,
					getTextLeft() + title_text_width + UIConstants.screen_default_left_padding + key_bitmap.getWidth(),
					UIConstants.screen_default_left_padding + key_bitmap.getHeight());
			canvas.drawBitmap(key_bitmap, null, bitmapRect, null);
		}


		// The time row is drawn only for rooms that can expire and are not in invite mode;
		// getItemHeight drops the same row when the room cannot expire.
		if (data.canExpire() && !invite) {

			count = canvas.save();

			canvas.translate(UIConstants.general_row_padding + UIConstants.avatar_size + UIConstants.avatar_right_margin, getTimeTextTop());
			time_layout.draw(canvas);

			canvas.restoreToCount(count);

		}

		// Avatar square at the left edge, below the top border and padding; the badges and the
		// non-face-to-face avatar use it.
		Rect bitmapRect = new Rect(UIConstants.general_row_padding, UIConstants.top_border_height + UIConstants.general_row_padding, 
				UIConstants.general_row_padding + UIConstants.avatar_size, UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size);

		if (is_face_2_face) {

			// Border colour: male or female colours for those values, white for any other defined
			// sex, and the no-sex colour when the profile, its sex or a defined value is missing.
			if (face2faceprofile != null && face2faceprofile.sex != null &&!face2faceprofile.sex.equals(Sex.SEX_UNDEFINED)) {

				if (face2faceprofile.sex.equals(Sex.MALE)) {
					UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
				} else if (face2faceprofile.sex.equals(Sex.FEMALE)) {
					UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
				} else {
					UIConstants.avatar_border_paint.setColor(android.graphics.Color.WHITE);
				}

			} else {
				UIConstants.avatar_border_paint.setColor(UIConstants.nosex_border_color);
			}

			canvas.drawRect(UIConstants.message_model_avatar_bitmap_rect, UIConstants.avatar_border_paint);

			if (avatar_url != null) {
				// The image loader is given avatar_resource as a placeholder; the picture is drawn
				// inside the inner rect, within the coloured border.
				canvas.drawBitmap(GlobalBitmapCache.getInstance(context).imageLoader.DisplayImage(avatar_url, view, avatar_resource), null, UIConstants.message_model_inner_avatar_bitmap_rect, avatar_paint);	
			} else {
				canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, UIConstants.message_model_inner_avatar_bitmap_rect, avatar_paint);	
			}

		} else {
			if (avatar_url != null) {
				Bitmap b = GlobalBitmapCache.getInstance(context).imageLoader.DisplayImage(avatar_url, view, avatar_resource);
				canvas.drawBitmap(b, null, bitmapRect, avatar_paint);
			} else {
				canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, bitmapRect, avatar_paint);
				// The Instagram badge covers the bottom-right third of the avatar; for a 60-pixel
				// avatar that is the 20x20 corner from (40,40) to (60,60).
				if(is_instagram){
					Rect yolkiroomRect = new Rect(bitmapRect.right - bitmapRect.width() /3,bitmapRect.bottom - bitmapRect.height() /3, bitmapRect.right, bitmapRect.bottom);
					canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(R.drawable.yolkiroom_icon), null, yolkiroomRect, avatar_paint);
				}
			}
		}

		// The branding badge uses the same corner and is drawn after the avatar whatever its
		// source, so it lies on top.
		if(is_branding){
			Rect yolkiroomRect = new Rect(bitmapRect.right - bitmapRect.width() /3,bitmapRect.bottom - bitmapRect.height() /3, bitmapRect.right, bitmapRect.bottom);
			canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(R.drawable.brending_icon), null, yolkiroomRect, avatar_paint);
		}		

		// The chat button fills the second button slot, the same rectangle that setTop_offset
		// registers with id 8.
		if (invite) {
			Bitmap button = GlobalBitmapCache.getInstance(context).get(R.drawable.but_room_chat);
			int width = button.getWidth();
			int height = button.getHeight();

			Rect bitmapRect1 = new Rect(outerWidth - UIConstants.general_row_padding - width, UIConstants.top_border_height + UIConstants.general_row_padding + height + UIConstants.room_buttons_margin,
					outerWidth - UIConstants.general_row_padding, UIConstants.top_border_height + UIConstants.general_row_padding + height*2 + UIConstants.room_buttons_margin);
			canvas.drawBitmap(button, null, bitmapRect1, avatar_paint);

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
		// Left edge of the text column, for example 10 + 60 + 8 = 78 pixels.
		return UIConstants.general_row_padding + UIConstants.avatar_size + UIConstants.avatar_right_margin;
	}

	@Override
	public int getItemHeight() {
		// Needs the layouts from initText. The button slots are measured with the settings icon's
		// height.
		Bitmap top_button = GlobalBitmapCache.getInstance(context).get(R.drawable.button_settings_icon);

		// Example: top border 1, padding 10, icon 40, margin 6 and bottom border 1 give 1 + 10 +
		// 80 + 6 + 10 + 1 = 108.
		int height_with_buttons = UIConstants.top_border_height + UIConstants.general_row_padding + top_button.getHeight() * 2 + UIConstants.room_buttons_margin + UIConstants.general_row_padding + UIConstants.bottom_border_height;
		int height_no_buttons = UIConstants.top_border_height + UIConstants.general_row_padding + title_layout.getHeight() + UIConstants.title_bottom_margin + 
				text_layout.getHeight() + UIConstants.general_row_padding + time_layout.getHeight() + UIConstants.general_row_padding + UIConstants.bottom_border_height;

		if (i_am_creator) {
			height_with_buttons = UIConstants.top_border_height + UIConstants.general_row_padding + top_button.getHeight() * 2 + UIConstants.room_buttons_margin + UIConstants.general_row_padding + 
					UIConstants.bottom_border_height;			
		} else if (i_am_member) {
			height_with_buttons = UIConstants.top_border_height + UIConstants.general_row_padding + top_button.getHeight() * 2 + UIConstants.room_buttons_margin + UIConstants.general_row_padding + 
					UIConstants.bottom_border_height;
		}

		if (!data.canExpire()) {
			// For rooms that cannot expire, removes the time row and its padding, matching draw,
			// which skips the time then.
			height_no_buttons -= time_layout.getHeight() + UIConstants.general_row_padding;
		}

		// The returned height is the stacked title, text and time rows, and for an invitation at
		// least the height of the two stacked button slots, the lower one holding its chat button.
		if (invite) {
			return Math.max(height_no_buttons, height_with_buttons);
		}
		return height_no_buttons;	
	}

	private int getTimeTextTop() {
		return time_text_top;
	}

	@Override
	public Object getData() {
		return data;
	}

	/**
	 * Adds four click areas with ids 9, 7, 8 and 6, each moved down by top_offset from row
	 * coordinates into list coordinates. Needs outerWidth and the layouts from initText.
	 */
	@Override
	public void setTop_offset(int top_offset) {
		super.setTop_offset(top_offset);

		Bitmap top_button = GlobalBitmapCache.getInstance(context).get(R.drawable.button_buy_icon);
		int width = top_button.getWidth();
		int height = top_button.getHeight();

		// add buy button rectangle
		Rect buttonRect = new Rect(outerWidth - UIConstants.general_row_padding - width, getItemHeight() / 2 - height / 2,
				outerWidth - UIConstants.general_row_padding, getItemHeight() / 2 - height / 2 + height);
		buttonRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(buttonRect, 9));

		// add top button rectangle
		Rect buttonRect1 = new Rect(outerWidth - UIConstants.general_row_padding - width, UIConstants.top_border_height + UIConstants.general_row_padding,
				outerWidth - UIConstants.general_row_padding, UIConstants.top_border_height + UIConstants.general_row_padding + height);
		buttonRect1.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(buttonRect1, 7));

		// add chat button rectangle
		Rect buttonRect2 = new Rect(outerWidth - UIConstants.general_row_padding - width, UIConstants.top_border_height + UIConstants.general_row_padding + height + UIConstants.room_buttons_margin,
				outerWidth - UIConstants.general_row_padding, UIConstants.top_border_height + UIConstants.general_row_padding + height*2 + UIConstants.room_buttons_margin);
		buttonRect2.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(buttonRect2, 8));

		// add whole item click rectangle
		Rect bodyRect = new Rect(0, 0, outerWidth, getItemHeight());
		bodyRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(bodyRect, 6));

	}

	/**
	 * Updates both the Room and the cached flag; the cached flag is read only by getItemHeight.
	 */
	public void setIAmMember(boolean iAmMember) {
		this.data.setI_am_member(iAmMember);
		i_am_member = iAmMember;		
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return null;
	}

	@Override
	public void onFocus() {

	}

	/**
	 * Read on each draw and getItemHeight call, but click areas already added by setTop_offset
	 * keep the height they were built with.
	 */
	public void setInvite(boolean invite) {
		this.invite = invite;
	}

	public boolean isInvite() {
		return invite;
	}

}
