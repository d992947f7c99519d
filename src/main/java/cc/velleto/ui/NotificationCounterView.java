/*
 * Draws one cached bitmap centred in the view and sizes the view to that bitmap plus equal
 * padding, so the total height comes out at about UIConstants.header_height. Both constructors
 * call init, which loads the bitmap and sets up a bold, black, centred text paint and a
 * StaticLayout for the current count. onMeasure and onDraw both read the bitmap, so init has to
 * run before the view is measured or drawn.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

public class NotificationCounterView extends View {

    /**
     * Taken from GlobalBitmapCache, so this view shares the instance and does not own it; its size
     * drives both the measured size and the drawing position.
     */
    private Bitmap notificationCounterBitmap;
    private int notification_count = 0;

    private final TextPaint notification_count_paint =
            new TextPaint();
    private StaticLayout count_layout;

    public NotificationCounterView(Context context) {
        super(context);
        init();
    }

    public NotificationCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        GlobalBitmapCache globalBitmapCache = GlobalBitmapCache.getInstance(getContext());
        notificationCounterBitmap = globalBitmapCache.get(R.drawable.notification_counter);
        notification_count_paint.setColor(Color.BLACK);
        notification_count_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
        notification_count_paint
                .setTextSize(
                        getContext().getResources().getDimensionPixelSize(R.dimen.notification_counter_title_text));
        notification_count_paint.setTextAlign(Paint.Align.CENTER);
        // Rounds the measured text width up so the layout is never narrower than the text; with
        // the starting count of 0 this measures "0".
        int text_width = (int) Math.ceil(notification_count_paint.measureText(String.valueOf(notification_count)));
        count_layout = new StaticLayout(String.valueOf(notification_count),
                notification_count_paint, text_width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw image itself
        float left = 1.0f * getWidth() / 2 - 1.0f * notificationCounterBitmap.getWidth() / 2;
        // Centres the bitmap: a 100x60 view with a 40x20 bitmap gives left 30 and top 20; the 1.0f
        // factors keep the halves fractional, so odd sizes land on half pixels.
        float top = 1.0f * getHeight() / 2 - 1.0f * notificationCounterBitmap.getHeight() / 2;
        canvas.drawBitmap(notificationCounterBitmap, left, top,
                UIConstants.default_image_paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced below, so the parent's measure specs never change the
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division: header 48 and bitmap 30 give padding 9 and height 48, but an odd gap
        // such as 48 and 31 gives padding 8 and height 47; a bitmap taller than the header makes
        // the padding negative.
        int padding = (UIConstants.header_height - notificationCounterBitmap.getHeight()) / 2;
        setMeasuredDimension(notificationCounterBitmap.getWidth() + padding * 2,
                notificationCounterBitmap.getHeight() + padding * 2);
    }
}
