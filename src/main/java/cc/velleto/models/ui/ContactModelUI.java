/*
 * Draws one contact row: the avatar on the left, the display name centred vertically beside it,
 * and an invite button or a check mark on the right, depending on whether the contact is already
 * invited. The constructor fixes the row geometry from UIConstants and picks the avatar. initText
 * must run before draw, because it builds title_layout, text_width, title_top and buttonRect from
 * the outer width. setTop_offset also reads that width. setSend changes the shared ContactInfo,
 * but the shown button only changes on the next initText.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.ContactUtils;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;

public class ContactModelUI extends Item {

	/**
	 * X of the name text: the row padding plus the avatar column plus its right margin.
	 */
	private final int title_left;
	/**
	 * Fixed row height, independent of the name's length.
	 */
	private final int item_height;
	private final TextPaint interest_paint = new TextPaint();
	/**
	 * Set only by initText, once the title layout height is known.
	 */
	private int title_top;
	private final int text_bottom_margin;
	private ContactUtils.ContactInfo data;
	private final int time_text_size;
	private final Paint avatar_paint = new Paint();
	private final Paint avatar_border_paint = new Paint();
	private final Rect bitmapRect;
	private String username = "Anonymous";
	private Bitmap avatar;
	private Bitmap button;
	private Rect buttonRect;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Constructs a ContactModelUI initialized with the contact information and
	 * ready to be drawn onto Canvas.
	 */
	public ContactModelUI(Context context, ContactUtils.ContactInfo contact) {
		super(context);
		this.data = contact;
		// The avatar square sits just below the top border, inset by the row padding. With padding
		// 10, border 1 and avatar 50 it spans (10, 11) to (60, 61).
		bitmapRect = new Rect(UIConstants.general_row_padding,
				UIConstants.top_border_height + UIConstants.general_row_padding,
				UIConstants.general_row_padding + UIConstants.avatar_size,
				UIConstants.top_border_height + UIConstants.general_row_padding
						+ UIConstants.avatar_size);
		title_left = UIConstants.general_row_padding + UIConstants.avatar_size
				+ UIConstants.avatar_right_margin;
		// Vertical stack: top border, padding, avatar, padding, bottom border. With 1, 10, 50, 10
		// and 1 the row is 72 pixels.
		item_height = UIConstants.top_border_height + UIConstants.general_row_padding
				+ UIConstants.avatar_size + UIConstants.general_row_padding
				+ UIConstants.bottom_border_height;

		text_bottom_margin = res.getDimensionPixelSize(
				R.dimen.screen_default_left_padding);
		time_text_size = res.getDimensionPixelSize(R.dimen.stream_time_text);

		avatar_border_paint.setAntiAlias(true);
		avatar_border_paint.setStyle(Paint.Style.FILL);
		avatar_border_paint.setDither(true);

		avatar_paint.setAntiAlias(true);
		avatar_paint.setDither(true);
		// Always replaces the field default, so a missing display name shows as an empty string.
		username = (null == contact.displayName) ? "" : contact.displayName;
		// Without a contact photo, the shared default avatar bitmap from GlobalBitmapCache is
		// drawn instead.
		if (contact.photo == null) {
			avatar = GlobalBitmapCache.getInstance(context)
					.get(R.drawable.default_avatar);
		} else {
			avatar = contact.photo;
		}

	}

	@Override
	public void initText(int outerWidth) {
		this.outerWidth = outerWidth;

		if (!data.is_invited) {
			// show invite button
			button = GlobalBitmapCache.getInstance(context).get(
					R.drawable.invite_button);
		} else {
			// show invited check mark
			button = GlobalBitmapCache.getInstance(context).get(
					R.drawable.check);
		}

		// Set the content width
		if (!data.is_invited) {
			// Not invited: room is reserved for the button and three paddings. With width 480,
			// padding 10, avatar 50, margin 10 and button 80, the text gets 480 - 30 - 50 - 10 -
			// 80 = 310.
			text_width = outerWidth - (UIConstants.screen_default_left_padding * 3)
					- UIConstants.avatar_size - UIConstants.avatar_right_margin
					- button.getWidth();
		} else {
			// Invited branch: only two row paddings and the avatar column are subtracted.
			text_width = outerWidth - (UIConstants.general_row_padding * 2)
					- UIConstants.avatar_size - UIConstants.avatar_right_margin;
		}
		title_layout = new StaticLayout(username, UIConstants.list_title_paint,
				text_width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		// Centres the name vertically. A 72-pixel row with a 20-pixel layout gives 36 - 10 = 26.
		title_top = (item_height / 2) - title_layout.getHeight() / 2;
		// Button is right-aligned one padding from the edge and centred vertically on the row's
		// midline.
		buttonRect = new Rect(
				outerWidth - UIConstants.screen_default_left_padding - button.getWidth(),
				(item_height / 2) - (button.getHeight() / 2), outerWidth
						- UIConstants.screen_default_left_padding, (item_height / 2)
						+ (button.getHeight() / 2));
	}

	@Override
	public void draw(final Canvas canvas, final int width,
			final boolean is_selected) {
		/*
		 * Draw the row container.
		 */

		Paint bg_paint;
		// UIConstants paints are shared between items, so each branch sets the colour before every
		// use.
		if (is_selected) {
			// Show selected color background and borders
			bg_paint = UIConstants.default_bg_paint;
			bg_paint.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, width, getItemHeight(), bg_paint);

			UIConstants.border_paint.setColor(UIConstants.selected_bg_color);
			canvas.drawRect(0, 0, width, UIConstants.top_border_height,
					UIConstants.border_paint);
			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height,
					width, getItemHeight(), UIConstants.border_paint);
		} else {
			bg_paint = UIConstants.default_bg_paint;
			bg_paint.setColor(UIConstants.default_bg_color);

			// Draw background container
			canvas.drawRect(0, 0, width, getItemHeight(), bg_paint);

			// Draw borders
			UIConstants.border_paint.setColor(UIConstants.top_border_color);
			canvas.drawRect(0, 0, width, UIConstants.top_border_height,
					UIConstants.border_paint);

			UIConstants.border_paint.setColor(UIConstants.bottom_border_color);
			canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height,
					width, getItemHeight(), UIConstants.border_paint);
		}

		// Save and restore keep the translation from shifting the avatar and button drawn
		// afterwards.
		int save = canvas.save();
		// Render item text
		canvas.translate(getTitleLeft(), getTitleTop());
		title_layout.draw(canvas);

		canvas.restoreToCount(save);

		// A null source rect scales the whole bitmap into bitmapRect.
		canvas.drawBitmap(avatar, null, bitmapRect, avatar_paint);

		canvas.drawBitmap(button, null, buttonRect, UIConstants.default_image_paint);
	}

	@Override
	public int getTitleLeft() {
		return title_left;
	}

	@Override
	public int getTitleTop() {
		return title_top;
	}

	@Override
	public int getTextTop() {
		// Body text starts below the wrapped name plus text_bottom_margin.
		return getTitleTop() + title_layout.getHeight() + text_bottom_margin;
	}

	@Override
	public int getTextLeft() {
		return title_left;
	}

	@Override
	public int getItemHeight() {
		return item_height;
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return null;
	}

	@Override
	public void onFocus() {

	}

	@Override
	public Object getData() {
		return data;
	}
	
	@Override
	public void setTop_offset(int top_offset) {
		super.setTop_offset(top_offset);

		// Each call appends a full-row rectangle at the new offset; earlier rectangles stay in the
		// list.
		Rect bodyRect = new Rect(0, 0, this.outerWidth, getItemHeight());
		bodyRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(bodyRect, 6));
	}

	/**
	 * Changes the invited flag on the ContactInfo passed to the constructor; call initText again
	 * to swap the button and recompute the text width.
	 */
	public void setSend(boolean send) {
		this.data.is_invited = send;
	}
}
