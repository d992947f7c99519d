/*
 * Draws a tooltip overlay with five holes: three along the top (500m at the left, 3000m centred,
 * people at the right) and two along the bottom (toolbar wall at the left, toolbar rooms at the
 * right). draw paints the hole images, removes their rectangles from the clip with XOR, and fills
 * everything else with the 500m hole's top-left pixel colour. It then adds arrows and tip images
 * that point into the holes. init loads twelve bitmaps, decoding the holes directly with
 * BitmapFactory and scaling the arrows and tips through GlobalBitmapCache, and dismiss clears all
 * twelve before the base dismiss.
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

public class StreamSecondTooltipDialog extends TooltipDialog {

	private Bitmap hole_500m;
	private Bitmap hole_3000m;
	private Bitmap arrow_500m;
	private Bitmap arrow_3000m;
	private Bitmap hole_people;
	private Bitmap hole_toolbar_wall;
	private Bitmap hole_toolbar_rooms;
	private Bitmap arrow_people;
	private Bitmap tip_stream;
	private Bitmap tip_rooms;
	private Bitmap tip_people;
	private Bitmap tip_stream_text;

	public StreamSecondTooltipDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		clearBitmap(hole_500m);
		clearBitmap(hole_3000m);
		clearBitmap(arrow_500m);
		clearBitmap(arrow_3000m);
		clearBitmap(hole_people);
		clearBitmap(hole_toolbar_wall);
		clearBitmap(hole_toolbar_rooms);
		clearBitmap(arrow_people);
		clearBitmap(tip_rooms);
		clearBitmap(tip_stream);
		clearBitmap(tip_stream_text);
		clearBitmap(tip_people);
		super.dismiss();
	}

	@Override
	protected void init() {
		hole_500m = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.hole_500m);
		hole_3000m = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.hole_3000m);
		arrow_500m = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_arrow_stream_500);
		arrow_3000m = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_arrow_stream_3000);
		hole_people = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.hole_people);
		hole_toolbar_rooms = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.hole_toolbar_rooms);
		hole_toolbar_wall = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.hole_toolbar_wall);
		tip_stream = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_stream);
		tip_rooms = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_rooms);
		tip_people = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_people);
		tip_stream_text = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.tip_stream_text);
		arrow_people = GlobalBitmapCache.scale(getContext().getResources(),
				R.drawable.arrow_people);
	}

	@Override
	protected void draw(Canvas canvas, int width, int height) {
		// Sampled before drawing; this one colour dims everything outside the five holes.
		int pix = hole_500m.getPixel(0, 0);
		canvas.drawBitmap(hole_500m, 0, 0, UIConstants.default_image_paint);
		canvas.drawBitmap(hole_people, width - hole_people.getWidth(), 0,
				UIConstants.default_image_paint);
		// Left x of the centred 3000m hole, reused for its clip rectangle; for example, width 720
		// and a hole 240 wide give 240.
		int hole_300m_center = width / 2 - hole_3000m.getWidth() / 2;
		canvas.drawBitmap(hole_3000m, hole_300m_center, 0,
				UIConstants.default_image_paint);
		// The toolbar holes are anchored to the bottom corners using the height passed into draw.
		canvas.drawBitmap(hole_toolbar_wall, 0, height
				- hole_toolbar_wall.getHeight(), UIConstants.default_image_paint);
		canvas.drawBitmap(hole_toolbar_rooms, width
				- hole_toolbar_rooms.getWidth(), height
				- hole_toolbar_rooms.getHeight(),
				UIConstants.default_image_paint);

		// Each XOR toggles one hole rectangle out of the clip, which relies on the five rectangles
		// not overlapping, since an overlapping area would be toggled back in and filled.
		canvas.clipRect(new RectF(0, 0, hole_500m.getWidth(), hole_500m
				.getHeight()), Region.Op.XOR);
		// The right edge extends one hole width past the canvas; only the on-screen part affects
		// the fill.
		canvas.clipRect(new RectF(width - hole_people.getWidth(), 0, width
				+ hole_people.getWidth(), hole_people.getHeight()), Region.Op.XOR);
		canvas.clipRect(new RectF(hole_300m_center, 0, hole_300m_center
				+ hole_3000m.getWidth(), hole_3000m.getHeight()), Region.Op.XOR);
		canvas.clipRect(new RectF(0, height - hole_toolbar_wall.getHeight(),
				hole_toolbar_wall.getWidth(), height), Region.Op.XOR);
		canvas.clipRect(new RectF(width - hole_toolbar_rooms.getWidth(), height
				- hole_toolbar_rooms.getHeight(), width, height), Region.Op.XOR);
		canvas.drawColor(pix);

		// Each of the three top holes gets an arrow hanging from its bottom edge, centred under
		// it.
		canvas.drawBitmap(arrow_people, width - hole_people.getWidth() / 2
				- arrow_people.getWidth() / 2, hole_people.getHeight(),
				UIConstants.default_image_paint);
		canvas.drawBitmap(arrow_500m, hole_500m.getWidth() / 2
				- arrow_500m.getWidth() / 2, hole_500m.getHeight(),
				UIConstants.default_image_paint);
		canvas.drawBitmap(arrow_3000m, width / 2 - arrow_3000m.getWidth() / 2,
				hole_3000m.getHeight(), UIConstants.default_image_paint);
		// The stream text is left-aligned just below the 3000m arrow.
		canvas.drawBitmap(tip_stream_text, 0, hole_3000m.getHeight()
				+ arrow_3000m.getHeight(), UIConstants.default_image_paint);

		// Places the stream tip with its bottom on the wall hole's top, offset by half the width
		// difference of the two images; for example, a 300-pixel tip and a 100-pixel hole give x =
		// |150 - 50| = 100, and abs keeps x non-negative whichever image is wider.
		canvas.drawBitmap(tip_stream, Math.abs(tip_stream.getWidth() / 2
				- hole_toolbar_wall.getWidth() / 2) + 0, height
				- hole_toolbar_wall.getHeight() - tip_stream.getHeight(),
				UIConstants.default_image_paint);
		// Mirrors the stream tip on the right, with x = width - tipW - |tipW/2 - holeW/2| and the
		// tip's bottom on the rooms toolbar hole's top.
		canvas.drawBitmap(tip_rooms, width - tip_rooms.getWidth()
				- Math.abs(tip_rooms.getWidth() / 2 - hole_toolbar_rooms.getWidth() / 2), height - hole_toolbar_rooms.getHeight() - tip_rooms.getHeight(), UIConstants.default_image_paint);
		
		// Centred horizontally, just below the arrow under the people hole.
		canvas.drawBitmap(tip_people,
				width / 2 - tip_people.getWidth() / 2, hole_people.getHeight()
						+ arrow_people.getHeight(),
				UIConstants.default_image_paint);
	}
}
