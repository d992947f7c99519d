package cc.velleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells its listener when the soft keyboard shows or hides: the window resizes
 * the layout, so a height that shrinks while the width stays means the keyboard came up.
 */
public class LinearLayoutSoftKeyboardDetect extends LinearLayout {

	public interface KeyboardEventsListener {
		public void onSoftKeyboardShown(boolean isShowing);
	}

	private KeyboardEventsListener listener;

	public LinearLayoutSoftKeyboardDetect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(KeyboardEventsListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && oldh != 0 && w == oldw && h != oldh) {
			listener.onSoftKeyboardShown(h < oldh);
		}
	}
}
