/*
 * Draws a tooltip overlay that cuts a hole around a target given as a screen position, points an
 * arrow at it, and places a text image above the arrow. init loads the three scaled bitmaps, draw
 * composes them, and dismiss clears each bitmap before the base dismiss; all three are
 * TooltipDialog methods overridden here.
 */
package cc.velleto.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.GlobalBitmapCache;

public class RoomBrandTooltipDialog extends TooltipDialog {
	
	private Bitmap hole;
	private Bitmap arrow;
	private Bitmap tip;
	/**
	 * Only indices 1 and 2 are read, so the array needs at least three entries: location[1] is the
	 * target's top y and location[2] its height.
	 */
	private int[] location;
	
	public RoomBrandTooltipDialog(Context context, int[] location) {
		super(context);
		this.location = location;
	}
	
	@Override
	public void dismiss() {
		clearBitmap(hole);
		clearBitmap(arrow);
		clearBitmap(tip);
		super.dismiss();
	}
	
	@Override
	protected void init() {
		arrow = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.arrow_profile);
		tip = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.brend_text);
		hole = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.hole_room);
		
	}
	
	@Override
	protected void draw(Canvas canvas, int width, int height) {
		// Centres the hole vertically on the target with top = location[1] - (holeHeight/2 -
		// location[2]/2); for example, location[1]=300, location[2]=100 and a 200-pixel hole give
		// top 250.
		canvas.drawBitmap(hole, (width / 2 - hole.getWidth() / 2), location[1] - (hole.getHeight() / 2 - location[2] / 2), UIConstants.default_image_paint);
		// XOR with the hole's rectangle removes it from the clip, so the following fill covers
		// everything except the hole.
		canvas.clipRect(new RectF(width / 2 - hole.getWidth() / 2, location[1] - (hole.getHeight() / 2 - location[2] / 2), width / 2 + hole.getWidth() / 2, location[1] - (hole.getHeight() / 2 - location[2] / 2) + hole.getHeight()), Region.Op.XOR); 
		// Filling with a pixel taken from the hole image makes the dimmed surroundings match that
		// image's own background.
		int pix = hole.getPixel(2, 2);
		canvas.drawColor(pix); 
		// The arrow is anchored at a quarter of the width with its bottom on the hole's top, and
		// the tip is centred with its bottom on the arrow's top.
		canvas.drawBitmap(arrow, width / 4 - arrow.getWidth() / 2, location[1] - (hole.getHeight() / 2 - location[2] / 2) - arrow.getHeight(), UIConstants.default_image_paint);
		canvas.drawBitmap(tip, width / 2 - tip.getWidth() / 2, location[1] - (hole.getHeight() / 2 - location[2] / 2) - arrow.getHeight() - tip.getHeight(), UIConstants.default_image_paint);
	}
}
