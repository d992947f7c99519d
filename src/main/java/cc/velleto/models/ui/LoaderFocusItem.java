/*
 * Draws a loading icon centred in its row and turns it in 30-degree steps. The row height is the
 * icon height plus four default paddings. Animation runs only after setFlingView supplies a view:
 * draw then schedules the next step, which invalidates the view and so triggers the next draw.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;

public class LoaderFocusItem extends Item {
	private Context context;
	/**
	 * Grows by 30 per step and is never reduced; canvas rotation treats it modulo 360.
	 */
	private int updater_rotate_angle = 0;

	private final Paint imagePaint = new Paint();

	/**
	 * Keeps at most one step callback pending between draws.
	 */
	private boolean need_redraw_load_view = true;
	protected boolean is_updating = false;

	private Bitmap bitmap;

	public LoaderFocusItem(Context context) {
		super(context);
		this.context = context;

		imagePaint.setAntiAlias(true);
		bitmap = GlobalBitmapCache.getInstance(context)
				.get(R.drawable.loading_icon);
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

		// With padding 10 and a 40-pixel icon: 40 + 40 = 80.
		return UIConstants.screen_default_left_padding * 4 + bitmap.getHeight();
	}

	@Override
	public void draw(final Canvas canvas, int width, boolean is_selected) {
		Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(
				R.drawable.loading_icon);
		/* Rotate Updater */
		int c = canvas.save();
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = width;
		rect.bottom = getItemHeight();

		// Rotating about the row centre while drawing the icon centred there makes it spin in
		// place.
		canvas.rotate(updater_rotate_angle, rect.exactCenterX(),
				rect.exactCenterY());
		canvas.drawBitmap(bitmap, rect.exactCenterX() - bitmap.getWidth() / 2,
				rect.exactCenterY() - bitmap.getHeight() / 2, imagePaint);
		// Undoes the rotation so later drawing on this canvas is unaffected.
		canvas.restoreToCount(c);

		// While a view is attached, a draw posts a callback after 100 ms (unless one is pending)
		// that adds 30 degrees and invalidates the view. That gives about ten steps per second, one full turn per 12
		// steps.
		if (need_redraw_load_view && view != null) {
			/* Post callback for next repaint */
			need_redraw_load_view = false;
			final LoaderFocusItem that = this;
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					that.updater_rotate_angle += 30;
					that.view.invalidate();
					// Re-armed only when the step runs, so if no further draw occurs, no more
					// steps are scheduled.
					need_redraw_load_view = true;
				}
			}, 100);
		}
	}

	public void setUpdating(boolean is_updating) {
		this.is_updating = is_updating;
	}

	@Override
	public void initText(int width) {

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
