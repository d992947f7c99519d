/*
 * Builds, in code alone, the dialogs and widgets of a pay flow, all sharing one look: a dark,
 * slightly see-through framed window, green gradient positive buttons, dark negative buttons and
 * flat link buttons. Each public dialog builder starts from createBaseDialog, lays out its own
 * views, gives the clickable ones fixed ids (4, 5 and 6 for the actions, 7 for the dropdown) and
 * wires them all to one shared click listener, which can tell them apart only by view id.
 * setFeature stores a footer text and a reverse-order flag in fields that later builders read
 * while laying out, so features must be set before the dialog is built. Sizes go through dpToPx,
 * images and strings through ResourceLoader.
 */
package com.obbelia.android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Simple factory to produce dialogs and widgets in a consistent style.
 *
 */
public final class DialogFactory {
    /**
     * This field is used for specifying footer text that will be displayed
     * in the payment dialog. Feature is set by calling {DialogFactory#setFeature(String, String)}
     */
    public final static String FEATURE_FOOTER_TEXT = "DialogFactory.FEATURE_FOOTER_TEXT";
    /**
     * This field is used for reversing the button order in button dialogs.
     * Feature is set by calling {DialogFactory#setFeature(String, String)}
     */
    public final static String FEATURE_REVERSE_BUTTON_ORDER = "DialogFactory.FEATURE_REVERSE_BUTTON_ORDER";

    /**
     * Read only by createButtonDialog; false until setFeature turns it on, so button rows follow
     * the title array order by default.
     */
    private boolean reverseButtonOrder;
    /**
     * This contains the text that is shown at the bottom of the payment dialog.
     * Footer text is only read when the layout is being created
     * and will not be shown if the text is set when the dialog is displayed.
     */
    private String footerText = null;
    /**
     * Passed to every view, dialog and ResourceLoader call; set once by the constructor and never
     * replaced.
     */
    private Context context;

    public DialogFactory(final Context context) {
        this.context = context;
    }

    /**
     * Builds empty base dialog styled our way.
     *
     * @return Dialog enriched with context.
     */
    private Dialog createBaseDialog() {
        final Dialog dialog = new Dialog(context);

        // Both gradient stops have the same colour, so the fill is flat; the 0xee alpha leaves it
        // slightly see-through.
        GradientDrawable base = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xee424242, 0xee424242});
        base.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        base.setDither(false);
        base.setCornerRadius(0f);
        // One-pixel light grey border, a raw pixel width rather than dp.
        base.setStroke(1, 0xffaaaaaa);

        // The 12dp inset on every side leaves a transparent band between the window edge and the
        // visible frame.
        dialog.getWindow().setBackgroundDrawable(
                new InsetDrawable(base, dpToPx(12)));

        // remove title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Both window calls run before any content exists; requestFeature throws once content has
        // been set, so callers add their layouts only after this method returns. Clearing
        // FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Pre-configured progress dialog with custom message.
     *
     * @param message User message displayed within the dialog
     * @return Constructed progress dialog
     */
    public final Dialog createProgressDialog(final String message) {

        final Dialog dialog = createBaseDialog();
        // One 12dp value is both the gap between spinner and text and the layout's padding on all
        // four sides.
        final int margin = dpToPx(12);

        final TextView text = new TextView(context);
        // Id 1 is also the message id in createMessageDialog and the phone label id in
        // createPaymentDialog, so findViewById(1) reaches the main text in each.
        text.setId(1);
        text.setText(message);
        text.setTextSize(15);
        text.setTextColor(0xffffffff);
        // Left padding only, to separate the text from the spinner before it.
        text.setPadding(margin, 0, 0, 0);

        final ProgressBar progress = new ProgressBar(context);
        // Indeterminate, so it spins with no progress value for anyone to update.
        progress.setIndeterminate(true);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Spinner fixed at 48dp square; the text fills the rest of the row.
        layout.addView(progress, dpToPx(48), dpToPx(48));
        layout.addView(text,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(margin, margin, margin, margin);
        // At least 250dp wide, so a short message does not shrink the dialog to little more than
        // the spinner.
        layout.setMinimumWidth(dpToPx(250));

        dialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * Pretty message dialog for user interaction.
     *
     * @param text              Message inside the dialog
     * @param buttonClickedView Listener for button click
     * @return Message dialog
     */
    public final Dialog createMessageDialog(final String text, final View.OnClickListener buttonClickedView) {
        final TextView message = new TextView(context);
        message.setId(1);
        message.setText(text);
        message.setTextSize(15);
        // Grey body text, dimmer than the white button titles.
        message.setTextColor(0xffaaaaaa);

        // Only slot 1 gets a title, so createButtonDialog adds just the middle, negative-styled
        // button with id 6, and slots 0 and 2 stay null and are left out. The array must hold
        // exactly three entries or createButtonDialog returns null.
        final String[] buttonTitles = new String[3];
        buttonTitles[1] = ResourceLoader.getString(context, "ok", new String[0]);

        return createButtonDialog(buttonTitles, message, buttonClickedView);
    }

    /**
     * Bootstrapper for button-driven dialogs.
     *
     * @param buttonTitlesList  Titles of the three buttons; a null title leaves its button out
     * @param mainView          Main content inside the dialog
     * @param buttonClickedView Listener for handling button clicks and hooking in custom behavior
     * @return Generic button dialog, or null if there are not exactly three titles
     */
    public final Dialog createButtonDialog(final String[] buttonTitlesList, final View mainView, final View.OnClickListener buttonClickedView) {
        // Stays null when the array length is not exactly three; a null array fails here with a
        // NullPointerException.
        Dialog dialog = null;
        if (buttonTitlesList.length == 3) {
            dialog = createBaseDialog();

            // Vertical wrapper: the caller's view on top taking the spare height, the button row
            // under it.
            final LinearLayout layoutWrapper = new LinearLayout(context);
            layoutWrapper.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            layoutWrapper.setOrientation(LinearLayout.VERTICAL);

            final LinearLayout layoutButtons = new LinearLayout(context);
            layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
            // 12dp at the sides, 9dp above and 14dp below the buttons.
            layoutButtons.setPadding(dpToPx(12), dpToPx(9), dpToPx(12),
                    dpToPx(14));
            layoutButtons.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0f));
            // Weight sum 1 with three children of weight 0.3333 gives each button about a third of
            // the free width; with fewer buttons the leftover width stays unassigned and the row
            // centres what is present.
            layoutButtons.setWeightSum(1f);
            layoutButtons.setGravity(Gravity.CENTER_HORIZONTAL);

            // Shared by the slot 1 and slot 2 buttons: same weight plus a 9dp left margin spacing
            // each from the button before it. Because both hold this one object, changing it later
            // changes both.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.3333f);
            params.setMargins(dpToPx(9), 0, 0, 0);

            // The first button gets separate, margin-free params, so the row starts flush with its
            // own padding.
            final LinearLayout.LayoutParams textButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.3333f);

            // Only slot 0 uses the green positive style; the ids in slot order are 4, 6 and 5, and
            // those are what the shared listener sees.
            final Button simButton = createPositiveButton();
            simButton.setLayoutParams(textButtonParams);
            simButton.setId(4);
            simButton.setOnClickListener(buttonClickedView);

            // Each button is built, given an id and wired even when its title is null; only adding
            // it to the row depends on the title.
            if (buttonTitlesList[0] != null) {
                simButton.setText(buttonTitlesList[0]);
                layoutButtons.addView(simButton);
            }

            final Button backButton = createNegativeButton();
            backButton.setLayoutParams(params);
            backButton.setId(6);
            backButton.setOnClickListener(buttonClickedView);

            if (buttonTitlesList[1] != null) {
                backButton.setText(buttonTitlesList[1]);
                layoutButtons.addView(backButton);
            }

            final Button payButton = createNegativeButton();
            payButton.setLayoutParams(params);
            payButton.setId(5);
            payButton.setOnClickListener(buttonClickedView);

            if (buttonTitlesList[2] != null) {
                payButton.setText(buttonTitlesList[2]);
                layoutButtons.addView(payButton);
            }

            // Reversed mode empties the row and adds the present buttons back as slot 2, 1, 0.
            // Example: titles {"Buy", "Back", null} skip slot 2 and give Back, then Buy.
            if (reverseButtonOrder){
                layoutButtons.removeAllViews();
                final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.3333f);
                // Gives both the slot 1 and slot 2 buttons a 9dp margin on each side, since they
                // share params; the slot 0 button keeps its margin-free params.
                params.setMargins(dpToPx(9), 0, dpToPx(9), 0);
                if (buttonTitlesList[2] != null) {
                    layoutButtons.setLayoutParams(buttonLayoutParams);
                    layoutButtons.addView(payButton);
                }
                if (buttonTitlesList[1] != null) {
                    layoutButtons.setLayoutParams(buttonLayoutParams);
                    layoutButtons.addView(backButton);
                }
                if (buttonTitlesList[0] != null) {
                    layoutButtons.setLayoutParams(buttonLayoutParams);
                    layoutButtons.addView(simButton);
                }
                // Sets the row's orientation, padding, full-width params, weight sum and gravity
                // to the same values as in normal order; the params set at the end are the ones
                // the row keeps.
                layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
                layoutButtons.setPadding(dpToPx(12), dpToPx(9), dpToPx(12),
                        dpToPx(14));
                layoutButtons.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0f));

                layoutButtons.setWeightSum(1f);

                layoutButtons.setGravity(Gravity.CENTER_HORIZONTAL);

            }


            // Weight 1 lets the caller's view take all height the weight-0 button row leaves, with
            // a 12dp margin on every side.
            final LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.f);
            lp3.setMargins(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
            // Any layout params the caller set on mainView are replaced here.
            mainView.setLayoutParams(lp3);
            // A mainView that already has a parent makes addView throw, so each call needs a view
            // that is fresh or detached.
            layoutWrapper.addView(mainView);
            layoutWrapper.addView(layoutButtons);
            // Id 9 on the wrapper, the same id createWebDialog gives its wrapper.
            layoutWrapper.setId(9);
            layoutWrapper.setPadding(1, 1, 1, 1);

            dialog.setContentView(layoutWrapper);

        }
        return dialog;
    }

    /**
     * Use this to set a feature value. The currently supported options are
     * {FEATURE_FOOTER_TEXT} for setting the footer text in payment dialogs and
     * {FEATURE_REVERSE_BUTTON_ORDER} for reversing the button order in
     * button dialogs. For the available fields see the description in that field.
     */
    public final void setFeature(final String featureName, final String featureValue) {
        // Names match ignoring case; any other name is ignored with no error. The footer value is
        // stored as given, null included, and is read only when a later createPaymentDialog call
        // builds its layout.
        if (FEATURE_FOOTER_TEXT.equalsIgnoreCase(featureName)) {
            footerText = featureValue;
        }else if (FEATURE_REVERSE_BUTTON_ORDER.equalsIgnoreCase(featureName)){
            // Boolean.parseBoolean gives true only for "true" in any letter case; null, "yes" or
            // "1" all give false, so an unexpected value turns reversal off instead of failing.
            reverseButtonOrder = Boolean.parseBoolean(featureValue);
        }
    }

    /**
     * Widens to float and delegates to ResourceLoader with this factory's context; sizes in dp go
     * through here, while the 1px strokes, 1px paddings, 1px divider height and the 200 minimum
     * height in createWebDialog are raw pixels.
     */
    private int dpToPx(final int dp) {
        return ResourceLoader.dpToPx(context, (float) dp);
    }

    private Button createPositiveButton() {
        final Button buyButton = new Button(context);

        // One 3dp radius for all three state drawables, so the button shape does not change on
        // focus or press.
        int radius = dpToPx(3);
        final GradientDrawable base = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xff5dd60f, 0xff4c9226});
        base.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        base.setDither(true);
        base.setCornerRadius(radius);
        base.setStroke(1, 0xff519725);

        // Lighter greens for the focused state, same radius and border.
        final GradientDrawable focus = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xff7bde39, 0xff79b753});
        focus.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        focus.setDither(true);
        focus.setCornerRadius(radius);
        focus.setStroke(1, 0xff519725);

        // Pressed reuses the normal colours but runs BOTTOM_TOP, so the gradient flips instead of
        // changing colour.
        final GradientDrawable pressed = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                0xff5dd60f, 0xff4c9226});
        pressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        pressed.setDither(true);
        pressed.setCornerRadius(radius);
        pressed.setStroke(1, 0xff519725);

        // A StateListDrawable shows the first entry whose states all match, so focused wins over
        // pressed when both hold; the empty array matches every state and has to stay last, or it
        // would hide the entries after it.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, focus);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, base);
        buyButton.setBackgroundDrawable(states);

        // White text in every state; the list only mirrors the background's state entries.
        ColorStateList colors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{0xffffffff, 0xffffffff, 0xffffffff});

        buyButton.setTextColor(colors);
        buyButton.setTypeface(Typeface.DEFAULT_BOLD);
        buyButton.setTextSize(15);
        // Multi-line text lets long titles wrap inside a narrow weighted third of a row.
        buyButton.setSingleLine(false);
        // Shadow with 1px radius, shifted 1px down, in mostly opaque black.
        buyButton.setShadowLayer(1f, 0, 1, 0xaa000000);

        // One pixel less vertical padding than the negative button's 11dp; horizontal padding is
        // 10dp on both.
        int pad_y = dpToPx(11) - 1;
        int pad_x = dpToPx(10);
        buyButton.setPadding(pad_x, pad_y, pad_x, pad_y);

        return buyButton;
    }

    /**
     * Package-private, unlike the positive builder. Same three-state structure as
     * createPositiveButton, but in dark greys with a 2px border, normal-weight text and no shadow.
     */
    Button createNegativeButton() {
        final Button cancelButton = new Button(context);

        int radius = dpToPx(3);
        final GradientDrawable base = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xff373834, 0xff121212});
        base.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        base.setDither(true);
        base.setCornerRadius(radius);
        base.setStroke(2, 0xff31322d);

        final GradientDrawable focus = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xff5f615a, 0xff343434});
        focus.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        focus.setDither(true);
        focus.setCornerRadius(radius);
        focus.setStroke(2, 0xff31322d);

        final GradientDrawable pressed = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                0xff373834, 0xff121212});
        pressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        pressed.setDither(true);
        pressed.setCornerRadius(radius);
        pressed.setStroke(2, 0xff31322d);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, focus);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, base);
        cancelButton.setBackgroundDrawable(states);

        ColorStateList colors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{0xffffffff, 0xffffffff, 0xffffffff});

        cancelButton.setTextColor(colors);
        cancelButton.setTextSize(15);
        cancelButton.setSingleLine(false);

        // 11dp vertical and 10dp horizontal padding, one pixel more vertically than the positive
        // button.
        int pad_y = dpToPx(11);
        int pad_x = dpToPx(10);
        cancelButton.setPadding(pad_x, pad_y, pad_x, pad_y);

        return cancelButton;
    }

    /**
     * Creates carrier payment-specific dialog.
     *
     * @param headerText        Dialog header message
     * @param carrierLogo       Carrier icon
     * @param buttonClickedView Event listener for payment UI interaction
     * @return Payment specific GUI with carrier logo
     */
    public final Dialog createPaymentDialog(final String headerText, final Drawable carrierLogo,
                                            final View.OnClickListener buttonClickedView) {
        // The body is a RelativeLayout; its LinearLayout params with weight 1 are for the vertical
        // outerLayout it joins at the end.
        final RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.f)
        );
        // The cast holds because the params were set just above; margins are 12dp except 10dp at
        // the bottom.
        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) root
                .getLayoutParams();
        lp6.setMargins(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(10));

        /* Phone dropdown background state list */
        StateListDrawable phoneDrop = new StateListDrawable();
        // Nine-patch images loaded by name, in the same focused, pressed, default order as the
        // button state lists.
        phoneDrop.addState(new int[]{android.R.attr.state_focused},
                ResourceLoader.getDrawable(context, "dropdown_focused.9"));
        phoneDrop.addState(new int[]{android.R.attr.state_pressed},
                ResourceLoader.getDrawable(context, "dropdown_pressed.9"));
        phoneDrop.addState(new int[]{},
                ResourceLoader.getDrawable(context, "dropdown.9"));

        // A plain Button drawn with the dropdown images; its clicks reach the shared listener with
        // id 7.
        final Button dropdown = new Button(context);
        dropdown.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dropdown.setBackgroundDrawable(phoneDrop);
        // 16dp left, 24dp right and 8dp top and bottom padding.
        dropdown.setPadding(dpToPx(16), dpToPx(8), dpToPx(24), dpToPx(8));
        dropdown.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams dropdownParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownParams.bottomMargin = dpToPx(10);
        dropdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        dropdownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dropdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dropdown.setLayoutParams(dropdownParams);
        dropdown.setId(7);
        // Starts GONE, so it takes no space and the logo placed below it sits at the top of the
        // body until the view is made visible.
        dropdown.setVisibility(View.GONE);
        dropdown.setOnClickListener(buttonClickedView);


        final ImageView carrierIcon = new ImageView(context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // getId is read now, so each anchor view's id must be set before a rule names it; the
        // dropdown got id 7 above, and the logo gets id 10 before the labels use it.
        lp1.addRule(RelativeLayout.BELOW, dropdown.getId());
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        carrierIcon.setId(10);
        // 2dp top and 12dp right margin separate the logo from the labels beside it.
        lp1.setMargins(0, dpToPx(2), dpToPx(12), 0);
        carrierIcon.setLayoutParams(lp1);
        carrierIcon.setImageDrawable(carrierLogo);

        final TextView payLabel = new TextView(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits right of the logo with its top aligned to the logo's top, raised 4dp by
        // the negative margin.
        lp2.addRule(RelativeLayout.ALIGN_TOP, carrierIcon.getId());
        lp2.addRule(RelativeLayout.RIGHT_OF, carrierIcon.getId());
        lp2.setMargins(0, dpToPx(-4), 0, 0);
        payLabel.setLayoutParams(lp2);
        payLabel.setId(8);
        payLabel.setTextSize(18);
        payLabel.setTypeface(Typeface.DEFAULT_BOLD);
        payLabel.setTextColor(0xffffffff);
        payLabel.setText(ResourceLoader.getString(context, "pay", new String[0]));

        final TextView phoneLabel = new TextView(context);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Under the pay label and left-aligned with it.
        lp3.addRule(RelativeLayout.BELOW, payLabel.getId());
        lp3.addRule(RelativeLayout.ALIGN_LEFT, payLabel.getId());
        phoneLabel.setLayoutParams(lp3);
        phoneLabel.setId(1);
        phoneLabel.setText(ResourceLoader.getString(context, "phone_bill", new String[0]));
        phoneLabel.setTextSize(13);
        phoneLabel.setTextColor(0xffaaaaaa);

        final Button payButton = createPositiveButton();

        int margin = dpToPx(10);
        int marginX = dpToPx(16);
        // Replaces createPositiveButton's padding with 10dp vertical and 16dp horizontal.
        payButton.setPadding(marginX, margin, marginX, margin);
        // Id 4, the same id the first action button has in the button and web dialogs.
        payButton.setId(4);
        payButton.setOnClickListener(buttonClickedView);
        payButton.setText(ResourceLoader.getString(context, "accept_and_buy", new String[0]));
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Under the phone label, left-aligned with it, 12dp of space above and below.
        lp5.addRule(RelativeLayout.BELOW, phoneLabel.getId());
        lp5.addRule(RelativeLayout.ALIGN_LEFT, phoneLabel.getId());
        lp5.setMargins(0, dpToPx(12), 0, dpToPx(12));
        payButton.setLayoutParams(lp5);


        final ImageView dismissAlley = new ImageView(context);
        // A one-pixel-tall grey line, stretched across the body by the left and right parent
        // alignments, under the pay button.
        final RelativeLayout.LayoutParams alleyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        alleyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        alleyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alleyParams.addRule(RelativeLayout.BELOW, payButton.getId());
        // Ids 101 and 102 stay apart from the small ids the other views in this body use.
        dismissAlley.setId(101);
        dismissAlley.setImageDrawable(new ColorDrawable(0xff4d4d4d));
        dismissAlley.setLayoutParams(alleyParams);


        final TextView footerTextView = new TextView(context);
        final RelativeLayout.LayoutParams footerTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerTextParams.addRule(RelativeLayout.BELOW, dismissAlley.getId());
        footerTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        footerTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        footerTextView.setId(102);
        footerTextView.setLayoutParams(footerTextParams);
        footerTextView.setTextSize(15);
        footerTextView.setTextColor(0xffaaaaaa);
        // footerText is read at this point, so a setFeature call after the dialog exists does not
        // change it; null or empty hides the view, and GONE frees its space.
        if (TextUtils.isEmpty(footerText)) {
            footerTextView.setVisibility(View.GONE);
        } else {
            // Parsed as HTML, so formatting tags in the feature value render as styling rather
            // than as text.
            footerTextView.setText(Html.fromHtml(footerText));
        }

        final Button dismissButton = createLinkButton();
        final RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed below the footer; when the footer is GONE, RelativeLayout follows the footer's
        // own BELOW rule, so the button sits directly under the divider.
        lp7.addRule(RelativeLayout.BELOW, footerTextView.getId());
        lp7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp7.topMargin = dpToPx(10);
        // Id 6, the same id the second button has in the button dialog, labelled with the "info"
        // string.
        dismissButton.setId(6);
        dismissButton.setText(ResourceLoader.getString(context, "info", new String[0]));
        dismissButton.setOnClickListener(buttonClickedView);
        dismissButton.setLayoutParams(lp7);


        final ImageView poweredByLogo = new ImageView(context);
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Right edge, top aligned with the dismiss button plus 4dp, so the logo shares that
        // button's row.
        lp8.addRule(RelativeLayout.ALIGN_TOP, dismissButton.getId());
        lp8.topMargin = dpToPx(4);
        poweredByLogo.setLayoutParams(lp8);
        poweredByLogo.setImageDrawable(ResourceLoader.getDrawable(context,
                "powered"));

        // Add order only sets drawing order; positions come from the rules, which RelativeLayout
        // resolves among these siblings by id.
        root.addView(dropdown);
        root.addView(carrierIcon);
        root.addView(payLabel);
        root.addView(phoneLabel);
        root.addView(payButton);
        root.addView(dismissAlley);
        root.addView(footerTextView);
        root.addView(dismissButton);
        root.addView(poweredByLogo);

        /* root wrapper */
        LinearLayout outerLayout = new LinearLayout(context);
        outerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        outerLayout.setOrientation(LinearLayout.VERTICAL);


        // Header label
        if (headerText != null) {
            // Only a null header leaves the bar out; an empty string still adds an empty bar with
            // its padding.
            TextView headerLabel = new TextView(context);
            headerLabel.setText(headerText);
            headerLabel.setTextColor(0xffffffff);
            headerLabel.setTextSize(15);
            // A darker band than the dialog fill marks the header off from the body.
            headerLabel.setBackgroundColor(0xff252525);
            headerLabel.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLabel.setPadding(dpToPx(12), dpToPx(14), dpToPx(12),
                    dpToPx(12));
            outerLayout.addView(headerLabel);
        }

        // Added after the header so the body sits below it and, with weight 1, takes the remaining
        // height.
        outerLayout.addView(root);
        // 1px padding on every side, as on the button dialog's wrapper.
        outerLayout.setPadding(1, 1, 1, 1);

        Dialog dialog = createBaseDialog();
        dialog.setContentView(outerLayout);
        return dialog;
    }

    private Button createLinkButton() {
        final Button dismissButton = new Button(context);

        // Transparent by default (colour 0 has zero alpha), solid grey when focused or pressed.
        StateListDrawable dismissDrop = new StateListDrawable();
        dismissDrop.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(0xff424242));
        dismissDrop.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(0xff424242));
        dismissDrop.addState(new int[]{}, new ColorDrawable(0));
        dismissButton.setBackgroundDrawable(dismissDrop);

        // Focused comes first, so a button both focused and pressed shows white text; only pressed
        // without focus turns it the green of the positive button's top colour.
        ColorStateList colors2 = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{0xffffffff, 0xff5dd60f, 0xffffffff});

        dismissButton.setTextColor(colors2);
        dismissButton.setTextSize(15);
        dismissButton.setSingleLine(false);

        // 2dp vertical and 4dp horizontal padding keep the link button compact.
        int margin = dpToPx(2);
        int marginX = dpToPx(4);
        dismissButton.setPadding(marginX, margin, marginX, margin);
        return dismissButton;
    }

    /**
     * Creates a styled drop-down.
     *
     * @return drop-down view
     */
    public final Spinner createSimCardDropdown() {
        // Same three dropdown images in the same order as the payment dialog's dropdown button,
        // with a new state list built on each call.
        final StateListDrawable phoneDrop = new StateListDrawable();
        phoneDrop.addState(new int[]{android.R.attr.state_focused},
                ResourceLoader.getDrawable(context, "dropdown_focused.9"));
        phoneDrop.addState(new int[]{android.R.attr.state_pressed},
                ResourceLoader.getDrawable(context, "dropdown_pressed.9"));
        phoneDrop.addState(new int[]{},
                ResourceLoader.getDrawable(context, "dropdown.9"));
        final Spinner dropdown = new Spinner(context);
        dropdown.setBackgroundDrawable(phoneDrop);

        int margin = dpToPx(8);
        int marginX = dpToPx(12);
        int marginXX = dpToPx(24);

        // 12dp left, 24dp right and 8dp top and bottom padding.
        dropdown.setPadding(marginX, margin, marginXX, margin);

        // Returned without an adapter, so the caller supplies the items.
        return dropdown;
    }

    public final EditText createEditText() {

        // Flat near-black fill, equal colours at both gradient ends, with a 1px grey border, used
        // as the text field's background.
        GradientDrawable dropdown = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff121212,
                0xff121212});
        dropdown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dropdown.setStroke(1, 0xff474747);

        final EditText editText = new EditText(context);
        editText.setBackgroundDrawable(dropdown);

        editText.setTextSize(15);
        editText.setTextColor(0xffffffff);
        return editText;
    }

    /**
     * Web dialog showing HTML content above a row of buttons.
     *
     * @param html HTML content to display
     * @param buttonTitlesList Titles of the three buttons; a null title hides its button
     * @param buttonClickedView Event listener for customer UX
     * @return Dialog containing WebView, or null if there are not exactly three titles
     */
    public final Dialog createWebDialog(final String html, final String[] buttonTitlesList,
                                        final View.OnClickListener buttonClickedView) {
        // Stays null unless the array has exactly three titles; a null array throws on the length
        // check.
        Dialog dialog = null;
        if (buttonTitlesList.length == 3) {
            final WebView webview = new WebView(context);
            // Default font size 15, matching the text size used across the other dialogs.
            webview.getSettings().setDefaultFontSize(15);
            webview.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            webview.setBackgroundColor(Color.TRANSPARENT);
            // Minimum height in raw pixels, not dp, so it is the same pixel count on every screen
            // density.
            webview.setMinimumHeight(200);

            // Null html loads nothing, leaving the transparent view blank.
            if (html != null) {
                // Red in the HTML is replaced with green
                String highlightGreen = "#91F44B";
                String highlightRed = "#EF4136";
                // replaceAll takes a regex; neither colour string holds special characters, so it
                // matches literally, but case matters, so "#ef4136" in lower case stays unchanged.
                final String htmlViewable = html.replaceAll(highlightRed, highlightGreen);
                final int color = 0xffaaaaaa;
                // Example: 0xffaaaaaa splits into 170, 170 and 170, so the page is wrapped in a
                // font tag with colour rgb(170,170,170).
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                // Empty base and history URLs; the content is text/html in UTF-8.
                webview.loadDataWithBaseURL("", "<font color=\"rgb(" + red + "," + green + "," + blue + ")\">" + htmlViewable + "</font>", "text/html", "UTF-8", "");
            }

            // The FrameLayout wrapper takes the weighted params further down, so the WebView
            // itself keeps wrap-content size.
            FrameLayout frameWrapper = new FrameLayout(context);
            frameWrapper.addView(webview);

            // Repeats the outer check, so it holds whenever it is reached.
            if (buttonTitlesList.length == 3) {
                dialog = createBaseDialog();

                final LinearLayout layoutWrapper = new LinearLayout(context);
                layoutWrapper.setLayoutParams(new FrameLayout
                        .LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                layoutWrapper.setOrientation(LinearLayout.VERTICAL);

                // Buttons here are placed by RelativeLayout rules, not by weight as in
                // createButtonDialog.
                final RelativeLayout layoutButtons = new RelativeLayout(context);
                layoutButtons.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.f));
                layoutButtons.setPadding(dpToPx(12), dpToPx(9), dpToPx(12),
                        dpToPx(14));

                final Button payButton = createPositiveButton();
                RelativeLayout.LayoutParams lp_pay = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_pay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp_pay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Every button is added to the row but stays GONE until its title is present, so
                // all ids and anchors exist for the rules below, whatever titles were given.
                payButton.setText("NULL");
                payButton.setId(4);
                payButton.setOnClickListener(buttonClickedView);
                payButton.setVisibility(View.GONE);
                payButton.setLayoutParams(lp_pay);

                if (buttonTitlesList[0] != null) {
                    // The 12dp bottom margin is set only for a visible pay button, so a hidden one
                    // adds no gap.
                    lp_pay.setMargins(0, 0, 0, dpToPx(12));
                    payButton.setText(buttonTitlesList[0]);
                    payButton.setVisibility(View.VISIBLE);
                }


                final ImageView dismissAlley = new ImageView(context);
                final RelativeLayout.LayoutParams alleyParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                alleyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                alleyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Below the pay button; with the pay button GONE, that rule finds no visible
                // anchor and the divider moves up to the top of the row.
                alleyParams.addRule(RelativeLayout.BELOW, payButton.getId());
                dismissAlley.setId(101);
                dismissAlley.setImageDrawable(new ColorDrawable(0xff4d4d4d));
                dismissAlley.setLayoutParams(alleyParams);

                final Button infoButton = createLinkButton();
                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp4.addRule(RelativeLayout.BELOW, dismissAlley.getId());
                lp4.topMargin = dpToPx(10);
                infoButton.setLayoutParams(lp4);
                infoButton.setText("NULL");
                // Id 6 for the left link button; the one to its right gets id 5, matching the slot
                // ids of createButtonDialog.
                infoButton.setId(6);
                infoButton.setVisibility(View.GONE);
                infoButton.setOnClickListener(buttonClickedView);
                if (buttonTitlesList[1] != null) {
                    infoButton.setText(buttonTitlesList[1]);
                    infoButton.setVisibility(View.VISIBLE);
                }

                final Button payOtherButton = createLinkButton();
                RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Right of the info button on the same line; when the info button is GONE this
                // rule has no visible anchor and the button moves to the left edge.
                lp5.addRule(RelativeLayout.RIGHT_OF, infoButton.getId());
                lp5.addRule(RelativeLayout.BELOW, dismissAlley.getId());
                lp5.topMargin = dpToPx(10);
                payOtherButton.setLayoutParams(lp5);
                payOtherButton.setText("NULL");
                payOtherButton.setId(5);
                payOtherButton.setVisibility(View.GONE);
                payOtherButton.setOnClickListener(buttonClickedView);
                if (buttonTitlesList[2] != null) {
                    payOtherButton.setText(buttonTitlesList[2]);
                    payOtherButton.setVisibility(View.VISIBLE);
                }

                final ImageView poweredByLogo = new ImageView(context);
                RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Right edge on the same line as the link buttons, 10dp below the divider.
                lp8.addRule(RelativeLayout.BELOW, dismissAlley.getId());
                lp8.topMargin = dpToPx(10);
                poweredByLogo.setLayoutParams(lp8);
                poweredByLogo.setImageDrawable(ResourceLoader.getDrawable(context,
                        "powered"));


                // All five views are added regardless of titles; visibility decides what shows.
                layoutButtons.addView(payButton);
                layoutButtons.addView(dismissAlley);
                layoutButtons.addView(infoButton);
                layoutButtons.addView(payOtherButton);
                layoutButtons.addView(poweredByLogo);

                // Weight 1 lets the web content take the height left above the button row; 12dp
                // margins except at the bottom, where the row's own 9dp top padding gives the gap.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.f);
                params.setMargins(dpToPx(12), dpToPx(12), dpToPx(12), 0);
                frameWrapper.setLayoutParams(params);
                layoutWrapper.addView(frameWrapper);
                layoutWrapper.addView(layoutButtons);
                layoutWrapper.setId(9);

                dialog.setContentView(layoutWrapper);
            }
        }
        return dialog;
    }

    public final CheckBox createCheckBox() {
        final StateListDrawable checkbox = new StateListDrawable();
        // The state is set to checked before any image is added; each addState re-evaluates the
        // current state, so the checked image becomes current and getIntrinsicWidth below reports
        // its width.
        checkbox.setState(new int[]{android.R.attr.state_checked});

        checkbox.addState(new int[]{android.R.attr.state_checked},
                ResourceLoader.getDrawable(context, "checkbox_checked"));
        // Matches only when pressed, focused and selected all hold at once; it comes after the
        // checked entry, so a checked box shows the checked image in any state.
        checkbox.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_focused, android.R.attr.state_selected},
                ResourceLoader.getDrawable(context, "checkbox_pressed"));
        checkbox.addState(new int[]{},
                ResourceLoader.getDrawable(context, "checkbox_unchecked"));

        // Text is grey when checked and white only when active, pressed and selected all hold;
        // checked comes first, so a checked, pressed box stays grey.
        final ColorStateList colors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_active, android.R.attr.state_pressed, android.R.attr.state_selected}, new int[]{}},
                new int[]{0xffaaaaaa, 0xffffffff, 0xffaaaaaa});

        final CheckBox cb = new CheckBox(context);
        cb.setButtonDrawable(checkbox);
        cb.setTextColor(colors);
        cb.setTextSize(15);
        // Left padding is the checked image's width plus 4dp, so the label clears the button
        // image; the other sides keep the CheckBox's own padding.
        cb.setPadding(checkbox.getIntrinsicWidth() + dpToPx(4), cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
        return cb;
    }

    public final RadioButton createRadioButton() {
        final StateListDrawable radioButton = new StateListDrawable();
        // Same construction as createCheckBox with radio images: checked is set first so the width
        // read below comes from the checked image.
        radioButton.setState(new int[]{android.R.attr.state_checked});
        radioButton.addState(new int[]{android.R.attr.state_checked},
                ResourceLoader.getDrawable(context, "radio_checked"));
        radioButton.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_focused, android.R.attr.state_selected},
                ResourceLoader.getDrawable(context, "radio_pressed"));
        radioButton.addState(new int[]{},
                ResourceLoader.getDrawable(context, "radio_unchecked"));

        final ColorStateList colors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_active, android.R.attr.state_pressed, android.R.attr.state_selected}, new int[]{}},
                new int[]{0xffaaaaaa, 0xffffffff, 0xffaaaaaa});

        final RadioButton rb = new RadioButton(context);
        rb.setButtonDrawable(radioButton);
        rb.setTextColor(colors);
        rb.setTextSize(15);
        // Left padding makes room for the radio image plus 4dp; the other sides keep the
        // RadioButton's own padding.
        rb.setPadding(radioButton.getIntrinsicWidth() + dpToPx(4), rb.getPaddingTop(), rb.getPaddingRight(), rb.getPaddingBottom());
        return rb;
    }
}
