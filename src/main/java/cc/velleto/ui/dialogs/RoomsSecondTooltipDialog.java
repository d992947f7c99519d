/*
 * Draws a tooltip overlay with three holes along the top edge: 500m at the left, 3000m centred and
 * active at the right. draw first paints the hole images, then removes their rectangles from the
 * clip with XOR and fills the rest with a colour sampled from the 500m hole. Arrows and tip images
 * are then drawn pointing into the holes. init loads the eight bitmaps, and dismiss clears each of
 * them before the base dismiss.
 */
package cc.velleto.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.GlobalBitmapCache;

public class RoomsSecondTooltipDialog extends TooltipDialog {
	private Bitmap hole_500m;
	private Bitmap hole_3000m;
	private Bitmap hole_active;
	private Bitmap arrow_500m;
	private Bitmap arrow_3000m;
	private Bitmap arrow_rooms;
	private Bitmap tip_rooms;
	private Bitmap tip_rooms_text;
	
	public RoomsSecondTooltipDialog(Context context) {
		super(context);
	}
	
	@Override
	public void dismiss() {
		clearBitmap(hole_500m);
		clearBitmap(hole_3000m);
		clearBitmap(hole_active);
		clearBitmap(arrow_500m);
		clearBitmap(arrow_3000m);
		clearBitmap(arrow_rooms);
		clearBitmap(tip_rooms);
		clearBitmap(tip_rooms_text);
		super.dismiss();
	}
	
	@Override
	protected void init() {
		// The three hole images are decoded directly with BitmapFactory, while the arrows and tips
		// go through GlobalBitmapCache.scale.
		hole_500m = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hole_500m);
		hole_3000m = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hole_3000m);
		arrow_500m = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.tip_arrow_stream_500);
		arrow_3000m = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.tip_arrow_stream_3000);
		hole_active = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hole_people);
		tip_rooms = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.tip_active);
		tip_rooms_text = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.tip_rooms_text);
		arrow_rooms = GlobalBitmapCache.scale(getContext().getResources(), R.drawable.arrow_people);
	}
	
	@Override
	protected void draw(Canvas canvas, int width, int height) {
		// Sampled before any drawing; the top-left pixel of hole_500m becomes the dim colour
		// painted around all three holes.
		int pix = hole_500m.getPixel(0, 0);
		
		// For example, with width 720 and a 3000m hole 200 pixels wide, the holes land at x=0, at
		// x=720 minus the active hole's width, and at x=260.
		canvas.drawBitmap(hole_500m, 0, 0, UIConstants.default_image_paint);
		canvas.drawBitmap(hole_active, width - hole_active.getWidth(), 0, UIConstants.default_image_paint);
		int hole_300m_center = width / 2 - hole_3000m.getWidth() / 2;
		canvas.drawBitmap(hole_3000m, hole_300m_center, 0, UIConstants.default_image_paint);
		// Each XOR clip toggles one hole rectangle out of the region, so as long as the rectangles
		// don't overlap, drawColor paints only around them.
		canvas.clipRect(new RectF(0, 0, hole_500m.getWidth(), hole_500m.getHeight()), Region.Op.XOR); 
		// The right edge, width plus the hole width, lies past the canvas; only the on-screen part
		// of the active hole is excluded, which is the whole visible hole.
		canvas.clipRect(new RectF(width - hole_active.getWidth(), 0, hole_active.getWidth() + width, hole_active.getHeight()), Region.Op.XOR);
		canvas.clipRect(new RectF(hole_300m_center, 0, hole_3000m.getWidth() + hole_300m_center, hole_3000m.getHeight()), Region.Op.XOR);
		canvas.drawColor(pix); 
		
		// The arrows hang from the bottoms of the 500m and 3000m holes, each centred under its
		// hole, and the rooms text is left-aligned directly below the 3000m arrow.
		canvas.drawBitmap(arrow_500m, hole_500m.getWidth() / 2 - arrow_500m.getWidth() / 2, hole_500m.getHeight(), UIConstants.default_image_paint);
		canvas.drawBitmap(arrow_3000m, width / 2 - arrow_3000m.getWidth() / 2, hole_3000m.getHeight(), UIConstants.default_image_paint);
		canvas.drawBitmap(tip_rooms_text, 0, hole_3000m.getHeight() + arrow_3000m.getHeight(), UIConstants.default_image_paint);
		
		// Centred under the active hole at the right edge; tip_rooms is then centred on the screen
		// just below this arrow.
		canvas.drawBitmap(arrow_rooms, width - hole_active.getWidth() / 2 - arrow_rooms.getWidth() / 2, hole_active.getHeight(), UIConstants.default_image_paint);
		canvas.drawBitmap(tip_rooms, width / 2 - tip_rooms.getWidth() / 2, hole_active.getHeight() + arrow_rooms.getHeight(), UIConstants.default_image_paint);
	}
}
