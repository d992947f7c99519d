/*
 * Renders one meeting (a Room) as a list row drawn straight onto a Canvas. The constructor copies
 * the title, the description, a start-time and participant-count line and an optional preview URL
 * out of the Room. initText then builds StaticLayouts sized to the row width, and draw paints the
 * background, borders, texts, avatar and a right-hand button column picked by the invite, creator
 * and show_invite flags. getItemHeight and setTop_offset read the layouts and outerWidth that
 * initText sets, so initText must run before them, and setTop_offset registers tap areas tagged 7,
 * 8 and 6 in list coordinates.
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
import cc.velleto.models.Room;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class MeetingModelUI extends Item {
	private Room data;
	/**
	 * Becomes true only inside draw, when the creator's settings button is painted; callers read
	 * it through isCanEdit.
	 */
	private boolean can_edit = false;
	private boolean show_invite = false;
	private int bottom_row_padding = 0;
	/**
	 * Fixed y of the title inside the row: below the top border, one row padding and a small
	 * border width. The text stack in initText starts from it.
	 */
	private final int title_top = UIConstants.top_border_height
			+ UIConstants.general_row_padding + UIConstants.small_border_width;

	/**
	 * Set by initText from the layout heights; they stay 0 until initText runs.
	 */
	private int  text_top;
	private int  time_text_top;
	private boolean i_am_member;
	private String time_text;
	private boolean i_am_creator;
	private final TextPaint time_paint = new TextPaint();
	private StaticLayout time_layout;
	private final int like_counter_text_size;
	private String avatar_url;

	private final int like_counter_color;
	private final int reply_counter_color;
	private final TextPaint like_counter_paint;
	private final TextPaint reply_counter_paint;
	private final Paint avatar_paint = new Paint();
	private final Paint avatar_border_paint = new Paint();
	private int avatar_resource = R.drawable.avatar_room;
	/**
	 * When true, it outranks the creator and show_invite states in draw and also hides the time
	 * row.
	 */
	private boolean invite = false;

	private String title;
	private String message;

	public MeetingModelUI(Context ctx, Room data) {
		super(ctx);
		this.data = data;
		like_counter_text_size = res.getDimensionPixelSize(R.dimen.stream_like_count);

		time_paint.setTextSize(UIConstants.stream_time_text_size);
		time_paint.setColor(UIConstants.room_time_text_color);
		time_paint.setTypeface(Typeface.DEFAULT);
		time_paint.setFakeBoldText(true);
		time_paint.setAntiAlias(true);
		time_paint.setDither(true);

		like_counter_color = res
				.getColor(R.color.like_counter_text_color);
		reply_counter_color = -1;
		like_counter_paint = new TextPaint();
		like_counter_paint.setTextSize(like_counter_text_size);
		like_counter_paint.setAntiAlias(true);
		like_counter_paint
				.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(ctx));
		like_counter_paint.setTextAlign(Paint.Align.CENTER);
		like_counter_paint.setColor(like_counter_color);

		reply_counter_paint = new TextPaint();
		reply_counter_paint.setColor(reply_counter_color);
		reply_counter_paint.setTextSize(like_counter_text_size);
		reply_counter_paint.setAntiAlias(true);
		reply_counter_paint
				.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(ctx));
		reply_counter_paint.setTextAlign(Paint.Align.CENTER);

		// initialize stuff for avatar.
		avatar_border_paint.setAntiAlias(true);
		avatar_border_paint.setStyle(Paint.Style.FILL);
		avatar_border_paint.setDither(true);
		avatar_paint.setAntiAlias(true);
		avatar_paint.setDither(true);

		title = data.getTitle();
		message = data.getDescription();
		i_am_member = data.isI_am_member();
		// The creator check is made once here, so a later change of current user does not update
		// it.
		i_am_creator = UserManager.getInstance().isCurrentUser(data.getCreator()._username);
		// Start time is passed in seconds (milliseconds divided by 1000), and the participant
		// count is appended after the fixed label.
		time_text = GlobalUtils.getMeetingStartTimeText(ctx,data.getStartTime()/1000L)+", хотят пойти: "+data.getParticipiantsCount();
		// A null, empty or whitespace-only preview leaves avatar_url null, so draw falls back to
		// the bundled avatar_resource.
		if(data.getPreview() != null && !data.getPreview().trim().equals(""))
			avatar_url = data.getPreview();
		else
			avatar_url = null;

	}

	@Override
	public void initText(int full_width) {
		// Only the width of this bitmap is used, to keep the description clear of the right-hand
		// button when the room has buttons.
		Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_buy_icon);
		
		int reserved_width = UIConstants.avatar_size
				+ UIConstants.avatar_right_margin;
		outerWidth = full_width;
		// Example: full_width 480, padding 10, avatar 50, margin 10, button 40 gives 480 - 30 - 60
		// - 40 = 350 with buttons, or 480 - 20 - 60 = 400 without.
		if(data.hasButtons())
			text_width = full_width - 3 /* 2 *border_margin */
				* UIConstants.general_row_padding - reserved_width-btn.getWidth();
		else
			text_width = full_width - 2 /* 2 *border_margin */
					* UIConstants.general_row_padding - reserved_width;

			
		float spacing = UIConstants.list_text_paint.getFontSpacing();
		// Extra gap that the 1.2 line multiplier adds below the last line, e.g. spacing 20 and
		// text size 16 give 24 - 16 = 8. time_text_top subtracts it to pull the time row up.
		bottom_row_padding = (int) (spacing * 1.2f - UIConstants.list_text_paint.getTextSize());
		text_layout = new StaticLayout(message, UIConstants.list_text_paint,
				text_width, Layout.Alignment.ALIGN_NORMAL, 1.2f,
				0f, false);
	
		// text_width is reused: the title always gets the full text column, whatever hasButtons
		// says.
		text_width = full_width - 2 /* 2 *border_margin */
					* UIConstants.general_row_padding - reserved_width;
			
		title_layout = new StaticLayout(title,
					UIConstants.list_title_paint, text_width,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		
		// The time layout is exactly as wide as its measured text, rounded up so the single line
		// fits without wrapping.
		text_width = (int) Math.ceil(time_paint.measureText(time_text));
		time_layout = new StaticLayout(time_text, time_paint,
				text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				
		// Example: title_top 20, title height 30, left padding 10 puts the description at 60.
		text_top = title_top + title_layout.getHeight()+UIConstants.screen_default_left_padding;
		// Depends on text_layout and title_layout already being built above; reordering these
		// steps would read stale fields.
		time_text_top = text_top + GlobalUtils.getTextHeight(text_layout)+ UIConstants.screen_default_left_padding-bottom_row_padding;

	}

	@Override
	public void draw(Canvas canvas, int full_width, boolean focused) {

		// draw color
		if (focused) {
			// The UIConstants paints are shared, so each branch sets their colour before drawing.
			// When focused, both borders take the selected colour and blend into the background.
			UIConstants.default_bg_paint
					.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, full_width, getItemHeight(),
					UIConstants.default_bg_paint);

			// draw separator
			UIConstants.border_paint.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, full_width, UIConstants.top_border_height,
					UIConstants.border_paint);
			canvas.drawRect(0, getItemHeight()
					- UIConstants.bottom_border_height, full_width,
					getItemHeight(), UIConstants.border_paint);
		} else {
			UIConstants.default_bg_paint.setColor(UIConstants.default_bg_color);
			canvas.drawRect(0, 0, full_width, getItemHeight(),
					UIConstants.default_bg_paint);

			// draw separator
			UIConstants.border_paint.setColor(UIConstants.top_border_color);
			canvas.drawRect(0, 0, full_width, UIConstants.top_border_height,
					UIConstants.border_paint);
			UIConstants.border_paint
					.setColor(UIConstants.bottom_border_color);
			canvas.drawRect(0, getItemHeight()
					- UIConstants.bottom_border_height, full_width,
					getItemHeight(), UIConstants.border_paint);
		}

		// draw description
		int restore_count = canvas.save();
		// Description and title are drawn by translating the canvas, because StaticLayout draws at
		// the origin. Save and restore keep each translation local.
		canvas.translate(getTextLeft(), getTextTop());
		text_layout.draw(canvas);
		canvas.restoreToCount(restore_count);
		
		// draw title
		restore_count = canvas.save();
		canvas.translate(getTextLeft(), getTitleTop());
		title_layout.draw(canvas);
		canvas.restoreToCount(restore_count);
		
		// The time row appears only for expiring rooms and not for invitations. Its x equals
		// getTextLeft, so it lines up with the text column.
		if(data.canExpire() && !invite){
			restore_count = canvas.save();
			canvas.translate(UIConstants.general_row_padding  +
						UIConstants.avatar_size + 	UIConstants.avatar_right_margin, getTimeTextTop());
			time_layout.draw(canvas);
			canvas.restoreToCount(restore_count);
		}
			

		// Square avatar of avatar_size at the left padding, directly below the top border. The
		// same Rect variable is reused for the buttons below.
		Rect avatar_rect = new Rect(UIConstants.general_row_padding, UIConstants.top_border_height
				+ UIConstants.general_row_padding, UIConstants.general_row_padding	+ UIConstants.avatar_size,
				 UIConstants.top_border_height+UIConstants.general_row_padding + UIConstants.avatar_size);
		//draw avatar here
		if (avatar_url!= null) {
			// The image loader is given the view and avatar_resource; whatever bitmap it returns
			// is scaled into avatar_rect.
			canvas.drawBitmap(GlobalBitmapCache.getInstance(context).imageLoader
					.DisplayImage(avatar_url, view, avatar_resource), 
					null,
					avatar_rect ,avatar_paint);
		} else {
			canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, avatar_rect ,avatar_paint);
		}
	
		
		// Button column priority: invite, then creator, then show_invite, then info only. In the
		// invite case only the second slot, one button height plus room_buttons_margin lower, is
		// filled.
		if(invite){
			//draw invitation buttons;
			Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.but_room_chat);
			int button_width = btn.getWidth();
			int button_height = btn.getHeight();
			avatar_rect = new Rect(full_width-UIConstants.general_row_padding - button_width, UIConstants.top_border_height
					+ UIConstants.general_row_padding + button_height+UIConstants.room_buttons_margin, 
					full_width-UIConstants.general_row_padding,
					 UIConstants.top_border_height+UIConstants.general_row_padding + button_height*2+UIConstants.room_buttons_margin);
			//make this a chat button.
			canvas.drawBitmap(btn, null, avatar_rect ,avatar_paint);
			
		}else if(i_am_creator){
			// The creator always gets the info button in the top slot.
			Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_info_icon);
			int button_width = btn.getWidth();
			int button_height = btn.getHeight();
			avatar_rect = new Rect(full_width-UIConstants.general_row_padding - button_width, UIConstants.top_border_height
					+ UIConstants.general_row_padding , 
					full_width-UIConstants.general_row_padding,
					 UIConstants.top_border_height+UIConstants.general_row_padding + button_height);
			canvas.drawBitmap(btn, null, avatar_rect ,avatar_paint);
			long now = System.currentTimeMillis();
			
			//show edit button while the meeting has not started yet
			if((now - data.getStartTime()/1000L)<0L){
				can_edit = true;
				btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_settings_icon);
				
				avatar_rect = new Rect(full_width-UIConstants.general_row_padding - button_width, UIConstants.top_border_height
						+ UIConstants.general_row_padding + button_height+UIConstants.room_buttons_margin, 
						full_width-UIConstants.general_row_padding,
						 UIConstants.top_border_height+UIConstants.general_row_padding + button_height*2+UIConstants.room_buttons_margin);
				canvas.drawBitmap(btn, null, avatar_rect ,avatar_paint);
			}
		}else if(show_invite){
			//draw invitation buttons;
			Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_info_icon);
			int button_width = btn.getWidth();
			int button_height = btn.getHeight();
			avatar_rect = new Rect(full_width-UIConstants.general_row_padding - button_width, UIConstants.top_border_height
					+ UIConstants.general_row_padding , 
					full_width-UIConstants.general_row_padding,
					 UIConstants.top_border_height+UIConstants.general_row_padding + button_height);
			canvas.drawBitmap(btn, null, avatar_rect ,avatar_paint);
			long now = System.currentTimeMillis();
			// Same start-time test as for the creator, but the second slot shows a chat icon and
			// can_edit is left unchanged.
			if((now - data.getStartTime()/1000L)<0L){
				btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_chat_icon);
				avatar_rect = new Rect(full_width-UIConstants.general_row_padding - button_width, UIConstants.top_border_height
						+ UIConstants.general_row_padding + button_height+UIConstants.room_buttons_margin, 
						full_width-UIConstants.general_row_padding,
						 UIConstants.top_border_height+UIConstants.general_row_padding + button_height*2+UIConstants.room_buttons_margin);
				canvas.drawBitmap(btn, null, avatar_rect ,avatar_paint);
				
			}
		}else{
			//draw view only button
			Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_info_icon);
			int button_width = btn.getWidth();
			int button_height = btn.getHeight();
			avatar_rect = new Rect(full_width-UIConstants.general_row_padding - button_width, UIConstants.top_border_height
					+ UIConstants.general_row_padding , 
					full_width-UIConstants.general_row_padding,
					 UIConstants.top_border_height+UIConstants.general_row_padding + button_height);
			canvas.drawBitmap(btn, null, avatar_rect ,avatar_paint);
		}
	}

	
	@Override
	public int getTitleLeft() {
		return 0;
	}

	
	@Override
	public int getTitleTop() {
			return title_top ;
	}

		
	@Override
	public int getTextTop() {
		return text_top ;
	}
	
	
	@Override
	public int getTextLeft() {
			return UIConstants.general_row_padding + UIConstants.avatar_size
					+ UIConstants.avatar_right_margin;
			
	}

	
	/**
	 * The height is the larger of two values: the text stack, and the two-button column when the
	 * invite, creator or show_invite buttons are shown. In every other case minimum_height_no_buttons
	 * stays 0 and the text alone decides.
	 */
	@Override
	public int getItemHeight() {
		// The button height comes from the settings icon and is counted twice, for the two stacked
		// slots.
		Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_settings_icon);
		int minimum_height_per_buttons = UIConstants.top_border_height
				+ UIConstants.general_row_padding + btn.getHeight()*2+UIConstants.room_buttons_margin+ UIConstants.general_row_padding + UIConstants.bottom_border_height;
		
		int minimum_height_no_buttons = 0;
			if(invite || i_am_creator || show_invite)
				minimum_height_no_buttons = UIConstants.top_border_height
				+ UIConstants.general_row_padding + btn.getHeight()*2+UIConstants.room_buttons_margin+ UIConstants.general_row_padding + UIConstants.bottom_border_height;
		
		// Text stack example: borders 2 + 2, padding 10 three times, title 30, title margin 5,
		// text 60, time 20 gives 149.
		int minimum_height_portrait = UIConstants.top_border_height
				+ UIConstants.general_row_padding + title_layout.getHeight()
				+ UIConstants.title_bottom_margin+text_layout.getHeight()+ UIConstants.general_row_padding
				+ time_layout.getHeight()+ UIConstants.general_row_padding
				+ UIConstants.bottom_border_height;
		// Without expiry the time row is not drawn, so its height and one padding are taken back
		// out.
		if(!data.canExpire())
			minimum_height_portrait -= (time_layout.getHeight()+ UIConstants.general_row_padding);
		
		if (minimum_height_no_buttons > minimum_height_portrait) {
			minimum_height_portrait = minimum_height_no_buttons;
		}

		return minimum_height_portrait;

		
	}

	
	/**
	 * Valid only after initText; draw uses it for the y of the time row.
	 */
	private int getTimeTextTop(){
		return time_text_top;
	}
	
	@Override
	public Object getData() {
		return data;
	}


	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return null;
	}
	
	@Override
	public void setTop_offset(int top_offset) {
		// Tap areas are built in row-local coordinates and then shifted by top_offset into list
		// coordinates. outerWidth must already be set by initText.
		super.setTop_offset(top_offset);
		//calculate and store clickable areas
		Bitmap btn=GlobalBitmapCache.getInstance(context).get(R.drawable.button_buy_icon);
		int button_width = btn.getWidth();
		int button_height = btn.getHeight();
		// Top button slot, tag 7.
		Rect button_rect = new Rect(outerWidth - UIConstants.general_row_padding - button_width, UIConstants.top_border_height
				+ UIConstants.general_row_padding , 
				outerWidth - UIConstants.general_row_padding,
				 UIConstants.top_border_height+UIConstants.general_row_padding + button_height);
		button_rect.offset(0, top_offset);
		// All three areas are added whatever buttons draw shows, and the list is appended to on
		// each call.
		rectangles.add(new ClickableRectangle(button_rect,
					7));
		// Second button slot, one button height plus room_buttons_margin lower, tag 8.
		button_rect = new Rect(outerWidth - UIConstants.general_row_padding - button_width, UIConstants.top_border_height
				+ UIConstants.general_row_padding + button_height+UIConstants.room_buttons_margin, 
				outerWidth - UIConstants.general_row_padding,
				 UIConstants.top_border_height+UIConstants.general_row_padding + button_height*2+UIConstants.room_buttons_margin);
			button_rect.offset(0, top_offset);
			rectangles.add(new ClickableRectangle(button_rect,
						8));
		
		// Whole-row area, tag 6, using the current getItemHeight. It is added last, after the two
		// button slots.
		button_rect = new Rect(0, 0, outerWidth , getItemHeight());
		button_rect.offset(0, top_offset);
	rectangles.add(new ClickableRectangle(button_rect,
					6));
	}
	
	@Override
	public void onFocus() {
		
	}
	
	public void setIAmMember(boolean i_am_member){
		// Writes through to the Room so the model and this row agree on membership.
		data.setI_am_member(i_am_member);
		this.i_am_member = i_am_member;
	}
	
	public void setInvite(boolean invite){
		this.invite = invite;
	}
	
	public boolean isInvite(){
		return invite;
	}
	
	public void setShowInvite(boolean show_invite){
		this.show_invite = show_invite;
	}
	
	public boolean isCanEdit(){
		return can_edit;
	}
	
}
