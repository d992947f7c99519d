/*
 * Draws a full-screen overlay in one colour with two holes, at the top-right corner and centred at
 * the bottom edge, each with an arrow and tip image pointing at it. init, run by the base
 * constructor, loads the bitmaps; draw uses them on each paint; dismiss recycles them before the
 * base class closes the dialog.
 */
package cc.velleto.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.GlobalBitmapCache;

public class StreamTooltipDialog extends TooltipDialog {
	/**
	 * No field initializers here: init runs inside the superclass constructor, and initializers
	 * would afterwards reset the loaded bitmaps to null.
	 */
	private Bitmap tip_nm;
	private Bitmap tip_profile;
	private Bitmap arrow_nm;
	private Bitmap arrow_profile;
	private Bitmap hole_new_message;
	private Bitmap hole_profile;

	public StreamTooltipDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// Recycling frees the bitmaps' memory, so the view cannot be drawn again once this has
		// run.
		clearBitmap(hole_new_message);
		clearBitmap(hole_profile);
		clearBitmap(tip_nm);
		clearBitmap(tip_profile);
		clearBitmap(arrow_profile);
		clearBitmap(arrow_nm);
		super.dismiss();
	}

	@Override
	protected void init() {
		tip_nm = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_nm);
		arrow_nm = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.arrow_nm);
		tip_profile = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_profile);
		arrow_profile = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.arrow_profile);
		hole_new_message = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.hole_new_message);
		hole_profile = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.hole_profile);
	}

	@Override
	protected void draw(Canvas canvas, int width, int height) {
		// The top-left pixel of the hole image supplies the overlay colour that later fills
		// everything outside the two holes.
		int pix = hole_new_message.getPixel(0, 0);

		// Left edge that centres the profile hole, e.g. width 480 and hole width 100 give 240 - 50
		// = 190.
		int width_center = width / 2 - hole_profile.getWidth() / 2;
		/* Рисует отверствия */
		canvas.drawBitmap(hole_new_message, width - hole_new_message.getWidth(),
				0, UIConstants.default_image_paint);
		canvas.drawBitmap(hole_profile, width_center, height
				- hole_profile.getHeight(), UIConstants.default_image_paint);
		/* Вырезаем их из экрана */
		canvas.clipRect(
				new RectF(width - hole_new_message.getWidth(), 0, width,
						hole_new_message.getHeight()), Region.Op.XOR);
		// XOR against the full clip removes each hole rectangle, so drawColor below leaves the
		// hole images visible.
		canvas.clipRect(new RectF(width_center, height
				- hole_profile.getHeight(), width_center
				+ hole_profile.getWidth(), height), Region.Op.XOR);
		/* Заливаем всё вокруг отверстий цветом фона */
		canvas.drawColor(pix);
		/* Рисуем стэйт 1 */
		canvas.drawBitmap(arrow_nm, width - arrow_nm.getWidth(),
				hole_new_message.getHeight(), UIConstants.default_image_paint);
		int left = width / 2 - tip_nm.getWidth() / 2;
		tip_nm.getHeight();
		Rect bitmapRect = new Rect();
		bitmapRect.left = left;
		bitmapRect.right = width / 2 + tip_nm.getWidth() / 2;
		bitmapRect.top = hole_new_message.getHeight() + arrow_nm.getHeight();
		bitmapRect.bottom = bitmapRect.top + tip_nm.getHeight();
		// Halved widths can shrink the stretched tip by a pixel: width 480 and tip width 301 give
		// left 90 and right 390, a 300-pixel box.
		canvas.drawBitmap(tip_nm, null, bitmapRect, UIConstants.default_image_paint);

		/* Рисуем 2 стейт */
		left = width / 2 - arrow_profile.getWidth();
		// The profile arrow ends at the horizontal centre and sits directly above the bottom hole,
		// with its tip stacked above it.
		int top = height - hole_profile.getHeight() - arrow_profile.getHeight();
		canvas.drawBitmap(arrow_profile, left, top,
				UIConstants.default_image_paint);

		left = width / 2 - tip_profile.getWidth() / 2;
		top -= tip_profile.getHeight();
		canvas.drawBitmap(tip_profile, left, top,
				UIConstants.default_image_paint);
	}

}
