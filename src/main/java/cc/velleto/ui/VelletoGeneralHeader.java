/*
 * A custom title bar that inflates a header layout, finds its logo, title, two image buttons,
 * dividers, notification counter and optional back and menu buttons, and then shows or hides them
 * according to an integer mode. Both constructors size the logo and counter, set the title font
 * and then call initWithMode. The attribute constructor first reads styled attributes into fields
 * that initWithMode and the later setup depend on. After construction, setMode and setMenuEnabled
 * reapply visibility, and the other public methods change the title, button images, click
 * listeners and a rotate animation used as a loader on either button.
 */
package cc.velleto.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.ActivityNotificationScreen;
import cc.velleto.activities.ActivitySettingsScreen;
import cc.velleto.contracts.UIConstants;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

public class VelletoGeneralHeader extends RelativeLayout {

    private ImageView velletoLogoView;
    private ImageView backButton;
    private ImageView titleBtn1;
    private ImageView titleBtn2;
    private ImageView titleBtnMenu;
    private TextView titleTextView;
    private TextView notificationCounterView;
    private View divider1;
    private View divider2;
    /**
     * These two dividers, backButton, titleBtnMenu, notificationCounterDivider and
     * velletoLogoTitleLayout are looked up only by the attribute constructor, so with the
     * one-argument constructor they stay null; the menu and counter-divider code checks them for
     * null before use.
     */
    private ViewGroup backButtonDivider, titleBtnDivider;
    private LinearLayout velletoLogoTitleLayout;
    private View notificationCounterDivider;

    /**
     * Loaded from R.anim.rotate by both constructors; startLoader starts this one shared instance
     * on either button.
     */
    private Animation animation;
    /**
     * Compared by equality against the UIConstants TITLE_MODE values in initWithMode; a value that
     * matches no branch leaves the logo, buttons and counter as they were. If the mode attribute
     * is absent in XML it keeps the int default of zero.
     */
    private int mode;
    private Drawable firstImage;
    /**
     * Starts as an empty string, so the one-argument constructor, which never assigns it, shows an
     * empty title; only the attribute constructor can replace it.
     */
    private String titleText = new String();
    private Drawable secondImage;
    private boolean isLoader = false;
    private boolean back_button = true;
    private int notifications = 0;
    /**
     * Inflated by the attribute constructor and replaceable through an attribute; the one-argument
     * constructor always inflates widget_general_header directly.
     */
    private int layout = R.layout.widget_general_header;
    /**
     * Read by initWithMode and setMenuEnabled to show or hide the menu button and its divider.
     */
    private boolean menu_enabled = false;
    /**
     * Builds the header from code in mode TITLE_MODE_NO_BUTTON; it does not look up the back, menu
     * or counter-divider views and uses the topbar_gradient_bg background.
     */
    public VelletoGeneralHeader(Context context) {
        super(context);
        // Inflating with this view as root attaches the children to it, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_general_header, this);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        mode = UIConstants.TITLE_MODE_NO_BUTTON;

        setPadding(UIConstants.screen_default_left_padding, 0, 0, 0);

        velletoLogoView = (ImageView) findViewById(R.id.velleto_logo);
        // The cast requires the logo's parent in the layout to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams logo_params = (LinearLayout.LayoutParams) velletoLogoView.getLayoutParams();
        // Forces the logo into a square whose side in pixels is the top_bar_icon_side dimension.
        logo_params.width = context.getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side);
        logo_params.height = context.getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side);
        velletoLogoView.setLayoutParams(logo_params);

        titleTextView = (TextView) findViewById(R.id.title_text);
        // getDimensionPixelSize has already converted the dimension to pixels, so the size is
        // passed with COMPLEX_UNIT_PX to avoid a second scaling.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_title_text));
        titleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        titleBtn1 = (ImageView) findViewById(R.id.title_btn_1);
        titleBtn2 = (ImageView) findViewById(R.id.title_btn_2);
        divider1 = findViewById(R.id.title_btn_divider_1);
        divider2 = findViewById(R.id.title_btn_divider_2);
        notificationCounterView = (TextView) findViewById(R.id.counter_text_view);
        notificationCounterView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notificationCounterView.getLayoutParams();

        // The counter view takes the exact pixel width and height of the cached
        // notification_counter bitmap, matching the background setNotificationCount puts behind
        // its text; the cache must return a bitmap here or getWidth throws.
        Bitmap bitmap = GlobalBitmapCache.getInstance(getContext()).get(R.drawable.notification_counter);

        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();

        notificationCounterView.setLayoutParams(params);


        if (titleText != null) {
            titleTextView.setText(titleText);
        }

        // Must run after every view above is found, because initWithMode dereferences the logo,
        // buttons, dividers and counter without null checks.
        initWithMode();

        // Tapping the counter starts the notification screen from this view's context.
        notificationCounterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(ActivityNotificationScreen.getIntent(getContext()));
            }
        });

        setBackgroundResource(R.drawable.topbar_gradient_bg);

    }


    public VelletoGeneralHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only attributes actually set in XML appear in the loop below, so any attribute left
        // unset keeps its field's initial value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Velleto);

        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            // The case labels are raw indices into R.styleable.Velleto. Adding or reordering
            // attributes in that styleable silently maps them to other fields.
            int attr = typedArray.getIndex(i);
            // indices of the Velleto styleable attributes
            switch (attr) {
                case 4: {
                    titleText = typedArray.getString(attr);
                    break;
                }
                case 6: {
                    mode = typedArray.getInt(attr, UIConstants.TITLE_MODE_FULL);
                    break;
                }
                case 7: {
                    firstImage = typedArray.getDrawable(attr);
                    break;
                }
                case 8: {
                    secondImage = typedArray.getDrawable(attr);
                    break;
                }
                case 9: {
                    isLoader = typedArray.getBoolean(attr, false);
                    break;
                }
                case 10: {
                    // Reading the layout id before inflating is what lets an attribute choose the
                    // layout; any layout chosen here must contain the ids looked up below, at
                    // least those used without null checks.
                    layout = typedArray.getResourceId(attr, R.layout.widget_general_header);
                    break;
                }
                case 11: {
                    menu_enabled = typedArray.getBoolean(attr, false);
                    break;
                }
                case 12: {
                    back_button = typedArray.getBoolean(attr, true);
                    break;
                }
            }
        }

        // The typed array is returned to the pool once every attribute has been copied into
        // fields; it must not be read after this.
        typedArray.recycle();

        // Inflation comes after the attribute loop so that the layout field already holds any
        // value from XML.
        LayoutInflater.from(context).inflate(layout, this);

        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);

        setPadding(UIConstants.screen_default_left_padding, 0, 0, 0);

        velletoLogoView = (ImageView) findViewById(R.id.velleto_logo);
        LinearLayout.LayoutParams logo_params = (LinearLayout.LayoutParams) velletoLogoView.getLayoutParams();
        logo_params.width = context.getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side);
        logo_params.height = context.getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side);
        velletoLogoView.setLayoutParams(logo_params);

        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_title_text));
        titleTextView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        titleBtn1 = (ImageView) findViewById(R.id.title_btn_1);
        titleBtn2 = (ImageView) findViewById(R.id.title_btn_2);
        // These views may be missing from a custom layout, in which case findViewById returns
        // null; that is why later code checks backButton, the menu button and its divider before
        // using them.
        backButton = (ImageView) findViewById(R.id.back_button);
        backButtonDivider = (ViewGroup) findViewById(R.id.back_button_divider);
        divider1 = findViewById(R.id.title_btn_divider_1);
        divider2 = findViewById(R.id.title_btn_divider_2);

        titleBtnMenu = (ImageView) findViewById(R.id.title_menu_btn);
        titleBtnDivider = (ViewGroup) findViewById(R.id.title_menu_divider);

        notificationCounterView = (TextView) findViewById(R.id.counter_text_view);
        notificationCounterView.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
        notificationCounterDivider = findViewById(R.id.counter_divider);
        // Hidden at start; initWithMode shows it again only in TITLE_MODE_NO_BUTTON_WITH_COUNTER.
        if (notificationCounterDivider != null) {
            notificationCounterDivider.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notificationCounterView.getLayoutParams();

        Bitmap bitmap = GlobalBitmapCache.getInstance(getContext()).get(R.drawable.notification_counter);

        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();

        notificationCounterView.setLayoutParams(params);

        notificationCounterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                context.startActivity(ActivityNotificationScreen.getIntent(context));
            }
        });

        // Sets the title from attributes before initWithMode; the branches that call setText apply
        // the same text again.
        if (titleText != null) {
            titleTextView.setText(titleText);
        }

        initWithMode();

        // Uses titlebar_background, unlike the gradient used by the one-argument constructor.
        setBackgroundResource(R.drawable.titlebar_background);
        velletoLogoTitleLayout = (LinearLayout) findViewById(R.id.logo_title_layout);

        if (backButton != null) {
            // The back button finishes the hosting screen; the cast requires the view's context to
            // be an Activity, otherwise the click throws ClassCastException.
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) getContext()).finish();
                }
            });

            // A false back_button attribute hides both the back button and its divider; the click
            // listener above is still attached.
            if (!back_button) {
                backButton.setVisibility(View.GONE);
                backButtonDivider.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getTitleButton() {
        return titleBtn1;
    }

    /**
     * Applies menu_enabled and mode to the children's visibility. Each branch sets only the views
     * it names, so views it omits keep whatever state an earlier mode left; for example, the
     * mode_select_drawable title background set by the logo-counter modes is never removed by
     * another branch.
     */
    public void initWithMode() {
        // Hidden before the mode branches so that only the counter-without-buttons branch ends
        // with it visible.
        if (notificationCounterDivider != null) {
            notificationCounterDivider.setVisibility(View.GONE);
        }
        if (!menu_enabled) {
            if (titleBtnMenu != null) {
                titleBtnMenu.setVisibility(View.GONE);
            }
            if (titleBtnDivider != null) {
                titleBtnDivider.setVisibility(View.GONE);
            }
        } else {
            if (titleBtnMenu != null) {
                titleBtnMenu.setVisibility(View.VISIBLE);
                // A new listener is installed on each call, replacing any listener set through
                // setOnMenuClickListener whenever the menu is enabled.
                titleBtnMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = ActivitySettingsScreen.getIntent(getContext());
                        getContext().startActivity(intent);
                    }
                });
            }
            if (titleBtnDivider != null) {
                titleBtnDivider.setVisibility(View.VISIBLE);
            }
        }

        // Both buttons and dividers are shown whether or not images were given; a null image only
        // means the button keeps the image from the layout.
        if (mode == UIConstants.TITLE_MODE_FULL) {
            velletoLogoView.setVisibility(View.GONE);
            notificationCounterView.setVisibility(View.GONE);

            titleBtn1.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);

            titleTextView.setText(titleText);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
                divider1.setVisibility(View.VISIBLE);
            }
            if (secondImage != null) {
                titleBtn2.setImageDrawable(secondImage);
                divider2.setVisibility(View.VISIBLE);
            }
        } else if (mode == UIConstants.TITLE_MODE_SINGLE_BUTTON) {
            velletoLogoView.setVisibility(View.GONE);
            notificationCounterView.setVisibility(View.GONE);
            titleBtn2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            titleTextView.setText(titleText);
            titleBtn1.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
            }
        } else if (mode == UIConstants.TITLE_MODE_NO_BUTTON) {
            velletoLogoView.setVisibility(View.GONE);
            titleBtn2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            titleBtn1.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            notificationCounterView.setVisibility(View.GONE);
        } else if (mode == UIConstants.TITLE_MODE_NO_BUTTON_WITH_COUNTER) {
            velletoLogoView.setVisibility(View.GONE);
            titleBtn2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            titleBtn1.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            notificationCounterView.setVisibility(View.VISIBLE);

            if (notificationCounterDivider != null) {
                notificationCounterDivider.setVisibility(View.VISIBLE);
            }

        } else if (mode == UIConstants.TITLE_MODE_LOGO_SINGLE_BUTTON) {
            velletoLogoView.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            notificationCounterView.setVisibility(View.GONE);

            titleBtn1.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
            }

        } else if (mode == UIConstants.TITLE_MODE_LOGO_TWO_BUTTONS) {
            velletoLogoView.setVisibility(View.VISIBLE);
            notificationCounterView.setVisibility(View.GONE);
            titleBtn1.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.VISIBLE);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
                divider1.setVisibility(View.VISIBLE);
            }
            if (secondImage != null) {
                titleBtn2.setImageDrawable(secondImage);
                divider2.setVisibility(View.VISIBLE);
            }
        } else if (mode == UIConstants.TITLE_MODE_TEXT_COUNTER_SINGLE_BUTTON) {
            velletoLogoView.setVisibility(View.GONE);
            notificationCounterView.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            titleTextView.setText(titleText);
            titleBtn1.setVisibility(View.VISIBLE);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
                divider1.setVisibility(View.VISIBLE);
            }

        } else if (mode == UIConstants.TITLE_MODE_LOGO_COUNTER_SINGLE_BUTTON) {
            velletoLogoView.setVisibility(View.VISIBLE);
            notificationCounterView.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            titleBtn1.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);

            titleTextView.setBackgroundResource(R.drawable.mode_select_drawable);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
            }

        } else if (mode == UIConstants.TITLE_MODE_LOGO_COUNTER_TWO_BUTTONS) {
            velletoLogoView.setVisibility(View.VISIBLE);
            notificationCounterView.setVisibility(View.VISIBLE);

            titleBtn1.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);

            titleTextView.setBackgroundResource(R.drawable.mode_select_drawable);

            if (firstImage != null) {
                titleBtn1.setImageDrawable(firstImage);
                divider1.setVisibility(View.VISIBLE);
            }
            if (secondImage != null) {
                titleBtn2.setImageDrawable(secondImage);
                divider2.setVisibility(View.VISIBLE);
            }

        } else if (mode == UIConstants.TITLE_MODE_LOGO_COUNTER_NO_BUTTONS) {
            velletoLogoView.setVisibility(View.VISIBLE);
            notificationCounterView.setVisibility(View.VISIBLE);

            titleBtn1.setVisibility(View.VISIBLE);
            titleBtn2.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);

            titleTextView.setBackgroundResource(R.drawable.mode_select_drawable);

            titleBtn1.setVisibility(View.GONE);
            titleBtn2.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
    }

    /**
     * number selects button 1 or 2; any other number, or a button missing from the layout, changes
     * nothing.
     */
    public void setImageResource(int resource, int number) {
        if (number == 1 && titleBtn1 != null) {
            titleBtn1.setImageResource(resource);
        }
        if (number == 2 && titleBtn2 != null) {
            titleBtn2.setImageResource(resource);
        }
    }

    /**
     * visibility takes a View constant such as VISIBLE or GONE; only numbers 1 and 2 have an
     * effect.
     */
    public void setImageResourceVisibility(int number, int visibility) {
        if (number == 1 && titleBtn1 != null) {
            titleBtn1.setVisibility(visibility);
        }
        if (number == 2 && titleBtn2 != null) {
            titleBtn2.setVisibility(visibility);
        }
    }

    /**
     * size is in pixels, since it is passed with COMPLEX_UNIT_PX.
     */
    public void setTitleTextSize(int size) {
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        requestLayout();
    }

    public void setTitleLinesCount(int count) {
        titleTextView.setLines(count);
        requestLayout();
    }

    /**
     * Unlike the String overload, this one does not request a new layout.
     */
    public void setTitleText(Spannable text) {
        titleTextView.setText(text);
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
        requestLayout();
    }

    public void setLogoImage(int image) {
        velletoLogoView.setImageResource(image);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleTextView.setTypeface(typeface);
        requestLayout();
    }

    public void setTitleLineMultiply(float coeff) {
        titleTextView.setLineSpacing(0, coeff);
        requestLayout();
    }

    /**
     * Shows count as text on a background chosen by value: 0 shows "0" on
     * notification_counter_zero, while 3 shows "3" on notification_counter, as does any nonzero
     * value including negatives.
     */
    public void setNotificationCount(int count) {
        notificationCounterView.setText(String.valueOf(count));
        if (count == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.notification_counter_zero);
            notificationCounterView.setBackgroundDrawable(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.notification_counter);
            notificationCounterView.setBackgroundDrawable(drawable);
        }

        requestLayout();
    }

    /**
     * Overload that targets one title button by number; numbers other than 1 and 2 are ignored.
     */
    public void setOnClickListener(OnClickListener buttonClickListener, int button) {
        if (button == 1) {
            titleBtn1.setOnClickListener(buttonClickListener);
        } else if (button == 2) {
            titleBtn2.setOnClickListener(buttonClickListener);
        }
    }

    /**
     * Runs whatever click listener is set on the chosen button, as if it were tapped.
     */
    public void performClick(int button) {
        if (button == 1 && titleBtn1 != null) {
            titleBtn1.performClick();
        }
        if (button == 2 && titleBtn2 != null) {
            titleBtn2.performClick();
        }
    }

    /**
     * Stores the mode and reapplies visibility at once; since branches only touch the views they
     * name, the result can depend on the previous mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        initWithMode();
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
        requestLayout();
    }

    public void setOnTitleClickListener(OnClickListener threadTitleClickListener) {
        if (titleTextView != null) {
            titleTextView.setOnClickListener(threadTitleClickListener);
        }
    }

    /**
     * Both buttons share the one animation instance, so starting it on both runs the same
     * rotation; numbers other than 1 and 2 do nothing.
     */
    public void startLoader(int loader) {
        if (loader == 1) {
            titleBtn1.startAnimation(animation);
        } else if (loader == 2) {
            titleBtn2.startAnimation(animation);
        }
    }

    /**
     * Clearing the animation stops the rotation started by startLoader on the same button number.
     */
    public void stopLoader(int loader) {
        if (loader == 1) {
            titleBtn1.clearAnimation();
        } else if (loader == 2) {
            titleBtn2.clearAnimation();
        }
    }

    /**
     * Sets only the top padding; left, right and bottom padding are reset to zero.
     */
    public void setTitleTextPaddingTop(int i) {
        if (titleTextView != null) {
            titleTextView.setPadding(0, i, 0, 0);
        }
    }

    /**
     * A later setMenuEnabled(true), setMode or initWithMode replaces this listener with the one
     * that opens the settings screen.
     */
    public void setOnMenuClickListener(OnClickListener listener) {
        if (titleBtnMenu != null) {
            titleBtnMenu.setOnClickListener(listener);
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getLogoImageView() {
        return velletoLogoView;
    }

    /**
     * Returns null when the header was built with the one-argument constructor, which never looks
     * this layout up.
     */
    public LinearLayout getLogoTitleLayout() {
        return velletoLogoTitleLayout;
    }

    /**
     * Repeats the menu part of initWithMode without touching mode or the other views, and stores
     * the flag so later mode changes keep it.
     */
    public void setMenuEnabled(boolean menu_enabled) {
        this.menu_enabled = menu_enabled;
        if (!menu_enabled) {
            if (titleBtnMenu != null) {
                titleBtnMenu.setVisibility(View.GONE);
            }
            if (titleBtnDivider != null) {
                titleBtnDivider.setVisibility(View.GONE);
            }
        } else {
            if (titleBtnMenu != null) {
                titleBtnMenu.setVisibility(View.VISIBLE);
                titleBtnMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = ActivitySettingsScreen.getIntent(getContext());
                        getContext().startActivity(intent);
                    }
                });
            }
            if (titleBtnDivider != null) {
                titleBtnDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
