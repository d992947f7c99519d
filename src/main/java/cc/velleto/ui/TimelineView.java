/*
 * A FlingView for a data column that sets an initial content state, STATE_DEFAULT unless one is
 * given, and leaves drawing and touch handling to FlingView, except that a null touch event is
 * turned into a cancel.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import cc.velleto.enums.ContentViewState;
import cc.velleto.models.ui.DataColumn;

public class TimelineView extends FlingView {

	public TimelineView(Context context, DataColumn dataColumn) {
		super(context, dataColumn);
		setState(ContentViewState.STATE_DEFAULT);
	}

	public TimelineView(Context context, DataColumn dataColumn, ContentViewState state) {
		super(context, dataColumn);
		setState(state);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		
		if (ev == null) {
			// a null event is treated as a cancel
			MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			super.onTouchEvent(cancelEvent);
			return true;
		}
		 boolean result = super.onTouchEvent(ev);
		
		 return result;
	}
	
}
