/*
 * A spacer row, screen_default_left_padding pixels high, painted with the transparent paint. It
 * has no text, data or click areas, so initText does nothing and every coordinate getter returns
 * zero.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import cc.velleto.contracts.UIConstants;

import java.util.ArrayList;

/**
 * Header item for empty space
 * 
 */
public class EmptyItem extends Item {

	public EmptyItem(Context context) {
		super(context);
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
		return 0;
	}

	@Override
	public int getTextLeft() {
		return 0;
	}

	@Override
	public int getItemHeight() {
		return UIConstants.screen_default_left_padding;
	}

	@Override
	public void draw(Canvas canvas, int outerWidth, boolean is_selected) {
		// The rectangle's height equals getItemHeight, so the fill covers exactly the spacer.
		canvas.drawRect(new Rect(0, 0, outerWidth,
				UIConstants.screen_default_left_padding), UIConstants.transparent_paint);
	}

	@Override
	public void initText(int outerWidth) {

	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles() {
		return null;
	}

	@Override
	public void onFocus() {
		
	}

}
