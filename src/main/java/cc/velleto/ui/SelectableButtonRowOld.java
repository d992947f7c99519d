/*
 * Builds a tappable horizontal row in code from styled attributes: an optional leading image, a
 * title (with an optional second line below it), and at the end either an arrow or a checkbox.
 * Attributes are read once in the constructor, which then adds the child views from left to right,
 * so the order of the addView calls sets the on-screen order. On a checkable row, tapping the row
 * toggles the checkbox, and setOnCheckedClickListener or setCheckedNoListener attach the
 * checkbox's change listener. onMeasure forces the row to the stored screen width and to the
 * height field, which setButtonHeight changes.
 */
package cc.velleto.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.TypefaceManager;

public class SelectableButtonRowOld extends LinearLayout {
	
	private ImageView buttonImageView;
	private LinearLayout buttonRoot;
	private TextView titleTextView;
	private ImageView arrowImageView;
	private CheckBox checkBox;
	private CompoundButton.OnCheckedChangeListener listener;
	/**
	 * Row height used by onMeasure and by the layout params set at the end of the constructor;
	 * setButtonHeight replaces it.
	 */
	private int height = UIConstants.selectable_row_height;
	
	private String titleText;
	private String secondaryText;
	private Drawable imageResource;
	private TextView secondaryTextView;
	private boolean isSelected = false;
	private boolean isCheckable;
	private boolean isBold = true;
	/**
	 * Indent level from the attributes; the title gets a left padding of (levelList - 1) default
	 * paddings, so 1 means no indent.
	 */
	private int levelList = 1;
	
	public SelectableButtonRowOld(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Velleto);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			// The case labels are raw indices into R.styleable.Velleto, so they follow the order of
			// the attributes declared there.
			switch (attr) {
			case 0:
				levelList = a.getInt(attr, 1); 
				break;
			case 1:
				isCheckable = a.getBoolean(attr, false); //default false
				break;
			case 2:
				secondaryText = a.getString(attr); 
				break;
			case 3:
				// The field starts true, so the title is bold unless this attribute is given.
				isBold = a.getBoolean(attr, false);
				break;
			case 4:
				titleText = a.getString(attr);
				break;
			case 5:
				imageResource = a.getDrawable(attr);
				break;
			}
		}
		// The values are copied into fields before this point, so the TypedArray must not be read
		// after it is recycled.
		a.recycle();
				
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setBackgroundResource(R.drawable.stream_row_bg);
		setClickable(true);
		
		if (imageResource != null) {
		
			buttonImageView = new ImageView(context);
			int width = imageResource.getIntrinsicWidth();
			int height = imageResource.getIntrinsicHeight();
			buttonImageView.setImageDrawable(imageResource);
			buttonImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image slot is the drawable's intrinsic size scaled by UIConstants.coefficient,
			// e.g. a 40x40 drawable with coefficient 1.5 gets a 60x60 slot, and FIT_CENTER keeps
			// its aspect ratio inside that slot.
			LinearLayout.LayoutParams params = new LayoutParams((int)(width * UIConstants.coefficient), 
					(int)(height * UIConstants.coefficient));
			addView(buttonImageView, params);
		}
		titleTextView = new TextView(context);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.selectable_button_text_size);
		if (isBold) {
			titleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
		} else {
			titleTextView.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(context));
		}
		titleTextView.setTextColor(getResources().getColor(R.color.black_screen_bg_color));
		titleTextView.setText(titleText);
		// For example, with levelList 3 and a default padding of 10 px, the title is indented 20
		// px.
		titleTextView.setPadding(UIConstants.screen_default_left_padding * (levelList - 1), 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text take all the width left over by the image and the trailing arrow
		// or checkbox.
		params.weight = 1.0f;
		if (imageResource != null) {
			params.leftMargin = UIConstants.screen_default_left_padding;
		} 
		
		// Without secondary text the title goes straight into the row; otherwise it is nested in
		// the RelativeLayout built below.
		if (secondaryText == null) {
			addView(titleTextView, params);
		}
		if (secondaryText != null) {
			
			secondaryTextView = new TextView(context);
			secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.stream_like_text_size);
			secondaryTextView.setTypeface(TypefaceManager.getTypefaceRobotoRegular(context));
			secondaryTextView.setTextColor(getResources().getColor(R.color.black_screen_bg_color));
			secondaryTextView.setText(secondaryText);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params1.weight = 1.0f;
			if (imageResource != null) {
				params1.leftMargin = UIConstants.screen_default_left_padding;
			} 
			
			// title at the top, secondary text at the bottom of the row
			RelativeLayout.LayoutParams inside_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inside_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			inside_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			inside_params.topMargin = UIConstants.screen_default_left_padding;
			RelativeLayout.LayoutParams inside_bottom_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inside_bottom_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			inside_bottom_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			inside_bottom_params.bottomMargin = UIConstants.screen_default_left_padding;
			// The nested layout has the fixed selectable_row_height, so the two lines are pinned
			// to its top and bottom edges, each with one margin.
			RelativeLayout text_layout = new RelativeLayout(context);
			LinearLayout.LayoutParams text_layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					UIConstants.selectable_row_height);
			text_layout_params.weight = 1.0f;
			// Reuses the margin worked out above so the two-line text column lines up with the
			// single-line case.
			text_layout_params.leftMargin = params1.leftMargin;
			text_layout.setLayoutParams(text_layout_params);
			addView(text_layout);
			text_layout.addView(titleTextView, inside_params);
			text_layout.addView(secondaryTextView, inside_bottom_params);
		}
		
		
		
		// Rows that are not checkable end with an arrow sized the same way as the leading image;
		// checkable rows end with a checkbox instead.
		if (!isCheckable) {
			
			arrowImageView = new ImageView(getContext());
			Drawable d = getResources().getDrawable(R.drawable.arrow_dark);
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			arrowImageView.setImageDrawable(d);
			arrowImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams image_params = new LayoutParams((int)(width * UIConstants.coefficient), 
					(int)(height * UIConstants.coefficient));
			addView(arrowImageView, image_params);
			measureView(arrowImageView);
		} else {
			
			checkBox = new CheckBox(getContext());
			// The checkbox mirrors the row's pressed state but takes no clicks itself, so taps
			// reach the row's click listener set below.
			checkBox.setDuplicateParentStateEnabled(true);
			checkBox.setClickable(false);
			// The id comes from the row's hashCode and is what getCheckboxId returns.
			checkBox.setId(hashCode());
			checkBox.setButtonDrawable(R.drawable.checkbox_drawable);
			checkBox.setButtonDrawable(R.drawable.checkbox_drawable);
			LayoutParams image_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(checkBox, image_params);
			measureView(checkBox);

			
			// Toggling through setChecked fires any change listener attached to the checkbox.
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkBox.setChecked(!checkBox.isChecked());
				}
			});
		
		}	
				
		if (imageResource != null) {
			measureView(buttonImageView);
		}
		
		measureView(titleTextView);
		
		// Here height is the field, because the locals of the same name exist only inside the if
		// blocks above.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		
	}
	
	/**
	 * Measures a child outside a layout pass: the width spec comes from getChildMeasureSpec with a
	 * zero parent size and the child's width param, and the height is exact when the param is a
	 * positive pixel size, otherwise unspecified so the child takes its natural height.
	 */
	private void measureView(View child) { // to measure correctly 
	    ViewGroup.LayoutParams p = child.getLayoutParams();
	    if (p == null) {
	        p = new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    }

	    int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
	            0, p.width);
	    int lpHeight = p.height;
	    int childHeightSpec;
	    if (lpHeight > 0) {
	        childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
	    } else {
	        childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	    }
	    child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Runs after XML inflation; arrow rows get padding on both sides, while checkable rows get no
	 * right padding, so the checkbox reaches the right edge.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isCheckable) {
			setPadding(UIConstants.general_screen_padding, 0, UIConstants.general_screen_padding, 0);
		} else {
			setPadding(UIConstants.general_screen_padding, 0, 0, 0);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Width is forced to the stored screen width and height to the height field, whatever the
    	// parent offers; super then measures the children against the same exact specs.
    	setMeasuredDimension(MeasureSpec.makeMeasureSpec(VelletoApplication.SCREEN_WIDTH, 
    			MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		super.onMeasure(MeasureSpec.makeMeasureSpec(VelletoApplication.SCREEN_WIDTH, 
    			MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * Does nothing on rows built without a checkbox.
	 */
	public void setChecked(boolean isChecked) {
		if (checkBox != null) {
			checkBox.setChecked(isChecked);
		}
	}
	
	public void setButtonHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Detaches the listener while the state changes so no callback fires, then installs the given
	 * listener in place of any earlier one; needs a checkable row.
	 */
	public void setCheckedNoListener(boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isChecked);
		checkBox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Returns false for rows without a checkbox, whereas isChecked needs a checkbox to exist.
	 */
	public boolean getChecked() {
		if (checkBox != null) {
			return checkBox.isChecked();
		} else {
			return false;
		}
	}

	/**
	 * The listener is kept in a field in all cases, but it is attached only when the row has a
	 * checkbox.
	 */
	public void setOnCheckedClickListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
		if (checkBox != null) {
			checkBox.setOnCheckedChangeListener(listener);
		}
	}
	
	public int getCheckboxId() {
		return checkBox.getId();
	}
	
	public boolean isChecked() {
		return checkBox.isChecked();
	}
	
	/**
	 * The size is in pixels; requestLayout makes the row measure again with the new text size.
	 */
	public void setTextSize (int size) {
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		this.requestLayout();
	}
	
}
