/*
 * Builds the whole row in its constructor: it inflates widget_selectable_button_row into itself,
 * reads the Velleto attributes, then sizes and styles the title, subtitle, image, arrow and
 * checkbox from UIConstants. The checkable flag decides whether the arrow or the checkbox is
 * shown, and only a checkable row toggles its checkbox when clicked. After construction, the
 * public methods read or change the checkbox state, its listener and id, or the title text size.
 */
package cc.velleto.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.TypefaceManager;

/**
 * Row with a title, an optional subtitle and an optional leading image. It ends in either an arrow
 * or a checkbox, as set by Velleto styleable attributes.
 */
public class SelectableButtonRow extends LinearLayout {

    /**
     * Its height is forced to UIConstants.selectable_row_height, whatever the inflated layout
     * says.
     */
    private LinearLayout buttonContainer;

    private TextView mainTextView;
    private TextView subTextView;
    private ImageView buttonImageView;
    private ImageView arrowImageView;

    private RelativeLayout buttonRoot;

    /**
     * getIndexCount lists only attributes actually set in XML, so when an attribute is absent
     * these field defaults stand and the defaults in the switch are not used.
     */
    private boolean isBold = true;

    private CheckBox checkBox;

    private String titleText, secondaryText;
    /**
     * Indent level; the title's left padding is screen_default_left_padding times (levelList - 1),
     * so level 1 gives 0 and level 3 with a padding of 16 gives 32 px.
     */
    private int levelList = 1;

    private Drawable imageResource;

    private boolean isCheckable;

    public SelectableButtonRow(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_selectable_button_row, this);

        // The inflate call above used this view as its root, so every findViewById below searches
        // the inflated children.
        this.buttonContainer = (LinearLayout) findViewById(R.id.button_container);

        // set height
        LayoutParams llp = (LayoutParams) this.buttonContainer.getLayoutParams();
        llp.height = UIConstants.selectable_row_height;
        this.buttonContainer.setLayoutParams(llp);
        this.mainTextView = (TextView) findViewById(R.id.button_main_text_view);
        this.subTextView = (TextView) findViewById(R.id.button_sub_text_view);
        this.buttonImageView = (ImageView) findViewById(R.id.button_image_view);

        this.arrowImageView = (ImageView) findViewById(R.id.button_arrow_image_view);
        this.checkBox = (CheckBox) findViewById(R.id.button_checked_compound_view);
        this.buttonRoot = (RelativeLayout) findViewById(R.id.button_text_layout);

        // get attributes from XML
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Velleto);

        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // Cases are positions within the R.styleable.Velleto array. Changing that array's
            // attributes changes which case handles which.
            switch (attr) {
                case 4:
                    titleText = typedArray.getString(attr);
                    break;
                case 2:
                    secondaryText = typedArray.getString(attr);
                    break;
                case 0:
                    levelList = typedArray.getInt(attr, 1);
                    break;
                case 3:
                    isBold = typedArray.getBoolean(attr, false);
                    break;
                case 5:
                    imageResource = typedArray.getDrawable(attr);
                    break;
                case 1:
                    isCheckable = typedArray.getBoolean(attr, false);
                    break;
                default:
                    break;
            }
        }
        // Recycled only after every value has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle();

        // this means we want to have image view for our list item
        if (null != imageResource) {

            // The image is sized from its intrinsic size times UIConstants.coefficient: 24x24 with
            // a coefficient of 1.5 becomes 36x36.
            int bitmapWidth = imageResource.getIntrinsicWidth();
            int bitmapHeight = imageResource.getIntrinsicHeight();

            buttonImageView.setImageDrawable(imageResource);
            buttonImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // fixme fix layout for image resource
            LayoutParams llp1 = (LayoutParams) buttonImageView.getLayoutParams();
            llp1.width = (int) (bitmapWidth * UIConstants.coefficient);
            llp1.height = (int) (bitmapHeight * UIConstants.coefficient);
            llp1.leftMargin = UIConstants.screen_default_left_padding;
            buttonImageView.setLayoutParams(llp1);
        }
        // arrow view setup
        FrameLayout.LayoutParams arrowImageViewParams = (FrameLayout.LayoutParams) arrowImageView.getLayoutParams();
        // The arrow's right inset uses the same constant as the left padding, so both edges match.
        arrowImageViewParams.rightMargin = UIConstants.screen_default_left_padding;
        arrowImageView.setLayoutParams(arrowImageViewParams);


        // main text view setup
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.selectable_button_text_size);
        if (isBold) {
            mainTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        } else {
            mainTextView.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(context));
        }
        mainTextView.setTextColor(getResources().getColor(R.color.black_screen_bg_color));
        mainTextView.setText(titleText);
        // Indents only the text inside the title view; the left margin set below applies on top of
        // it.
        mainTextView.setPadding(UIConstants.screen_default_left_padding * (levelList - 1), 0, 0, 0);

        // sub text view setup
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.stream_like_text_size);
        subTextView.setTypeface(TypefaceManager.getTypefaceRobotoRegular(context));
        subTextView.setTextColor(getResources().getColor(R.color.black_screen_bg_color));
        subTextView.setText(secondaryText);

        // checking secondary text
        RelativeLayout.LayoutParams mainTextViewParams = (RelativeLayout.LayoutParams) mainTextView.getLayoutParams();
        mainTextViewParams.leftMargin = UIConstants.screen_default_left_padding;

        RelativeLayout.LayoutParams subTextViewParams = (RelativeLayout.LayoutParams) subTextView.getLayoutParams();
        subTextViewParams.leftMargin = UIConstants.screen_default_left_padding;

        // With no subtitle, the title is centred vertically and the subtitle is removed from
        // layout; with one, the title is pinned to the top and the subtitle to the bottom, each
        // inset by the padding constant.
        if (secondaryText == null) {
            mainTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            subTextView.setVisibility(View.GONE);
        } else if (secondaryText != null) {
            mainTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            subTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(secondaryText);

            // getLayoutParams returns the same params object fetched above, so this top margin and
            // the alignment rules end up on one instance.
            RelativeLayout.LayoutParams mainTextViewParamsTemp = (RelativeLayout.LayoutParams) mainTextView
                    .getLayoutParams();
            mainTextViewParamsTemp.topMargin = UIConstants.screen_default_left_padding;
            mainTextView.setLayoutParams(mainTextViewParamsTemp);

            RelativeLayout.LayoutParams subTextViewParamsTemp = (RelativeLayout.LayoutParams) subTextView
                    .getLayoutParams();
            subTextViewParamsTemp.bottomMargin = UIConstants.screen_default_left_padding;
            subTextView.setLayoutParams(subTextViewParamsTemp);
        }

        // Setting the params again after the rules were added makes the RelativeLayout apply them
        // on its next layout pass.
        mainTextView.setLayoutParams(mainTextViewParams);
        subTextView.setLayoutParams(subTextViewParams);


        // getting sizes of checkbox drawable to init
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes only the image bounds, filling outWidth and outHeight without allocating pixels;
        // those values size the checkbox to the checkbox drawable.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.checkbox, opts);
        FrameLayout.LayoutParams checkboxParams = (FrameLayout.LayoutParams) this.checkBox.getLayoutParams();
        checkboxParams.width = opts.outWidth;
        checkboxParams.height = opts.outHeight;
        checkboxParams.rightMargin = UIConstants.screen_default_left_padding;
        this.checkBox.setLayoutParams(checkboxParams);

        // setting on click listeners
        if (!isCheckable) {
            this.arrowImageView.setVisibility(View.VISIBLE);
            this.checkBox.setVisibility(View.GONE);

            // temp - for scaling purposes
            Drawable arrowD = getResources().getDrawable(R.drawable.arrow_dark);
            int arrowDrawableIntrinicsWidth = arrowD.getIntrinsicWidth();
            int arrowDrawableIntrinicsHeight = arrowD.getIntrinsicHeight();
        } else {
            this.arrowImageView.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.VISIBLE);
            // The whole row toggles the checkbox, which fires any OnCheckedChangeListener attached
            // to it; rows that are not checkable get no click listener here.
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }

    public void setChecked(boolean checked) {
        // Does nothing when no checkbox view was found.
        if (null != checkBox) {
            checkBox.setChecked(checked);
        }
    }

    public void setButtonHeight(int height) {
    }

    public void setCheckedNoListener(boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Detaches the listener so this programmatic change fires no callback; the listener passed
        // in then replaces any earlier one, and may be null.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    public boolean getChecked() {
        // Returns false when there is no checkbox, whereas isChecked below dereferences it
        // directly.
        return checkBox != null ? checkBox.isChecked() : false;
    }

    public void setOnCheckedClickListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (null != checkBox) {

            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Getting custom checkbox id
     */
    public int getCheckboxId() {
        return checkBox.getId();
    }

    /**
     * Setting custom checkbox id
     *
     * @param checkboxId - id from layout or application resource
     */
    public void setCheckboxId(int checkboxId) {
        // Android saves and restores view state by id, so giving each row's checkbox its own id
        // keeps several rows' checked states apart.
        checkBox.setId(checkboxId);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setTextSize(int textSize) {
        // The size is in raw pixels; requestLayout makes the row re-measure with the new text
        // height.
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        requestLayout();
    }
}
