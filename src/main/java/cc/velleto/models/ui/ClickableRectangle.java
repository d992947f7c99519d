/*
 * Bundles a Rect with an integer mode and a color value; the two-argument constructor leaves color
 * at the transparent color resource id.
 */
package cc.velleto.models.ui;

import android.graphics.Rect;

public class ClickableRectangle {

    public Rect rectangle;
    public int mode = 0;
    public int color = android.R.color.transparent;

    public ClickableRectangle(Rect rect, int mode) {
        this.rectangle = rect;
        this.mode = mode;
    }

    public ClickableRectangle(Rect rect, int mode, int color) {
        this.rectangle = rect;
        this.mode = mode;
        this.color = color;
    }
}
