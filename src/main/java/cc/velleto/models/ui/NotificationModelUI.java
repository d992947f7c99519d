/*
 * Draws one notification as a list row, with its icon on the left, wrapped text beside it, a small
 * arrow at the right edge, and a background and borders that change with selection. The
 * constructor reads the action, icon and text from the notification once. `initText` must run
 * before `getItemHeight`, `draw` or `setTop_offset`, because they all read `text_layout` and
 * `title_top`, which only `initText` sets. `setTop_offset` then registers a whole-row click
 * rectangle at the row's position in the list.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class NotificationModelUI extends Item {

    /**
     * Built in `initText` for the width it is given; it stays null until then.
     */
    private StaticLayout text_layout;
    private String text;
    private Bitmap image;
    private Runnable action;
    /**
     * Vertical offset that centres the text block in the row, set in `initText`.
     */
    private int title_top;
    private TextPaint paint = new TextPaint();
    private AbstractNotification notification;

    public NotificationModelUI(Context context, AbstractNotification notification) {
        super(context);
        this.notification = notification;
        this.action = notification.getAction(context);
        this.image = notification.getNotificationIcon(context);
        this.text = notification.getNotificationText(context);
        // A null notification text becomes an empty string, so `StaticLayout` always gets a
        // non-null source.
        if (text == null) {
            text = new String();
        }
    }

    @Override
    public int getTitleLeft() {
        // The text starts one padding from the left edge, then the icon's width, then one more
        // padding gap.
        return UIConstants.screen_default_left_padding_unresized * 2 + image.getWidth();
    }

    @Override
    public int getTitleTop() {
        return title_top;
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
        // Rows with more than one line of text take their height from the text. Single-line rows
        // take it from the icon. Example: two lines with a layout height of 60 and a padding of 10
        // give 60 + 20 = 80.
        int rows = text_layout.getLineCount();
        int item_height;
        if (rows > 1) {
            item_height = text_layout.getHeight() + UIConstants.screen_default_left_padding * 2;
        } else {
            item_height = image.getHeight() + UIConstants.screen_default_left_padding * 2;
        }
        return item_height;
    }

    @Override
    public void draw(Canvas canvas, int w, boolean selected) {
        // The shared static paints are recoloured before each use. When the row is selected, its
        // borders use the selection colour, so they merge with the background.
        if (selected) {
            UIConstants.default_bg_paint.setColor(UIConstants.selected_bg_color);
            canvas.drawRect(0, 0, w, getItemHeight(), UIConstants.default_bg_paint);
            UIConstants.border_paint.setColor(UIConstants.selected_bg_color);
            canvas.drawRect(0, 0, w, UIConstants.top_border_height, UIConstants.border_paint);
            canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, w, getItemHeight(), UIConstants.border_paint);
        } else {
            UIConstants.default_bg_paint.setColor(UIConstants.default_bg_color);
            canvas.drawRect(0, 0, w, getItemHeight(), UIConstants.default_bg_paint);
            UIConstants.border_paint.setColor(UIConstants.top_border_color);
            canvas.drawRect(0, 0, w, UIConstants.top_border_height, UIConstants.border_paint);
            UIConstants.border_paint.setColor(UIConstants.bottom_border_color);
            canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, w, getItemHeight(), UIConstants.border_paint);
        }

        Rect icon_rect = new Rect();
        icon_rect.left = UIConstants.screen_default_left_padding_unresized;
        // The icon is centred vertically. A row 80 high with an icon 40 high puts the icon's top
        // at 40 - 20 = 20.
        icon_rect.top = getItemHeight() / 2 - image.getHeight() / 2;
        icon_rect.right = icon_rect.left + image.getWidth();
        icon_rect.bottom = icon_rect.top + image.getHeight();

        Bitmap arrow_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.arrow_dark_small);

        // The arrow is anchored to the right edge minus the padding, and its left side comes from
        // the bitmap's width.
        Rect arrow_rect = new Rect();
        arrow_rect.right = w - UIConstants.screen_default_left_padding_unresized;
        arrow_rect.top = getItemHeight() / 2 - arrow_bitmap.getHeight() / 2;
        arrow_rect.bottom = arrow_rect.top + arrow_bitmap.getHeight();
        arrow_rect.left = arrow_rect.right - arrow_bitmap.getWidth();

        canvas.drawBitmap(image, null, icon_rect, UIConstants.default_image_paint);
        canvas.drawBitmap(arrow_bitmap, null, arrow_rect, UIConstants.default_image_paint);

        // The translation puts the layout's origin at the text position, and restoring the canvas
        // keeps that shift from affecting later drawing on the canvas.
        int save_count = canvas.save();
        canvas.translate(getTitleLeft(), title_top);
        text_layout.draw(canvas);
        canvas.restoreToCount(save_count);
    }

    @Override
    public void initText(int outerWidth) {
        this.outerWidth = outerWidth;
        // The text width starts as the row width minus four paddings and the arrow's width.
        int width = outerWidth - UIConstants.screen_default_left_padding_unresized * 4 - GlobalBitmapCache.getInstance(context).get(R.drawable.arrow_dark_small).getWidth();
        paint.setTextSize(UIConstants.notification_row_text_size);
        paint.setColor(Color.BLACK);
        paint.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(context));
        paint.setAntiAlias(true);
        paint.setDither(true);
        if (image != null) {
            width -= image.getWidth() - UIConstants.screen_default_left_padding_unresized;
        }
        // Wraps with 1.2x line spacing and with font padding included.
        text_layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true);
        // This must follow the creation of `text_layout`, because `getItemHeight` reads it.
        // Example: a row height of 80 and a text height of 40 give a `title_top` of 20.
        title_top = getItemHeight() / 2 - text_layout.getHeight() / 2;
    }

    public Runnable getRunnable() {
        return action;
    }

    @Override
    public Object getData() {
        return notification;
    }

    @Override
    public ArrayList<ClickableRectangle> getClickRectangles() {
        return rectangles;
    }

    @Override
    public void onFocus() {

    }

    @Override
    public void setTop_offset(int top_offset) {
        super.setTop_offset(top_offset);
        // The click area covers the whole row and is shifted down by `top_offset` into list
        // coordinates. Each call appends another entry to the inherited `rectangles`.
        Rect bodyRect = new Rect(
                0, 0, outerWidth, getItemHeight()
        );
        bodyRect.offset(0, top_offset);
        rectangles.add(new ClickableRectangle(bodyRect, 6));
    }
}
