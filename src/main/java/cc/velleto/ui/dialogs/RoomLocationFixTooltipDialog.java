/*
 * Draws a tooltip overlay with a hole around a target screen position, an arrow above the hole and
 * a location text image above the arrow. init loads the scaled bitmaps, draw composes them, and
 * dismiss clears each one before the base dismiss. The layout matches RoomBrandTooltipDialog
 * except for the tip image, and the hole's top is computed once here.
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

public class RoomLocationFixTooltipDialog extends TooltipDialog {
	
	private Bitmap hole;
	private Bitmap arrow;
	private Bitmap tip;
	/**
	 * Only index 1 (the target's top y) and index 2 (its height) are read.
	 */
	private int[] location;
	
	public RoomLocationFixTooltipDialog(Context context, int[] location) {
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
		tip = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.loc_text);
		hole = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.hole_room);
		
	}
	
	@Override
	protected void draw(Canvas canvas, int width, int height) {
		// Centres the hole vertically on the target; for example, location[1]=300, location[2]=60
		// and a 200-pixel hole give top = 300 - (100 - 30) = 230.
		int top = location[1] - (hole.getHeight() / 2 - location[2] / 2);
		canvas.drawBitmap(hole, (width / 2 - hole.getWidth() / 2), top, UIConstants.default_image_paint);
		// XOR excludes the hole rectangle from the clip, so drawColor fills everything but the
		// hole with a colour sampled from the hole image.
		canvas.clipRect(new RectF(width / 2 - hole.getWidth() / 2, top, width / 2 + hole.getWidth() / 2, top + hole.getHeight()), Region.Op.XOR); 
		int pix = hole.getPixel(2, 2);
		canvas.drawColor(pix); 
		// The arrow sits at a quarter of the width directly above the hole, and the tip is centred
		// above the arrow.
		canvas.drawBitmap(arrow, width / 4 - arrow.getWidth() / 2, top - arrow.getHeight(), UIConstants.default_image_paint);
		canvas.drawBitmap(tip, width / 2 - tip.getWidth() / 2, top - arrow.getHeight() - tip.getHeight(), UIConstants.default_image_paint);
	}
}
