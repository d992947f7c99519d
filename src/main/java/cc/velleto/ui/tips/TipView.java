/*
 * ImageView that paints a half-transparent black rectangle over its whole area after the image,
 * and never consumes touch events.
 */
package cc.velleto.ui.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TipView extends ImageView {

    private int tip_color;
    private Paint fillPaint;
		
	public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color string is ARGB: alpha 0x80, about half opaque, over black.
        tip_color = Color.parseColor("#80000000");
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(tip_color);
        // Clearing the will-not-draw flag keeps onDraw being called for this view.
        setWillNotDraw(false);
        invalidate();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves each touch to the parent and the views underneath.
		return false;
	}

}
