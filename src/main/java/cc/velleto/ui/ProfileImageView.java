/*
 * Draws the current drawable's bitmap stretched over the whole view, on top of a solid fill whose
 * colour comes from setBackgroundPaintColor. When there is no drawable, nothing at all is drawn.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.velleto.contracts.UIConstants;

public class ProfileImageView extends ImageView {

    private Paint avatarPaint;
    private Paint backgroundPaint;
    /**
     * Reused on every draw rather than allocated in onDraw.
     */
    private final Rect avatarRect;

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        avatarPaint = new Paint();
        avatarRect = new Rect();
        avatarPaint.setAntiAlias(true);
        avatarPaint.setDither(true);
    }
    
    public void setBackgroundPaintColor(int color) {
        // A new Paint starts black, so the fill is black until this is called.
        backgroundPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable targetDrawable = getDrawable();
        if (targetDrawable != null) {
            // Only BitmapDrawable is handled; any other drawable type throws ClassCastException
            // here.
            BitmapDrawable bd = (BitmapDrawable) targetDrawable;
            Bitmap bitmap = bd.getBitmap();
            int width = getWidth();
            int height = getHeight();

            // The fill goes first so transparent parts of the bitmap show the background colour.
            canvas.drawRect(new Rect(0, 0, width, height), backgroundPaint);
            // The bitmap is drawn scaled to fill the whole view area.
            avatarRect.set(0, 0, width, height);
            // A null source rectangle uses the entire bitmap, so its aspect ratio follows the
            // view's.
            canvas.drawBitmap(bitmap, null, avatarRect, avatarPaint);
        }
    }


}
