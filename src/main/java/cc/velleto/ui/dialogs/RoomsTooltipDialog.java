/*
 * Draws a tooltip overlay with a single hole in the top-right corner. The rest of the screen is
 * filled with the hole image's top-left pixel colour, an arrow hangs under the hole and a tip
 * image is centred below the arrow. init loads the three images, and dismiss clears them before
 * the base dismiss.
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

public class RoomsTooltipDialog extends TooltipDialog {
	private Bitmap arrow_nr;
	private Bitmap hole_new_room;
	private Bitmap tip_nr;

	public RoomsTooltipDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		clearBitmap(arrow_nr);
		clearBitmap(hole_new_room);
		clearBitmap(tip_nr);
		super.dismiss();
	}

	@Override
	protected void init() {
		tip_nr = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_nr);
		arrow_nr = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.arrow_people);
		// Decoded directly with BitmapFactory, unlike the arrow and tip, which go through
		// GlobalBitmapCache.scale.
		hole_new_room = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.hole_new_message);

	}

	@Override
	protected void draw(Canvas canvas, int width, int height) {
		int pix = hole_new_room.getPixel(0, 0);

		canvas.drawBitmap(hole_new_room, width - hole_new_room.getWidth(), 0,
				UIConstants.default_image_paint);
		// XOR removes the hole rectangle from the clip, so drawColor leaves the hole image
		// visible.
		canvas.clipRect(new RectF(width - hole_new_room.getWidth(), 0, width,
				hole_new_room.getHeight()), Region.Op.XOR);
		canvas.drawColor(pix);

		// x = width - arrowW/2 - holeW/2 centres the arrow under the hole; for example, width 720,
		// a 160-pixel hole and a 40-pixel arrow give x = 620.
		canvas.drawBitmap(arrow_nr, width - arrow_nr.getWidth() / 2
				- hole_new_room.getWidth() / 2, hole_new_room.getHeight(),
				UIConstants.default_image_paint);
		canvas.drawBitmap(tip_nr, width / 2 - tip_nr.getWidth() / 2,
				hole_new_room.getHeight() + arrow_nr.getHeight(),
				UIConstants.default_image_paint);
	}
}
