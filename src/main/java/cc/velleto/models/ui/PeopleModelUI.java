/*
 * Renders one list row for a nearby person straight onto a Canvas: a sex-coloured framed avatar on
 * the left, the name with an optional sex label, a wrapped status message, an interest line and a
 * right-aligned distance. The constructor copies profile fields and formats the distance. initText
 * turns those values into StaticLayouts for a given row width. draw, getItemHeight, setTop_offset
 * and the position getters all read those layouts, so initText must run first. Avatar bitmaps come
 * from the shared GlobalBitmapCache, and a finished download invalidates the attached view so the
 * row is drawn again.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Profile;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;

public class PeopleModelUI extends Item {

	private Profile data;
	private ArrayList<Profile> dataBunch;
	
	private String username = "Anonymous";

	private int avatar_resource = -1;
	private Sex sex = null;

	private final TextPaint interest_paint = new TextPaint();
	/**
	 * Replaced in the constructor by a copy of interest_paint, so the sex label shares its size,
	 * typeface and bold style, and initText changes only its colour.
	 */
	private TextPaint sex_paint = new TextPaint();
	private final Paint avatar_paint = new Paint();
	private final int time_text_size;
	
	private String interest_text;
	private String message;
	private boolean isAnonymous;
	private StaticLayout interest_layout;
	private StaticLayout profile_distance_layout;
	private StaticLayout profile_sex_layout;
	
	/**
	 * Holds the current avatar, either a placeholder decoded from avatar_resource or a bitmap from
	 * the image loader; draw replaces it while it is still a placeholder or its bitmap has been
	 * recycled.
	 */
	private BitmapInfo bitmap_user_avatar;

	private String avatar_url;
	private String profile_distance;
	
	/**
	 * Passed to the image loader as the completion callback. Invalidating the attached view makes
	 * it call draw again, which then picks up the downloaded bitmap; while the row has no view
	 * nothing happens.
	 */
	private Runnable onImageDownloaded = new Runnable() {
		@Override
		public void run() {
			if (view != null)
				view.invalidate();
		}
	};

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public PeopleModelUI(Context context, Profile data) {
		super(context);

		this.data = data;

		time_text_size = res.getDimensionPixelSize(R.dimen.stream_time_text);

		interest_paint.setTextSize(time_text_size);
		interest_paint.setColor(UIConstants.title_color);
		interest_paint.setTypeface(Typeface.DEFAULT);
		interest_paint.setFakeBoldText(true);
		interest_paint.setAntiAlias(true);

		sex_paint = new TextPaint(interest_paint);
		
		avatar_paint.setAntiAlias(true);
		avatar_paint.setDither(true);

		username = data.getUsername(context);

		interest_text = data.getInterest(context);
		message = data._status;
		sex = data.sex;
		isAnonymous = data.isAnonimous();
		
		// A preview that is empty or only whitespace counts as no URL, so draw goes straight to
		// the local drawable and never asks the loader.
		if (data.preview != null && !data.preview.trim().equals("")) {
			avatar_url = data.preview;
		} else {
			avatar_url = null;
		}

		// Picks the drawable used when there is no URL and also as the loader's placeholder:
		// deleted profiles get the social default, anonymous ones the anonymous avatar, and all
		// others the plain default.
		if (data == null || data.isDeleted()) {
			avatar_resource = R.drawable.default_avatar_social;
		} else {
			if (data.isAnonimous()) {
				avatar_resource = R.drawable.avatar_anonymous;
			} else {
				avatar_resource = R.drawable.default_avatar;
			}
		}
		
		// For example, 40 gives round(0.4) = 0, which max lifts to 1, so 100 with the metre
		// suffix. 349 gives round(3.49) = 3, so 300. 950 gives round(9.5) = 10, so 1000 with the
		// metre suffix. 2600 gives round(2.6) = 3, so "< 3" with the kilometre suffix.
		float distance = this.data.getDistance();
		
		// distances below one kilometre are rounded to hundreds of metres
		if (distance < 1) {
			this.profile_distance = "< 1м";
		} else if (distance < 1000) {
			this.profile_distance = Math.max(1, Math.round(distance / 100)) * 100 + "м";
		} else {
			this.profile_distance = "< " + Math.round(distance / 1000) + "км";
		}
	}

	@Override
	public void initText(int outerWidth) {
		this.outerWidth = outerWidth;
		// The message wraps within the width left beside the avatar. With a 720 px row, 16 px
		// padding, a 96 px avatar and a 12 px margin, that is 720 - 32 - 96 - 12 = 580 px.
		text_width = outerWidth - UIConstants.general_row_padding * 2
				- UIConstants.avatar_size - UIConstants.avatar_right_margin;
		text_layout = new StaticLayout(message, UIConstants.list_text_paint,
				text_width, android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0,
				false);

		// The name, interest and distance layouts are sized to their measured single-line width,
		// rounded up, so getWidth returns the text's own width. draw relies on this to place the
		// sex label after the name and to right-align the distance.
		text_width = (int) Math
				.ceil(UIConstants.list_title_paint.measureText(username));
		title_layout = new StaticLayout(username,
				UIConstants.list_title_paint, text_width,
				android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

		text_width = (int) Math.ceil(interest_paint.measureText(interest_text));
		interest_layout = new StaticLayout(interest_text,
				interest_paint, text_width,
				android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		
		text_width = (int) Math.ceil(interest_paint.measureText(profile_distance));
		profile_distance_layout = new StaticLayout(profile_distance,
				interest_paint, text_width,
				android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		
		// Only MALE and FEMALE get a label, coloured like the matching avatar frame; for other
		// values profile_sex_layout is not built here, and draw skips it while it is null.
		String sex_text = null;
		
		if (data.sex != null && data.sex.equals(Sex.MALE)) {
			sex_text = "(Мужчина)";
			sex_paint.setColor(UIConstants.male_border_color);
		} else if (data.sex != null && data.sex.equals(Sex.FEMALE)) {
			sex_text = "(Женщина)";
			sex_paint.setColor(UIConstants.female_border_color);
		}
		
		if (sex_text != null) {
			// Measured with interest_paint because sex_paint was copied from it and differs only
			// in colour, so the width comes out the same.
			text_width = (int) Math.ceil(interest_paint.measureText(sex_text));
			profile_sex_layout = new StaticLayout(sex_text,
					sex_paint, text_width,
					android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		}
	}

	@Override
	public void draw(Canvas canvas, int outerWidth, boolean selected) {
		// With a URL, the loader is asked again whenever the bitmap is missing, is still the
		// resource placeholder, or was recycled, so each draw retries until a real image is held.
		// Without a URL, the placeholder is decoded once and kept.
		if (avatar_url != null) {
			if (this.bitmap_user_avatar == null
					|| this.bitmap_user_avatar.inResource()
					|| this.bitmap_user_avatar.getBitmap().isRecycled()) {
				this.bitmap_user_avatar = GlobalBitmapCache.getInstance(context).imageLoader
						.getImage(avatar_url, this.avatar_resource,
								onImageDownloaded);
			}
		} else if (this.bitmap_user_avatar == null) {
			this.bitmap_user_avatar = new BitmapInfo(GlobalBitmapCache
					.getInstance(context).get(this.avatar_resource), null, true);
		}

		// The background and border paints are static and shared by every row, so each branch sets
		// their colour right before drawing rather than relying on what another row left behind.
		if (selected) {
			UIConstants.default_bg_paint
					.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, outerWidth, getItemHeight(),
					UIConstants.default_bg_paint);

			UIConstants.border_paint
					.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, outerWidth, UIConstants.top_border_height,
					UIConstants.border_paint);
			canvas.drawRect(0, getItemHeight()
					- UIConstants.bottom_border_height, outerWidth,
					getItemHeight(), UIConstants.border_paint);
		} else {
			UIConstants.default_bg_paint
					.setColor(UIConstants.default_bg_color);
			canvas.drawRect(0, 0, outerWidth, getItemHeight(),
					UIConstants.default_bg_paint);

			UIConstants.border_paint.setColor(UIConstants.top_border_color);
			canvas.drawRect(0, 0, outerWidth,
					UIConstants.top_border_height,
					UIConstants.border_paint);

			UIConstants.border_paint
					.setColor(UIConstants.bottom_border_color);
			canvas.drawRect(0, getItemHeight()
					- UIConstants.bottom_border_height, outerWidth,
					getItemHeight(), UIConstants.border_paint);
		}

		// Each text block is drawn by saving the canvas, translating to the block's top-left
		// corner and restoring, because a StaticLayout draws at the canvas origin.
		int count = canvas.save();
		canvas.translate(getTextLeft(), getTitleTop());
		title_layout.draw(canvas);
		canvas.restoreToCount(count);

		if (this.profile_sex_layout != null) {
			count = canvas.save();
			// The label sits one screen_default_left_padding gap after the name, which works
			// because title_layout is exactly as wide as the name.
			canvas.translate(getTextLeft()
					+ UIConstants.screen_default_left_padding
					+ this.title_layout.getWidth(), getTitleTop());
			this.profile_sex_layout.draw(canvas);
			canvas.restoreToCount(count);
		}
		
		count = canvas.save();
		canvas.translate(getTextLeft(), getTextTop());
		text_layout.draw(canvas);
		canvas.restoreToCount(count);

		count = canvas.save();
		canvas.translate(getTextLeft(), getTimeTextTop());
		this.interest_layout.draw(canvas);
		canvas.restoreToCount(count);

		count = canvas.save();
		// Right-aligns the distance: its left edge is the row width minus the side padding minus
		// the width of the distance text.
		canvas.translate(outerWidth - UIConstants.screen_default_left_padding
				- this.profile_distance_layout.getWidth(), getTimeTextTop());
		this.profile_distance_layout.draw(canvas);
		canvas.restoreToCount(count);
		
		// The frame rectangle is filled with the border colour, and the bitmap is then drawn inset
		// by small_border_width on each side, so only a thin ring of the colour shows around it.
		Rect bitmapRect = new Rect(UIConstants.general_row_padding,
				UIConstants.top_border_height
						+ UIConstants.general_row_padding,
				UIConstants.general_row_padding
						+ UIConstants.avatar_size,
				UIConstants.top_border_height
						+ UIConstants.general_row_padding
						+ UIConstants.avatar_size);
		
		Rect innerBitmapRect;

		// Frame colour is white for deleted profiles, otherwise chosen by sex, with a null or
		// undefined sex using the no-sex colour; anonymous profiles use the anonymous colour
		// instead.
		if (!isAnonymous) {
			if (data == null || data.isDeleted()) {
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			} else if (sex == null || sex.equals(Sex.SEX_UNDEFINED)) {
				UIConstants.avatar_border_paint.setColor(UIConstants.nosex_border_color);
			} else if (sex.equals(Sex.MALE)) {
				UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
			} else if (sex.equals(Sex.FEMALE)) {
				UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
			} else {
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			}	
			
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);

			innerBitmapRect = new Rect(UIConstants.general_row_padding
					+ UIConstants.small_border_width,
					UIConstants.top_border_height
							+ UIConstants.general_row_padding
							+ UIConstants.small_border_width,
					UIConstants.general_row_padding
							+ UIConstants.avatar_size
							- UIConstants.small_border_width,
					UIConstants.top_border_height
							+ UIConstants.general_row_padding
							+ UIConstants.avatar_size
							- UIConstants.small_border_width);
		} else {
			UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);

			innerBitmapRect = new Rect(UIConstants.general_row_padding
					+ UIConstants.small_border_width,
					UIConstants.top_border_height
							+ UIConstants.general_row_padding
							+ UIConstants.small_border_width,
					UIConstants.general_row_padding
							+ UIConstants.avatar_size
							- UIConstants.small_border_width,
					UIConstants.top_border_height
							+ UIConstants.general_row_padding
							+ UIConstants.avatar_size
							- UIConstants.small_border_width);
		}

		canvas.drawBitmap(this.bitmap_user_avatar.getBitmap(), null,
				innerBitmapRect, UIConstants.avatar_paint);
		// Records the draw time as the cache entry's last access time whenever the bitmap has a
		// cache entry.
		if (this.bitmap_user_avatar.entry != null)
			this.bitmap_user_avatar.entry.last_get_time = System
					.currentTimeMillis();
	}

	@Override
	public int getTitleLeft() {
		return 0;
	}

	@Override
	public int getTitleTop() {
		// Lines the name up with the top of the inset avatar image rather than the outer frame.
		return UIConstants.top_border_height
				+ UIConstants.general_row_padding 
				+ UIConstants.small_border_width;
	}

	@Override
	public int getTextTop() {
		// The message starts one screen_default_left_padding gap below the name; getTimeTextTop
		// adds the same gap below the message for the interest and distance line.
		return getTitleTop() + title_layout.getHeight()
				+ UIConstants.screen_default_left_padding;
	}

	@Override
	public int getTextLeft() {
		return UIConstants.general_row_padding + UIConstants.avatar_size
				+ UIConstants.avatar_right_margin;
	}

	@Override
	public int getItemHeight() {

		GlobalBitmapCache.getInstance(context).get(
				R.drawable.gray_icon_like);
		int height_second = 0;
		int height_small = 0;

		// Stacks the borders, padding and the three text heights. The distance and the sex label
		// sit on lines that are already counted, so they add nothing.
		height_second = UIConstants.top_border_height
				+ UIConstants.general_row_padding
				+ this.title_layout.getHeight()
				+ UIConstants.title_bottom_margin + text_layout.getHeight()
				+ UIConstants.screen_default_left_padding
				+ this.interest_layout.getHeight()
				+ UIConstants.general_row_padding
				+ UIConstants.bottom_border_height;

		if (height_second <= height_small) {
			height_second = height_small;
		}

		return height_second;
	}

	private int getTimeTextTop() {
		return getTextTop() + text_layout.getHeight()
				+ UIConstants.screen_default_left_padding;
	}
	
	@Override
	public Object getData() {
		return data;
	}

	@Override
	public void onFocus() {

	}

	@Override
	public void setTop_offset(int top_offset) {
		super.setTop_offset(top_offset);

		// Adds two click areas in list coordinates, both shifted by top_offset: the avatar column
		// from the row's left edge down to the avatar's bottom, with id 1, and the full row, with
		// id 6. Each call appends both to the inherited rectangles list.
		Rect avatarRect = new Rect(0, 0, UIConstants.general_row_padding
				+ UIConstants.avatar_size, UIConstants.top_border_height
				+ UIConstants.general_row_padding + UIConstants.avatar_size);
		avatarRect.offset(0, top_offset);

		rectangles.add(new ClickableRectangle(avatarRect, 1));

		Rect bodyRect = new Rect(0, 0, outerWidth, getItemHeight());
		bodyRect.offset(0, top_offset);

		rectangles.add(new ClickableRectangle(bodyRect, 6));
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return null;
	}
}
