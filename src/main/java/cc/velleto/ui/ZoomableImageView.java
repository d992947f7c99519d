package cc.velleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cc.velleto.utils.ImageTouchCallback;

/**
 * A view that draws one bitmap centred at its default scale, zooms it with two fingers (up to four
 * times the default), pans it with one finger while zoomed, and reports a single tap to its
 * ImageTouchCallback.
 */
public class ZoomableImageView extends View {

	private static final float MAX_ZOOM = 4f;

	private Bitmap bitmap;
	private ImageTouchCallback callback;
	private float defaultScale = 1f;
	private float scale = 1f;
	private float offsetX;
	private float offsetY;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector( context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				scale = Math.max( defaultScale, Math.min( defaultScale * MAX_ZOOM, scale * detector.getScaleFactor() ) );
				invalidate();
				return true;
			}
		} );
		gestureDetector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				return true;
			}
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if( callback != null )
					callback.onImageTouch();
				return true;
			}
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if( scale > defaultScale ) {
					offsetX -= distanceX;
					offsetY -= distanceY;
					invalidate();
				}
				return true;
			}
		} );
	}

	public void setDefaultScale(int defaultScale) {
		this.defaultScale = defaultScale;
		scale = defaultScale;
		invalidate();
	}

	public void setImageTouchCallback(ImageTouchCallback callback) {
		this.callback = callback;
	}

	/**
	 * Shows the bitmap at the default scale, centred. Null clears the view.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		scale = defaultScale;
		offsetX = 0;
		offsetY = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent( event );
		if( !scaleDetector.isInProgress() )
			gestureDetector.onTouchEvent( event );
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if( bitmap == null || bitmap.isRecycled() )
			return;
		// The panned centre may not leave the scaled image.
		float maxX = Math.max( 0, ( bitmap.getWidth() * scale - getWidth() ) / 2 );
		float maxY = Math.max( 0, ( bitmap.getHeight() * scale - getHeight() ) / 2 );
		offsetX = Math.max( -maxX, Math.min( maxX, offsetX ) );
		offsetY = Math.max( -maxY, Math.min( maxY, offsetY ) );
		matrix.reset();
		matrix.postTranslate( -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f );
		matrix.postScale( scale, scale );
		matrix.postTranslate( getWidth() / 2f + offsetX, getHeight() / 2f + offsetY );
		canvas.drawBitmap( bitmap, matrix, paint );
	}
}
