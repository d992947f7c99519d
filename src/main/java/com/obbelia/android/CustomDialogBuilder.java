/*
 * Builds a CustomAlertDialog whose look is assembled entirely in code. The setters only record a
 * title, message, content view, cancel listener and up to three buttons. create then arranges them
 * in a dark rounded panel and hands that panel to the one dialog made in the constructor. Each
 * button gets a listener that dismisses that dialog before running the caller's callback, and the
 * title and button ids match the lookups in CustomAlertDialog. create returns the same dialog
 * instance and reuses the stored views; adding a view that already has a parent makes addView
 * throw, so create should run once per builder.
 */
package com.obbelia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CustomDialogBuilder extends AlertDialog.Builder {

	private View contentView;
	/**
	 * Package-visible so the button listeners can dismiss it and pass it to their callbacks.
	 */
	CustomAlertDialog dialog;
	private DialogInterface.OnCancelListener cancelListener;
	/**
	 * Only tested for being above zero; setMinWidth is what sets it.
	 */
	private float minWidth;
	private View positiveButton;
	private View neutralButton;
	private View negativeButton;
	private CharSequence title;
	private CharSequence message;
	private Context context;
	
	public CustomDialogBuilder(Context context) {
		super(context);
		dialog = new CustomAlertDialog(context);
		this.context = context;
		minWidth = 0;
	}

	@Override
	public final AlertDialog create() {
		
        // This full-size outer layout centers the panel inside the translucent dialog window.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        
        LinearLayout dialogLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp side margins keep the panel away from the screen edges.
        layoutParams.leftMargin = ResourceLoader.dpToPx(context, 10);
        layoutParams.rightMargin = ResourceLoader.dpToPx(context, 10);
        
        dialogLayout.setLayoutParams(layoutParams);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setGravity(Gravity.CENTER);
        int padding = ResourceLoader.dpToPx(context, 20);
        dialogLayout.setPadding(padding, padding, padding, padding);
        
        // Background is a top-to-bottom gradient from grey to near-black with 12 px rounded
        // corners and a 3 dp dark border.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff474747, 0xff141414});
        gradientDrawable.setCornerRadius(12);
        gradientDrawable.setStroke(ResourceLoader.dpToPx(context, 3), 0xff060606);
        gradientDrawable.setDither(true);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        dialogLayout.setBackgroundDrawable(gradientDrawable);
        
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0, ResourceLoader.dpToPx(context, 5), 0, 0);
        
        LinearLayout verticalContainer = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
        verticalContainer.setLayoutParams(param);
        verticalContainer.setOrientation(LinearLayout.VERTICAL);
        
        // Any positive minWidth applies a fixed 150 dp minimum; the stored value (120 after
        // setMinWidth) is never used as a size.
        if (minWidth > 0) {
        	verticalContainer.setMinimumWidth(ResourceLoader.dpToPx(context, 150));
        }
        
        // Buttons are added left to right as positive, neutral, negative, whatever order the
        // setters were called in.
        if (positiveButton != null)
        	buttonLayout.addView(positiveButton);
        if (neutralButton != null)
        	buttonLayout.addView(neutralButton);
        if (negativeButton != null)
        	buttonLayout.addView(negativeButton);
        
        if (title != null) {
        	TextView textView = new TextView(context);
        	// Id 5 lets CustomAlertDialog.setTitle find this view and update its text later.
        	textView.setId(5);
        	textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
        			LinearLayout.LayoutParams.WRAP_CONTENT));
        	textView.setPadding(0, 0, 0, ResourceLoader.dpToPx(context, 15));
        	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xffffffff);
			textView.setText(title);
			verticalContainer.addView(textView);
        }
        
    	if (message != null) {
			TextView textView = new TextView(context);
        	textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
        			LinearLayout.LayoutParams.WRAP_CONTENT));
        	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xffffffff);
			textView.setText(message);
			verticalContainer.addView(textView);
        }
        
        if (contentView != null)
        	verticalContainer.addView(contentView);
        
        // A listener is passed to the dialog only if one was given.
        if (cancelListener != null)
        	dialog.setOnCancelListener(cancelListener);
        
        dialogLayout.addView(verticalContainer);
        dialogLayout.addView(buttonLayout);
        
        layout.addView(dialogLayout);
        // Only stored at this point; CustomAlertDialog installs the layout as its content in
        // onCreate.
        dialog.setView(layout);
		
		return dialog;
	}

	@Override
	public final AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// Builds the button with DialogFactory and wraps the caller's listener so that a click
		// dismisses the dialog first. Id 7 is what CustomAlertDialog.getButton looks up. A later
		// call replaces the earlier button.
		Button button = new DialogFactory(context).createNegativeButton();
		button.setOnClickListener(new NegativeButtonListener(this, listener));
		button.setText(text);
		button.setId(7);
		negativeButton = button;
		return this;
	}
	
	@Override
	public final AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// Built with the same DialogFactory method as the negative button and given id 8.
		Button button = new DialogFactory(context).createNegativeButton();
		button.setOnClickListener(new NeutralButtonListener(this, listener));
		button.setText(text);
		button.setId(8);
		neutralButton = button;
		return this;
	}

	@Override
	public final AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// Built with the same DialogFactory method as the other buttons and given id 6.
		Button button = new DialogFactory(context).createNegativeButton();
		button.setOnClickListener(new PositiveButtonListener(this, listener));
		button.setText(text);
		button.setId(6);
		positiveButton = button;
		return this;
	}

	@Override
	public final AlertDialog.Builder setTitle(CharSequence title) {
		// The title also goes to the base builder, and is kept here for the custom title view that
		// create builds.
		super.setTitle(title);
		this.title = title;
		return this;
	}

	@Override
	public final AlertDialog.Builder setMessage(CharSequence message) {
		// The message is kept only for create; the base builder never receives it.
		this.message = message;
		return this;
	}

	@Override
	public final AlertDialog.Builder setView(View view) {
		contentView = view;
		return this;
	}

	/**
	 * Takes no size argument; it only turns on the 150 dp minimum width used in create.
	 */
	public final AlertDialog.Builder setMinWidth() {
		minWidth = 120;
		return this;
	}

	@Override
	public final AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
		return this;
	}
}
