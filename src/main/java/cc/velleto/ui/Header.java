/*
 * Draws a horizontal strip of titles on a vertical gradient, with the selected title centred over
 * a wide indicator bar and its neighbours repeated to either side, and animates the strip between
 * titles. Callers add at least three titles, then call init, which sets up the paints and the
 * gradient and builds text layouts from the first three. Finger movement arrives through scroll_by
 * and shifts x_offset. onPositionChanged, onUp and the fling methods then start FlingRunnable,
 * which animates x_offset with a Scroller. When a move to a neighbour finishes, FlingRunnable
 * rotates the three titles and zeroes x_offset, so the strip rests on the new title.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Scroller;
import android.widget.ViewFlipper;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.Logger;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class Header extends ViewFlipper {

	private int view_center;
	private int right_border;
	private int left_border;
	/**
	 * Target selection reported by onPositionChanged; onUp compares it with position to choose a
	 * direction, and FlingRunnable.stop copies it into position.
	 */
	private int new_position;
	private int position;

	private ArrayList<String> titles = new ArrayList<String>();
	private boolean isScrolling = false;
	/**
	 * Widest title added so far; it sets how far from the edges onDraw places the side titles.
	 */
	private float title_max_width = 0;

	private FlingRunnable flingRunnable;
	/**
	 * Distance in pixels between neighbouring title slots, recomputed on each draw.
	 */
	private int x_diff;

	private int top_gradient_color;
	private int bottom_gradient_color;

	/**
	 * Horizontal shift applied to every drawn title.
	 */
	private int x_offset = 0;
	private int center_of_view;

	private boolean position_changed = false;

	// scroll coeficients
	private float left_scroll_coefficient;
	private float right_scroll_coefficient;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Header(Context context) {
		this(context, null);
	}

	public void setContainerPosition(int position) {
		this.position = position;
	}

	/**
	 * Must follow at least three addTitle calls, since preDraw reads the first three titles.
	 */
	public void init(int selection) {
		position = selection;

		flingRunnable = new FlingRunnable();

		// ViewFlipper, being a ViewGroup, skips onDraw unless this flag is cleared.
		this.setWillNotDraw(false);
		bg_paint.setStyle(Paint.Style.FILL);

		indicator_paint.setStyle(Paint.Style.FILL);
		indicator_paint.setColor(UIConstants.range_indicator_color);

		text_paint.setTextAlign(Paint.Align.CENTER);
		text_paint.setColor(Color.WHITE);
		text_paint.setTextSize(UIConstants.radius_text_size);
		text_paint.setAntiAlias(true);
		text_paint.setDither(true);
		text_paint.setTypeface(TypefaceManager
				.getHelveticaNeueBoldTypeface(getContext()));

		top_gradient_color = getResources().getColor(
				R.color.radiusbar_gradient_top_color);
		bottom_gradient_color = getResources().getColor(
				R.color.radiusbar_gradient_bottom_color);

		// The gradient spans the height the view has at the moment init runs.
		gradient = new LinearGradient(0.0f, 0.0f, 0, this.getHeight(),
				top_gradient_color, bottom_gradient_color, Shader.TileMode.MIRROR);

		requestLayout();

		preDraw();
	}

	/**
	 * Creates text layouts for the first three titles
	 */
	public void preDraw() {
		int text_width = (int) Math.ceil(text_paint.measureText(titles.get(0)));

		left_text_layout = new StaticLayout(titles.get(0), text_paint,
				text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		text_width = (int) Math.ceil(text_paint.measureText(titles.get(1)));

		text_layout = new StaticLayout(titles.get(1), text_paint, text_width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		// text_paint is shared, so this colour applies to the third layout and to every title
		// drawn later in onDraw.
		text_paint.setColor(UIConstants.range_view_inactive_text_color);

		text_width = (int) Math.ceil(text_paint.measureText(titles.get(2)));

		right_text_layout = new StaticLayout(titles.get(2), text_paint,
				text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		this.invalidate();
	}

	public void addTitle(String title) {
		titles.add(title.toUpperCase());

		float width = text_paint.measureText(title);
		if (width > title_max_width) {
			title_max_width = width;
		}
	}

	// move all titles so that we can see the next one on the right
	public void nextTitle() {
		// Rotates left: [A, B, C] becomes [B, C, A], so the former right title is centred. Only
		// the first three entries are kept.
		ArrayList<String> temp = new ArrayList<String>();
		temp.add(titles.get(1));
		temp.add(titles.get(2));
		temp.add(titles.get(0));
		titles = temp;
		this.invalidate();
	}

	// move all titles so that we can see the previous title on the left
	public void prevTitle() {
		// Rotates right: [A, B, C] becomes [C, A, B].
		ArrayList<String> temp = new ArrayList<String>();
		temp.add(titles.get(2));
		temp.add(titles.get(0));
		temp.add(titles.get(1));
		titles = temp;
		this.invalidate();
	}

	public void startDrag() {
	}

	public void endDrag() {
	}

	public void scroll_by(float x) {
		Logger.debug("scroll by");
		isScrolling = true;
		// Titles move half as far as the finger, in the opposite direction. The int compound
		// assignment truncates, so x = 7 from an offset of 0 gives -3.
		x_offset -= 0.5f * x;
		this.invalidate();
	}

	public void redraw(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		bg_paint.setShader(gradient);

		// reset view center
		view_center = width / 2;

		// set default center of the view
		center_of_view = view_center;

		// position spaces dynamically through the screen depending on the
		// length of the biggest title
		left_border = (int) (UIConstants.screen_default_left_padding * 3 + title_max_width / 2);
		right_border = (int) (width - UIConstants.screen_default_left_padding
				* 3 - title_max_width / 2);

		// Neighbouring slots are x_diff apart. With width 720, a padding of 10 and a widest title
		// of 200, left_border is 130, right_border 590 and x_diff 230, so titles sit at -100, 130,
		// 360, 590 and 820 before x_offset is added.
		x_diff = center_of_view - left_border;

		contentRect.right = width;
		contentRect.bottom = height;

		canvas.drawPaint(bg_paint);

		// From here on, width is a third of the view, the size of the active indicator bar drawn
		// last.
		width = this.getWidth() / 3;

		// The five calls draw titles 2, 0, 1, 2, 0 from left to right, so the side titles repeat
		// past each border and a shift of one slot still shows a full strip.
		canvas.drawText(
				titles.get(2),
				left_border - x_diff + x_offset,
				UIConstants.range_view_top_padding_un_resized
						+ UIConstants.range_view_text_size_un_resized,
				this.text_paint);

		canvas.drawText(
				titles.get(0),
				left_border + x_offset,
				UIConstants.range_view_top_padding_un_resized
						+ UIConstants.range_view_text_size_un_resized,
				this.text_paint);
		// draw text
		canvas.drawText(
				titles.get(1),
				view_center + x_offset,
				UIConstants.range_view_top_padding_un_resized
						+ UIConstants.range_view_text_size_un_resized,
				this.text_paint);

		canvas.drawText(
				titles.get(2),
				right_border + x_offset,
				UIConstants.range_view_top_padding_un_resized
						+ UIConstants.range_view_text_size_un_resized,
				this.text_paint);

		canvas.drawText(
				titles.get(0),
				right_border + x_diff + x_offset,
				UIConstants.range_view_top_padding_un_resized
						+ UIConstants.range_view_text_size_un_resized,
				this.text_paint);

		// draw layout for spaces between spans
		canvas.drawRect(
				new Rect(0, this.getHeight()
						- UIConstants.range_indicator_height_small_un_resized,
						this.getWidth(), this.getHeight()), indicator_paint);

		// draw layout of active span
		canvas.drawRect(
				new Rect(this.getWidth() / 2 - width / 2, this.getHeight()
						- UIConstants.range_indicator_height_large_un_resized,
						this.getWidth() / 2 + width / 2, this.getHeight()),
				indicator_paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Height is fixed by the constants; only the width comes from the parent's measure spec.
		int height = UIConstants.range_view_top_padding_un_resized
				+ UIConstants.range_view_bottom_padding_un_resized
				+ UIConstants.range_view_text_size_un_resized;
		this.setMeasuredDimension(this.getMeasuredWidth(), height);
	}

	public void scrollBack() {
	}

	public void fling() {

		// startUsingDistance(d) leaves x_offset reduced by d, so this ends with x_offset at
		// view_center minus half the widest title.
		float halfTitleWidth = title_max_width / 2f;
		float viewCenterX = view_center;
		float diff = viewCenterX - halfTitleWidth;
		flingRunnable.scroll = false;
		flingRunnable.stop();
		flingRunnable.startUsingDistance((int) (-(diff - x_offset)));

	}

	public void flingLeft() {
		Logger.debug("fling right");
		// Acts only if scroll_by has run since the last fling. It ends with x_offset at +x_diff,
		// one slot to the right; when x_offset was below x_diff, dest is negative and stop calls
		// prevTitle.
		if (isScrolling) {
			flingRunnable.scroll = false;
			isScrolling = false;
			flingRunnable.stop();
			flingRunnable.fling = true;
			position = new_position;
			flingRunnable.startUsingDistance(-(x_diff - x_offset));
		}
	}

	public void flingRight() {
		Logger.debug("fling right");
		// Mirrors flingLeft: x_offset ends at -x_diff, and a positive dest makes stop call
		// nextTitle. Resetting x_offset to 0 after that rotation shows the same picture.
		if (isScrolling) {
			flingRunnable.scroll = false;
			isScrolling = false;
			flingRunnable.stop();
			flingRunnable.fling = true;
			position = new_position;
			flingRunnable.startUsingDistance(x_diff + x_offset);
		}
	}

	public void onDown(int selected_position) {
	}

	public void onUp(int selected_position) {

		Logger.debug("on up");
		// For the same selection, x_offset animates back to 0 with no rotation. For a higher
		// selection it ends one slot to the left and the scroll flag makes stop call nextTitle;
		// for a lower selection it ends one slot to the right.
		if (new_position == position) {
			// scroll back
			int diff = x_offset;
			flingRunnable.fling = false;
			flingRunnable.scroll = false;
			flingRunnable.startUsingDistance(diff);
		} else if (new_position > position) {
			// right
			int diff = x_diff + x_offset;
			flingRunnable.fling = false;
			flingRunnable.scroll = true;
			flingRunnable.startUsingDistance(diff);
		} else if (new_position < position) {
			// left
			int diff = x_offset - x_diff;
			flingRunnable.fling = false;
			flingRunnable.scroll = true;
			flingRunnable.startUsingDistance(diff);
		}
	}

	public void onFling() {
		startScrollBack();

	}

	private void startScrollBack() {
		int diff = x_offset;
		flingRunnable.startUsingDistance(diff);
	}

	public void onPositionChanged(int selected_position) {
		Logger.debug("position changed");
		new_position = selected_position;
	}

	private class FlingRunnable implements Runnable {
		private int mLastFlingX;
		public boolean fling = false;
		public boolean scroll = false;
		/**
		 * Distance of the running animation; its sign picks which way stop rotates the titles.
		 */
		private int dest = 0;
		/**
		 * Scroller position already applied to x_offset, so each frame adds only the change since
		 * the previous one.
		 */
		private int last_scroll_x = 0;
		private Scroller mScroller;

		public FlingRunnable() {
			mScroller = new Scroller(getContext());
		}

		public void stop(boolean scrollIntoGaps) {
			Header.this.removeCallbacks(this);
			Header.this.position = new_position;
			is_animating = false;
		}

		/**
		 * Rotates only when fling or scroll is set and dest is non-zero, then clears whichever
		 * flag was set. In every case it copies new_position into position and cancels any pending
		 * frame.
		 */
		public void stop() {
			if (fling == true) {
				if (dest > 0) {
					nextTitle();
				} else if (dest < 0) {
					prevTitle();
				}

				x_offset = 0;
				dest = 0;
				fling = false;
			}
			if (scroll == true) {
				if (dest > 0) {
					nextTitle();
				} else if (dest < 0) {
					prevTitle();
				}
				x_offset = 0;
				dest = 0;
				scroll = false;
			}

			Header.this.removeCallbacks(this);
			Header.this.position = new_position;
			is_animating = false;
		}

		private void startCommon() {
			Header.this.removeCallbacks(this);
		}

		public void startUsingDistance(int distance) {
			// A zero distance starts nothing and leaves the flags and position unchanged.
			if (distance == 0)
				return;
			is_animating = true;
			dest = distance;
			last_scroll_x = 0;
			// The Scroller's x runs from 0 to -distance over 100 ms; for example, distance 230
			// from x_offset 0 walks x_offset down to -230.
			mScroller.startScroll(0, 0, -distance, 0, 100);
			// Frames run on the UI thread through post, and each run reschedules itself until the
			// Scroller finishes.
			Header.this.post(this);
		}

		private void endFling(boolean scrollIntoSlots) {
			mScroller.forceFinished(true);
		}

		@Override
		public void run() {
			Scroller scroller = mScroller;
			boolean more;
			int x = 0;

			// A finished Scroller ends through stop, which is where any pending rotation happens.
			if (scroller.isFinished()) {
				stop();
				last_scroll_x = 0;
			} else {
				more = scroller.computeScrollOffset();
				if (!more) {
					stop();
					last_scroll_x = 0;
				} else {
					x = scroller.getCurrX();

					x_offset += x - last_scroll_x;

					last_scroll_x = x;

					Header.this.invalidate();

					Header.this.post(this);
				}
			}
		}
	}

	/**
	 * Built by preDraw from the first three titles.
	 */
	public StaticLayout right_text_layout;
	public StaticLayout text_layout;
	public StaticLayout left_text_layout;

	public final Paint bg_paint = new Paint();
	public final TextPaint text_paint = new TextPaint();
	public final Paint indicator_paint = new Paint();

	private LinearGradient gradient;
	private boolean is_animating = false;
	private final Rect contentRect = new Rect();

}
