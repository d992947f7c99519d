/*
 * Shows a picture with a square crop frame over it that the user drags with one finger, and
 * returns the framed part as a bitmap. onLayout sizes the frame to the view's width and centres it
 * vertically, and initResizeRects derives corner squares from it. onTouch hit-tests those squares
 * and the frame on touch down, then moves the frame on each move event while keeping it inside the
 * view. onDraw dims everything outside the frame. getBitmap copies the frame from the rendered
 * view, while getScaledRect maps it back into the pixels of the bitmap passed to setBitmap.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cc.velleto.R;

public class CropableImageView extends ImageView implements View.OnTouchListener {

	enum Mode {
		DRAG, NONE, DRAG_RESIZE
	}

	enum Resize {
		LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
	}

	private Paint cropPaint = new Paint();
	private Paint cropBorderPaint = new Paint();

	private Paint bgPaint = new Paint();

	private Paint resizePaint = new Paint();

	/**
	 * The crop frame; onLayout and onTouch keep it in view pixels, and the corner squares are
	 * derived from it.
	 */
	private Rect cropRect = new Rect();
	/**
	 * Reused by onDraw for the whole view, so drawing allocates no Rect.
	 */
	private Rect rect = new Rect();

	/**
	 * Half the side of the touch squares at the corners, which are 50 px wide, larger than the 30
	 * px squares built from resizeDrawRectRadius.
	 */
	private int resizeRectRadius = 25;
	private int resizeDrawRectRadius = 15;

	private RectF resizeLeftTop;
	private RectF resizeLeftBottom;
	private RectF resizeRightTop;
	private RectF resizeRightBottom;

	private RectF resizeLeftTopClick;
	private RectF resizeLeftBottomClick;
	private RectF resizeRightTopClick;
	private RectF resizeRightBottomClick;

	private Mode mode = Mode.NONE;
	/**
	 * Last pointer position; a drag updates it on every move, so each step applies only the change
	 * since the previous event.
	 */
	private int startX;
	private int startY;
	private Resize resize;
	/**
	 * Kept for getScaledRect, which crops this bitmap rather than the view's rendering.
	 */
	private Bitmap bitmap;

	/**
	 * Both constructors repeat the same paint setup; registering the view as its own touch
	 * listener is what routes events to onTouch.
	 */
	public CropableImageView(Context context) {
		super(context);

		cropPaint.setColor(0x00000000);
		cropPaint.setStyle(Paint.Style.FILL);

		cropBorderPaint.setStyle(Paint.Style.STROKE);
		cropBorderPaint.setColor(getResources().getColor(
				R.color.subheader_bg_color));
		cropBorderPaint.setStrokeWidth(3);

		bgPaint.setColor(Color.parseColor("#88000000"));
		bgPaint.setStyle(Paint.Style.FILL);

		resizePaint.setColor(getResources().getColor(
				R.color.subheader_bg_color));
		resizePaint.setStyle(Paint.Style.FILL);

		setOnTouchListener(this);
	}

	public CropableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		cropPaint.setColor(0x00000000);
		cropPaint.setStyle(Paint.Style.FILL);

		cropBorderPaint.setStyle(Paint.Style.STROKE);
		cropBorderPaint.setColor(getResources().getColor(
				R.color.subheader_bg_color));
		cropBorderPaint.setStrokeWidth(3);

		bgPaint.setColor(Color.parseColor("#88000000"));
		bgPaint.setStyle(Paint.Style.FILL);

		resizePaint.setColor(getResources().getColor(
				R.color.subheader_bg_color));
		resizePaint.setStyle(Paint.Style.FILL);

		setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Each layout pass makes the frame a square as wide as the view, centred vertically: width
		// 720 and height 1280 give top 280 and bottom 1000. This replaces any position set by
		// setImageBitmap or a drag.
		int size = getWidth();
		cropRect.set(0, getHeight() / 2 - size / 2, size, getHeight() / 2 + size
				/ 2);

		// The corner squares hold copies of cropRect's coordinates, so they must be rebuilt after
		// every change to it.
		initResizeRects();
	}

	private void initResizeRects() {
		// Each square is centred on a frame corner; for example, corner (0, 280) with radius 15
		// gives (-15, 265) to (15, 295).
		resizeLeftTop = new RectF(cropRect.left - resizeDrawRectRadius,
				cropRect.top - resizeDrawRectRadius, cropRect.left
						+ resizeDrawRectRadius, cropRect.top
						+ resizeDrawRectRadius);
		resizeRightTop = new RectF(cropRect.right - resizeDrawRectRadius,
				cropRect.top - resizeDrawRectRadius, cropRect.right
						+ resizeDrawRectRadius, cropRect.top
						+ resizeDrawRectRadius);

		resizeLeftBottom = new RectF(cropRect.left - resizeDrawRectRadius,
				cropRect.bottom - resizeDrawRectRadius, cropRect.left
						+ resizeDrawRectRadius, cropRect.bottom
						+ resizeDrawRectRadius);
		resizeRightBottom = new RectF(cropRect.right - resizeDrawRectRadius,
				cropRect.bottom - resizeDrawRectRadius, cropRect.right
						+ resizeDrawRectRadius, cropRect.bottom
						+ resizeDrawRectRadius);

		resizeLeftTopClick = new RectF(cropRect.left - resizeRectRadius,
				cropRect.top - resizeRectRadius, cropRect.left
						+ resizeRectRadius, cropRect.top + resizeRectRadius);
		resizeRightTopClick = new RectF(cropRect.right - resizeRectRadius,
				cropRect.top - resizeRectRadius, cropRect.right
						+ resizeRectRadius, cropRect.top + resizeRectRadius);

		resizeLeftBottomClick = new RectF(cropRect.left - resizeRectRadius,
				cropRect.bottom - resizeRectRadius, cropRect.left
						+ resizeRectRadius, cropRect.bottom + resizeRectRadius);
		resizeRightBottomClick = new RectF(cropRect.right - resizeRectRadius,
				cropRect.bottom - resizeRectRadius, cropRect.right
						+ resizeRectRadius, cropRect.bottom + resizeRectRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints the background black before the image, so areas the image does not cover show
		// black rather than transparency.
		canvas.drawColor(0xff000000);
		super.onDraw(canvas);

		rect.set(0, 0, getWidth(), getHeight());

		if (mode.equals(Mode.DRAG)) {
			cropBorderPaint.setColor(getResources().getColor(
					R.color.subheader_bg_color));
		} else {
			cropBorderPaint.setColor(getResources().getColor(
					R.color.subheader_bg_color));
		}

		if (mode.equals(Mode.DRAG_RESIZE)) {
			resizePaint.setColor(getResources().getColor(
					R.color.subheader_bg_color));
		} else {
			resizePaint.setColor(getResources().getColor(
					R.color.subheader_bg_color));
		}

		canvas.drawRect(cropRect, cropBorderPaint);
		canvas.drawRect(cropRect, cropPaint);

		// darken everything outside the crop area
		canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
		// The clip is never restored, so this must stay the last drawing in the method; the
		// semi-transparent black covers only the area outside the frame.
		canvas.drawRect(rect, bgPaint);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		Drawable image = getDrawable();
		int width = image.getIntrinsicWidth();
		int height = image.getIntrinsicHeight();
		// Sizes the frame from the image's intrinsic pixels rather than the view: a 400x600 image
		// gives 0,100 to 400,500. onLayout overwrites this whenever layout runs.
		cropRect.set(0, height / 2 - width / 2, width, height / 2 + width / 2);
	}

	/**
	 * Shows the bitmap that getScaledRect crops.
	 */
	public void setBitmap(Bitmap bitmap) {
		// The field is set before the image, so getScaledRect crops the same bitmap that is shown.
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			mode = Mode.NONE;
			break;

		case MotionEvent.ACTION_DOWN:
			// Corner squares are tested before the frame, so a touch near a corner, even inside
			// the frame, picks that corner instead of a drag. On a small frame the order among the
			// corners decides overlaps.
			if (resizeLeftTopClick.contains((int) x, (int) y)) {
				resize = Resize.LEFT_TOP;
				mode = Mode.DRAG_RESIZE;
			} else if (resizeLeftBottomClick.contains((int) x, (int) y)) {
				resize = Resize.LEFT_BOTTOM;
				mode = Mode.DRAG_RESIZE;
			} else if (resizeRightTopClick.contains((int) x, (int) y)) {
				resize = Resize.RIGHT_TOP;
				mode = Mode.DRAG_RESIZE;
			} else if (resizeRightBottomClick.contains((int) x, (int) y)) {
				resize = Resize.RIGHT_BOTTOM;
				mode = Mode.DRAG_RESIZE;
			} else if (cropRect.contains((int) x, (int) y)) {
				mode = Mode.DRAG;
				startX = (int) x;
				startY = (int) y;
			} else {
				mode = Mode.NONE;
			}
			// Every down event records the start point, whichever branch was taken.
			startX = (int) x;
			startY = (int) y;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode.equals(Mode.DRAG)) {
				int diff_x = (int) x - startX;
				int diff_y = (int) y - startY;
				startX = (int) x;
				startY = (int) y;

				// keep the crop area inside the view bounds
				Rect tempRect = new Rect(cropRect);
				// Tests the move on a copy, then shrinks the step by any overshoot: a frame at
				// left 5 moved by -20 would reach -15, so diff_x becomes -20 + 15 = -5 and the
				// frame stops at 0.
				tempRect.offset(diff_x, diff_y);
				if (tempRect.left < 0) {
					diff_x -= tempRect.left;
				}
				if (tempRect.right > getWidth()) {
					diff_x -= tempRect.right - getWidth();
				}
				if (tempRect.top < 0) {
					diff_y -= tempRect.top;
				}
				if (tempRect.bottom > getHeight()) {
					diff_y -= tempRect.bottom - getHeight();
				}

				cropRect.offset(diff_x, diff_y);
				// Keeps the corner squares on the moved frame and schedules a redraw.
				initResizeRects();
				invalidate();
			}
			break;
		}

		// Returning true claims the gesture, so its later MOVE and UP events arrive here.
		return true;
	}

	public Bitmap getBitmap() {
		// Copies from the view's own rendering in view pixels, so the result is at screen
		// resolution and includes what onDraw paints along the frame's edges, such as the border
		// stroke.
		buildDrawingCache();
		Bitmap draw = getDrawingCache();
		int width = Math.abs(cropRect.left - cropRect.right);
		int height = Math.abs(cropRect.bottom - cropRect.top);
		Bitmap result = Bitmap.createBitmap(draw, cropRect.left, cropRect.top,
				width, height);
		return result;
	}

	/**
	 * Crops the framed square from the bitmap given to setBitmap, in the bitmap's own pixels: the
	 * frame is mapped back through the image matrix, so the layout should not stretch the image.
	 */
	public Bitmap getScaledRect() {
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		RectF frame = new RectF(cropRect);
		inverse.mapRect(frame);
		Rect part = new Rect();
		// Rounds the mapped frame to whole bitmap pixels. In the shift below, left -10 and right
		// 90 in a 200-wide bitmap give max(0, 10) + min(0, 110) = 10, moving the frame to 0..100;
		// right 210 gives min(0, -10), a shift of -10.
		frame.round(part);
		// A frame dragged onto the margins around the picture is moved back onto it, so it stays square.
		part.offset(Math.max(0, -part.left) + Math.min(0, bitmap.getWidth() - part.right), Math.max(0, -part.top) + Math.min(0, bitmap.getHeight() - part.bottom));
		// Clips whatever still overhangs after the shift, which remains only when the frame is
		// larger than the bitmap.
		part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
		// The caller recycles the result, which must not be the bitmap still shown.
		return result == bitmap ? bitmap.copy(bitmap.getConfig(), false) : result;
	}
}
