/*
 * Row showing the localized load-more string, centred in a header-height bar, with the whole row
 * clickable. initText must run before draw and setTop_offset: it builds title_layout and the
 * paddings that centre it, and stores the width used for the click rectangle.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class LoadMoreItem extends Item {

	private int left_padding = 0;
	private int top_padding = 0;
	private final String title;
	private final TextPaint mainTextPaint = new TextPaint();

	public LoadMoreItem(Context context) {
		super(context);
		Resources res = context.getResources();
		mainTextPaint.setDither(true);
		mainTextPaint.setAntiAlias(true);
		mainTextPaint.setColor(UIConstants.swipe_text_color);
		mainTextPaint.setTextSize(UIConstants.title_size);
		mainTextPaint.setTypeface(TypefaceManager
				.getHelveticaNeueBoldTypeface(context));
		title = res.getString(R.string.load_more);
	}

	@Override
	public int getTitleLeft() {
		return 0;
	}

	@Override
	public int getTitleTop() {
		return 0;
	}

	@Override
	public int getTextTop() {
		return top_padding;
	}

	@Override
	public int getTextLeft() {
		return left_padding;
	}

	@Override
	public int getItemHeight() {
		// Read from resources on every call, including within initText and draw.
		return context.getResources().getDimensionPixelSize(R.dimen.header_height);
	}

	@Override
	public void draw(final Canvas canvas, final int width,
			final boolean is_selected) {

		/*
		 * Draw the row container.
		 */
		if (is_selected)
			/* Show selected color background */
			UIConstants.default_bg_paint
					.setColor(UIConstants.selected_bg_color);
		else
			/* Show default color background */
			UIConstants.default_bg_paint
					.setColor(UIConstants.screen_bg_color);

		// Draw background container
		canvas.drawRect(0, 0, width, getItemHeight(),
				UIConstants.default_bg_paint);

		// Restores the canvas so the translation does not affect anything drawn after this row.
		canvas.save();
		// Render item text
		canvas.translate(getTextLeft(), getTextTop());
		title_layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public void initText(int width) {
		this.outerWidth = width;
		// The single-line measured width, rounded up, so the layout does not wrap the string
		// because of a fractional width.
		text_width = (int) Math.ceil(mainTextPaint.measureText(title));

		title_layout = new StaticLayout(title, mainTextPaint, text_width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		// Horizontal centring: width 480 with a 120-pixel layout gives 240 - 60 = 180.
		left_padding = width / 2 - title_layout.getWidth() / 2;
		// Vertical centring against the resource-defined row height, the same way.
		top_padding = getItemHeight() / 2 - title_layout.getHeight() / 2;
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {

		return null;
	}

	@Override
	public Object getData() {

		return null;
	}

	@Override
	public int getTop_offset() {
		return super.getTop_offset();
	}
	
	@Override
	public void setTop_offset(int top_offset) {
		super.setTop_offset(top_offset);

		// Each call appends a row-wide click rectangle shifted by top_offset; earlier ones remain.
		Rect bodyRect = new Rect(0, 0, this.outerWidth, getItemHeight());
		bodyRect.offset(0, top_offset);
		rectangles.add(new ClickableRectangle(bodyRect, 6));
	}
	
	
	@Override
	public void onFocus() {

	}

}
