/*
 * Wraps an inflated layout holding an image preview and a checkbox, and exposes both views along
 * with the checkbox state. The child views are looked up once in the constructor, so the layout
 * resource must contain the ids preview and check.
 */
package cc.velleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.velleto.R;

public class SelectableImageView extends FrameLayout {
	
	private ImageView image;
	private CheckBox checkbox;
	
	public SelectableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout's views directly inside this frame.
		LayoutInflater.from(context).inflate(R.layout.widget_selectable_image_view, this);
		image = (ImageView) findViewById(R.id.preview);
		checkbox = (CheckBox) findViewById(R.id.check);
	}
	
	public boolean isChecked() {
		return checkbox.isChecked();
	}
	
	public void setChecked(boolean isChecked) {
		checkbox.setChecked(isChecked);
	}
	
	public ImageView getImageView() {
		return image;
	}
	
	public CheckBox getCheckBox() {
		return checkbox;
	}

}
