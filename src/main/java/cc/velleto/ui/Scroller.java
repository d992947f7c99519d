package cc.velleto.ui;

import android.content.Context;

/**
 * The platform scroller with a vertical fling that starts at 0 and has no bounds; FlingView
 * reads the travelled distance from getCurrY.
 */
public class Scroller extends android.widget.Scroller {

    public Scroller(Context context) {
        super(context);
    }

    public void fling(int velocityY) {
        fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
}
