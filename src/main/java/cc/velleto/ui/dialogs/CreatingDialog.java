/*
 * Shows a full-screen, translucent dialog with no title, holding a label and a RotateImageView
 * whose animation follows visibility: show starts it after the dialog appears, and hide stops it
 * before the dialog is hidden. The label starts with a string resource in a bold typeface, and
 * either setText overload can replace it.
 */
package cc.velleto.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.ui.RotateImageView;
import cc.velleto.utils.TypefaceManager;

public class CreatingDialog extends Dialog {
	
	private TextView dialogText;
	private RotateImageView rotateImageView;
	
	public void setText(String text) {
		dialogText.setText(text);
	}
	
	/**
	 * Takes a string resource id, which TextView resolves, not a number to print.
	 */
	public void setText(int text) {
		dialogText.setText(text);
	}
	
	public CreatingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_creating);
		rotateImageView = (RotateImageView)findViewById(R.id.rotate_image_view);
		dialogText = (TextView)findViewById(R.id.dialog_text);
		dialogText.setText(getContext().getString(R.string.dialog_creating_title));
		dialogText.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
	}
	
	@Override
	public void hide() {
		rotateImageView.stopAnimate();
		super.hide();
	}
	
	@Override
	public void show() {
		super.show();
		rotateImageView.startAnimate();
	}
}
