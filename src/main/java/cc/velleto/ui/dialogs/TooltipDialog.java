/*
 * Base class for full-screen translucent tooltip dialogs: the constructor runs the subclass's
 * init, then shows one view that hands painting to the subclass's draw and closes the dialog on
 * any tap, after which the listener, if set, is told.
 */
package cc.velleto.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import cc.velleto.contracts.Constants;
import cc.velleto.ui.tips.ITipCloseListener;

public abstract class TooltipDialog extends Dialog {
	protected ITipCloseListener listener;

	public TooltipDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// init runs before the view exists so subclass resources are ready for the first draw.
		init();
		TooltipView view = new TooltipView(context);
		if (Constants.SUPPORTS_HONEYCOMB) {
			// Software rendering lets subclass draws use clip operations such as XOR, which
			// hardware acceleration does not support.
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setContentView(view, new ViewGroup.LayoutParams(-1, -1));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TooltipDialog.this.dismiss();
			}
		});
	}

	protected abstract void init();

	protected abstract void draw(Canvas canvas, int width, int height);

	public void setToolpitCloseListener(ITipCloseListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (listener != null)
			listener.onTooltipClosed();
	}

	protected void clearBitmap(Bitmap bmp) {
		if (bmp != null) {
			bmp.recycle();
		}
	}

	protected class TooltipView extends View {

		public TooltipView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			TooltipDialog.this.draw(canvas, getWidth(), getHeight());
		}
	}
}
