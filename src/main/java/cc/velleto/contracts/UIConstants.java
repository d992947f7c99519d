/*
 * Holds the app's shared drawing measurements, colours, paints, strings and click and title-mode
 * codes as mutable static fields that views read directly. load fills them from resources, and it
 * must run before any of them are read. It first settles a scale coefficient: the ratio of the
 * screen width to a reference width, computed once and then persisted. It then multiplies most
 * pixel dimensions by that coefficient and truncates them to int, reads colours unscaled, and
 * configures the shared Paint objects from the sizes and colours it has just set. Because
 * everything is static, every caller shares one copy, and a later call to load rewrites all of it
 * in place.
 */
package cc.velleto.contracts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Display;
import android.view.WindowManager;

import cc.velleto.R;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

/**
 * Suppresses deprecation warnings for the calls load makes to Display.getWidth, Display.getHeight
 * and Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class UIConstants {


    /**
     * Scale factor applied to most dimensions in load: the device width divided by the reference
     * width. It stays 0 until load runs, so any value read earlier comes out as 0.
     */
    public static float coefficient;

    /**
     * The Paint objects are created when the class is initialised but keep Paint's defaults until
     * load sets their size, colour and typeface, so drawing with them before load uses those
     * defaults.
     */
    public static TextPaint list_text_paint = new TextPaint();
    public static TextPaint list_title_paint = new TextPaint();
    public static Paint default_bg_paint = new Paint();
    public static Paint default_image_paint = new Paint();
    public static Paint transparent_paint = new Paint();

    // LENGTHS AND COLORS

    public static int text_size, title_size, title_size_un_resized, avatar_size,
            medium_avatar_size, large_avatar_size,
            message_view_text_size, message_reply_to_text_size,
            message_view_timestamp_text_size, message_image_view_profile_size,
            thread_bubble_corner_radius,
            thread_bubble_arrow_catet_1, thread_bubble_arrow_catet_2,
            profile_username_text_size, profile_sex_text_size,
            profile_sex_text_margin,
            avatar_right_margin, title_bottom_margin, top_border_height,
            header_height, footer_height, like_counter_text_color,
            bubble_border_width, small_border_width,
            thread_bubble_inner_top_padding, thread_bubble_inner_left_padding,
            thread_bubble_inner_right_padding, thread_message_time_text_size,
            thread_bubble_arrow_height, thread_bubble_border_width,
            thread_avatar_right_margin, thread_avatar_bottom_margin,
            thread_row_top_padding, thread_row_left_padding, load_more_text_size,
            load_more_padding, reply_count_right_padding, bottom_border_height,
            rooms_description_bottom_margin, room_buttons_margin,
            general_screen_padding, image_preview_size, image_preview_top_margin,
            range_view_top_padding, range_view_bottom_padding, range_view_inactive_text_color,
            range_indicator_height_small, range_indicator_height_large,
            activity_title_text, range_view_like_text_size, stream_like_text_size, thread_like_count_size,
            nearest_profile_status_text_size, range_view_text_size,
            stream_time_text_size, stream_text_bottom_margin, range_indicator_color, range_indicator_height_large_un_resized, range_indicator_height_small_un_resized,
            range_view_top_padding_un_resized, range_view_bottom_padding_un_resized, range_view_text_size_un_resized, radius_text_size, symbols_count_text_size, medium_avatar_border,
            medium_avatar_side_width_border, status_text_size, stream_row_color_new, general_row_padding, general_row_padding_un_resized,
            like_area_timestamp_text_color, thread_bubble_border_color, thread_bubble_bg_color,
            most_liked_text_color, stream_reply_icon_right_margin,
            stream_message_time_text_color, room_time_text_color, tab_title_text, tab_title_padding,
            bubble_time_text_size, balance_reserve_text_margin_bottom, balance_main_text_margin_top,
            join_to_talk_text_size, selectable_row_height, face_2_face_title_color,
            label_text_size, selectable_row_height_notification_screen, settings_toolbar_text_size,
            selectable_button_text_size, selectable_row_text_size, about_logo_top_margin, about_support_text_size,
            face_2_face_screen_bg_color, thread_likebar_no_likes_bg, device_height, device_width,
            crop_rect_border = 3, color_help_red, color_help_green, color_help_blue, default_bg_color,
            anon_border_color, female_border_color, male_border_color, nosex_border_color,
            screen_bg_color, title_color, text_color, message_view_main_bg, mentioned_bubble_bg_color,
            bottom_border_color, top_border_color, message_view_timestamp_text_color,
            load_more_text_color, etalon_width = 540, selected_bg_color, thread_screen_bg_color,
            swipe_text_color, notification_row_text_size, range_bg_color, room_create_price_text_size,
            room_create_price_margin, instagram_location_text_size, instagram_location_text_color,
            bubble_tr_margin, screen_default_left_padding, screen_default_left_padding_unresized,
            meeting_avatar_side, meeting_screen_avatar_layout_side, meeting_user_avatar_side,
            meeting_title_text_size, meeting_creator_time_description_text_size,
            meeting_place_margin_top, meeting_album_preview, meeting_album_margin,
            meeting_button_width, meeting_button_height,
            meeting_button_text_size, settings_line_spacing, profile_avatar_view_side,
            profile_stats_first_column_width, profile_stats_labels_left_padding,
            profile_stats_cnts_text_size, profile_stats_labels_text_size,
            profile_distance_view_height, profile_status_top_margin,
            profile_interest_top_bottom_margin, status_bubble_radius,
            tr_left_inner_margin, tr_right_inner_margin;

    // STRINGS

    public static String lang, just_photo_message, anonymous, VelletoCC, HttpVelletoCC;

    // MESSAGE MODEL ICON BITMAP RECT

    public static Rect message_model_avatar_bitmap_rect, message_model_inner_avatar_bitmap_rect;

    // PAINTS

    public static TextPaint like_counter_paint = new TextPaint();
    /**
     * load never configures avatar_paint, so it keeps Paint's defaults. avatar_border_paint gets
     * fill style, anti-aliasing and dither but no colour here. debug_paint becomes a solid red
     * fill.
     */
    public static Paint avatar_paint = new Paint(), avatar_border_paint = new Paint(), debug_paint = new Paint();
    public static TextPaint reply_counter_paint = new TextPaint();
    /**
     * Set up in load with the thread message time size and the like-area timestamp colour, not
     * with the room time colour.
     */
    public static TextPaint room_timestamp_paint = new TextPaint();


    /**
     * Configured in load with the stream time text size and colour and a bold typeface.
     */
    public static TextPaint time_paint = new TextPaint();
    /**
     * A solid fill in the top-border colour.
     */
    public static Paint border_paint = new Paint();

    /**
     * flingHelperPaint is drawn in the swipe text colour at the title size.
     * instagram_location_text_paint gets its own size and colour in load.
     */
    public static TextPaint flingHelperPaint = new TextPaint(), instagram_location_text_paint = new TextPaint();
    /**
     * A black fill with a 1-pixel stroke width.
     */
    public static Paint divider_paint = new Paint();

    // TITLE MODES
    public static int TITLE_MODE_FULL = 1;
    /**
     * These title-mode fields are not final. load overwrites TITLE_MODE_FULL,
     * TITLE_MODE_SINGLE_BUTTON, TITLE_MODE_NO_BUTTON and TITLE_MODE_LOGO_SINGLE_BUTTON with
     * integer resources, so the initial values shown hold only until load runs.
     */
    public static int TITLE_MODE_SINGLE_BUTTON = 2;
    public static int TITLE_MODE_NO_BUTTON = 3;
    public static int TITLE_MODE_LOGO_SINGLE_BUTTON = 4;
    public static int TITLE_MODE_LOGO_TWO_BUTTONS = 5;
    /**
     * load never assigns this field or the modes below it, so they keep their initial values 6 to
     * 10.
     */
    public static int TITLE_MODE_TEXT_COUNTER_SINGLE_BUTTON = 6;

    public static int TITLE_MODE_LOGO_COUNTER_SINGLE_BUTTON = 7;
    public static int TITLE_MODE_LOGO_COUNTER_TWO_BUTTONS = 8;

    public static int TITLE_MODE_LOGO_COUNTER_NO_BUTTONS = 9;
    public static int TITLE_MODE_NO_BUTTON_WITH_COUNTER = 10;

    // CLICK ACTIONS
    public final static int CLICK_NONE = 0;
    /**
     * Click codes are compile-time constants numbered 0 to 9 without gaps. Code that switches on
     * them depends on each number staying distinct.
     */
    public final static int CLICK_IMAGE = 1;
    public final static int CLICK_TEXT = 2;
    public final static int CLICK_TITLE = 3;
    public final static int CLICK_LIKE_VIEW = 4;
    public final static int CLICK_ATTACH_IMAGE = 5;
    public final static int CLICK_BODY = 6;

    /**
     * Marked deprecated so that uses raise compiler warnings. The value 7 still keeps its place in
     * the numbering.
     */
    @Deprecated
    public final static int CLICK_ROOM_BUY = 7;

    /**
     * Deprecated like CLICK_ROOM_BUY, and value 8 likewise stays in the sequence.
     */
    @Deprecated
    public final static int CLICK_ROOM_SETTINGS = 8;

    /**
     * Follows the two deprecated codes, so it takes 9 rather than 7.
     */
    public final static int CLICK_CENTER_BUTTON = 9;

    /**
     * Order matters here. The coefficient is settled first, scaled sizes are computed next, and
     * the paints and avatar rectangles are built only after the sizes and colours they read.
     * Moving a paint or Rect set-up above its inputs would capture 0 or a value left over from a
     * previous call.
     */
    public static void load(Context context) {

        // Raw pixel size of the default display at the moment of the call. It depends on the
        // current orientation.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        device_width = display.getWidth();
        device_height = display.getHeight();

        Resources res = context.getResources();

        // A negative stored value means no coefficient has been computed yet. Any other stored
        // value is reused as it stands, so later launches keep the first computed ratio even if
        // the display reports a different width.
        coefficient = VelletoPreferences.getInstance(context).getUICoefficient();
        if (coefficient < 0) {
            // The reference width is replaced from resources only on this branch. Otherwise
            // etalon_width keeps its initializer of 540, or whatever an earlier load in the same
            // process set.
            etalon_width = res.getDimensionPixelSize(R.dimen.etalon_width);
            VelletoPreferences.getInstance(context).setUICoefficient(coefficient);

            // Both operands are made float so the division is not integer division. For example,
            // 720 / 540 gives about 1.333 instead of 1, and 1080 / 540 gives 2.0.
            coefficient = device_width * 1.0f / (etalon_width * 1.0f);
            VelletoPreferences.getInstance(context).setUICoefficient(coefficient);

            // Persisting the ratio here is what makes the branch above run only until a
            // non-negative value is stored.
            VelletoPreferences.getInstance(context).save();
        }

        // These integer resources take the place of the initial title-mode values declared above.
        TITLE_MODE_FULL = res.getInteger(R.integer.title_mode_full);
        TITLE_MODE_LOGO_SINGLE_BUTTON = res.getInteger(R.integer.title_mode_logo_single_button);
        TITLE_MODE_NO_BUTTON = res.getInteger(R.integer.title_mode_no_buttons);
        TITLE_MODE_SINGLE_BUTTON = res.getInteger(R.integer.title_mode_single_button);


        // Scaling pattern used throughout: the resource pixel size times the coefficient,
        // truncated toward zero by the int cast. With a coefficient of about 1.333, 12 px becomes
        // 16 and 13 px becomes 17 (17.33 truncated).
        general_screen_padding = (int) (res.getDimensionPixelSize(R.dimen.stream_padding) * coefficient);

        // The same stream padding resource feeds general_screen_padding, general_row_padding and
        // the unscaled general_row_padding_un_resized. Callers choose between the scaled and raw
        // forms.
        general_row_padding = (int) (res.getDimensionPixelSize(R.dimen.stream_padding) * coefficient);
        general_row_padding_un_resized = res.getDimensionPixelSize(R.dimen.stream_padding);


        screen_default_left_padding = (int) (res.getDimensionPixelSize(R.dimen.screen_default_left_padding) * coefficient);
        screen_default_left_padding_unresized = res.getDimensionPixelSize(R.dimen.screen_default_left_padding);

        activity_title_text = (int) (res.getDimensionPixelSize(R.dimen.activity_title_text) * coefficient);

        // Avatar sides for the three sizes. Each is scaled and truncated on its own, so the ratios
        // between them can shift by a pixel.
        avatar_size = (int) (res.getDimensionPixelSize(R.dimen.small_avatar_side) * coefficient);
        medium_avatar_size = ((int) (res.getDimensionPixelSize(R.dimen.medium_avatar_side) * coefficient));
        large_avatar_size = ((int) (res.getDimensionPixelSize(R.dimen.large_avatar_side) * coefficient));

        message_view_text_size = ((int) (res.getDimensionPixelSize(R.dimen.message_view_text_size) * coefficient));
        message_reply_to_text_size = ((int) (res.getDimensionPixelSize(R.dimen.message_reply_to_text_size) * coefficient));
        message_view_timestamp_text_size = ((int) (res.getDimensionPixelSize(R.dimen.message_view_timestamp_text_size) * coefficient));
        message_image_view_profile_size = ((int) (res.getDimensionPixelSize(R.dimen.message_image_view_profile_size) * coefficient));


        // thread message view
        thread_bubble_corner_radius = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_corner_radius) * coefficient);
        // The two catet values are the leg lengths of the bubble's arrow triangle, scaled like the
        // other thread sizes.
        thread_bubble_arrow_catet_1 = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_arrow_catet_1) * coefficient);
        thread_bubble_arrow_catet_2 = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_arrow_catet_2) * coefficient);

        // profile text views
        profile_username_text_size = (int) (res.getDimensionPixelSize(R.dimen.profile_username_text_size) * coefficient);
        profile_sex_text_size = (int) (res.getDimensionPixelSize(R.dimen.profile_sex_text_size) * coefficient);
        profile_sex_text_margin = (int) (res.getDimensionPixelSize(R.dimen.profile_sex_text_margin) * coefficient);


        // message list
        avatar_right_margin = (int) (res.getDimensionPixelSize(R.dimen.stream_avatar_right_margin) * coefficient);
        text_size = (int) (res.getDimensionPixelSize(R.dimen.stream_message_text) * coefficient);
        title_size = (int) (res.getDimensionPixelSize(R.dimen.stream_message_username) * coefficient);
        // The raw title size is kept next to the scaled one for layouts that should not follow the
        // screen ratio.
        title_size_un_resized = res.getDimensionPixelSize(R.dimen.stream_message_username);
        title_bottom_margin = (int) (res.getDimensionPixelSize(R.dimen.stream_nickname_bottom_margin) * coefficient);
        // top_border_height is used later as the vertical offset of the avatar rectangles, so it
        // must be set before them.
        top_border_height = (int) (res.getDimensionPixelSize(R.dimen.top_border_height) * coefficient);


        thread_row_top_padding = (int) (res.getDimensionPixelSize(R.dimen.thread_top_padding) * coefficient);
        thread_row_left_padding = (int) (res.getDimensionPixelSize(R.dimen.thread_left_padding) * coefficient);
        // Multiplying by 1 leaves the bubble border at its resource pixel size, so unlike its
        // neighbours it does not scale with the screen.
        thread_bubble_border_width = (res.getDimensionPixelSize(R.dimen.thread_bubble_border_width) * 1);
        thread_avatar_right_margin = (int) (res.getDimensionPixelSize(R.dimen.thread_avatar_right_margin) * coefficient);
        thread_avatar_bottom_margin = (int) (res.getDimensionPixelSize(R.dimen.thread_avatar_bottom_margin) * coefficient);
        thread_bubble_arrow_height = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_arrow_height) * coefficient);
        thread_bubble_inner_top_padding = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_inner_top_padding) * coefficient);
        thread_bubble_inner_left_padding = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_inner_left_padding) * coefficient);
        thread_bubble_inner_right_padding = (int) (res.getDimensionPixelSize(R.dimen.thread_bubble_inner_right_padding) * coefficient);
        thread_message_time_text_size = (int) (res.getDimensionPixelSize(R.dimen.thread_message_time_text_size) * coefficient);
        // Colours are read as ARGB ints and are never scaled.
        like_area_timestamp_text_color = res.getColor(R.color.like_area_timestamp_text_color);

        like_counter_text_color = res.getColor(R.color.like_counter_text_color);

        load_more_text_size = (int) (res.getDimensionPixelSize(R.dimen.load_more_text_size) * coefficient);
        load_more_padding = (int) (res.getDimensionPixelSize(R.dimen.load_more_padding) * coefficient);
        // The avatar border width, also used later to inset the inner avatar rectangle.
        small_border_width = (int) (res.getDimensionPixelSize(R.dimen.small_avatar_border_width) * coefficient);
        reply_count_right_padding = (int) (res.getDimensionPixelSize(R.dimen.reply_count_right_padding) * coefficient);

        rooms_description_bottom_margin = (int) (res.getDimensionPixelSize(R.dimen.rooms_description_bottom_margin) * coefficient);

        room_buttons_margin = (int) (res.getDimensionPixelSize(R.dimen.room_buttons_margin) * coefficient);
        image_preview_size = (int) (res.getDimensionPixelSize(R.dimen.image_preview_size) * coefficient);
        image_preview_top_margin = (int) (res.getDimensionPixelSize(R.dimen.image_preview_top_margin) * coefficient);

        range_view_top_padding = (int) (res.getDimensionPixelSize(R.dimen.range_view_top_padding) * coefficient);
        // Scaled and raw pairs are kept for the range view paddings and indicator heights.
        range_view_top_padding_un_resized = res.getDimensionPixelSize(R.dimen.range_view_top_padding);

        range_view_bottom_padding = (int) (res.getDimensionPixelSize(R.dimen.range_view_bottom_padding) * coefficient);
        range_view_bottom_padding_un_resized = res.getDimensionPixelSize(R.dimen.range_view_bottom_padding);

        range_view_text_size_un_resized = res.getDimensionPixelSize(R.dimen.range_view_text);
        range_view_text_size = (int) (res.getDimensionPixelSize(R.dimen.range_view_text) * coefficient);
        // This assignment replaces the scaled result computed just above, so the value left in
        // range_view_text_size is the raw resource size.
        range_view_text_size = range_view_text_size_un_resized;

        // Like radius_text_size, header_height, footer_height, bottom_border_height and
        // notification_row_text_size, this value is taken without the coefficient.
        range_view_like_text_size = res.getDimensionPixelSize(R.dimen.range_view_like_text);

        range_indicator_height_small = (int) (res.getDimensionPixelSize(R.dimen.range_indicator_height_small) * coefficient);
        range_indicator_height_small_un_resized = res.getDimensionPixelSize(R.dimen.range_indicator_height_small);

        range_indicator_height_large = (int) (res.getDimensionPixelSize(R.dimen.range_indicator_height_large) * coefficient);
        range_indicator_height_large_un_resized = res.getDimensionPixelSize(R.dimen.range_indicator_height_large);

        nearest_profile_status_text_size = (int) (res.getDimensionPixelSize(R.dimen.nearest_profile_status_text_size) * coefficient);

        stream_like_text_size = (int) (res.getDimensionPixelSize(R.dimen.stream_like_count) * coefficient);
        thread_like_count_size = (int) (res.getDimensionPixelSize(R.dimen.thread_like_count_size) * coefficient);
        stream_time_text_size = (int) (res.getDimensionPixelSize(R.dimen.stream_time_text) * coefficient);
        stream_text_bottom_margin = (int) (res.getDimensionPixelSize(R.dimen.stream_message_bottom_margin) * coefficient);

        medium_avatar_side_width_border = (int) (res.getDimensionPixelSize(R.dimen.medium_avatar_side_width_border) * coefficient);
        medium_avatar_border = (int) (res.getDimensionPixelSize(R.dimen.medium_avatar_border) * coefficient);
        balance_reserve_text_margin_bottom = (int) (res.getDimensionPixelSize(R.dimen.balance_reserve_text_margin_bottom) * coefficient);
        balance_main_text_margin_top = (int) (res.getDimensionPixelSize(R.dimen.balance_main_text_margin_top) * coefficient);
        tab_title_text = (int) (res.getDimensionPixelSize(R.dimen.tab_title_text) * coefficient);
        tab_title_padding = (int) (res.getDimensionPixelSize(R.dimen.tab_title_padding) * coefficient);
        selectable_row_height = (int) (res.getDimensionPixelSize(R.dimen.selectable_row_height) * coefficient);
        selectable_row_height_notification_screen = (int) (res.getDimensionPixelSize(R.dimen.selectable_row_height_notification_screen) * coefficient);
        selectable_button_text_size = (int) (res.getDimensionPixelSize(R.dimen.button_text_size) * coefficient);
        // label_text_size reads the same button_text_size resource as selectable_button_text_size,
        // so the two are always equal after load.
        label_text_size = (int) (res.getDimensionPixelSize(R.dimen.button_text_size) * coefficient);
        status_bubble_radius = (int) (res.getDimensionPixelSize(R.dimen.status_bubble_radius) * coefficient);
        radius_text_size = res.getDimensionPixelSize(R.dimen.radius_text_size);

        // Header and footer heights stay at resource pixel size, independent of the screen ratio.
        header_height = res.getDimensionPixelSize(R.dimen.header_height);

        footer_height = res.getDimensionPixelSize(R.dimen.footer_height);
        bottom_border_height = res.getDimensionPixelSize(R.dimen.bottom_border_height);

        message_view_timestamp_text_color = res.getColor(R.color.message_view_timestamp_text_color);
        message_view_main_bg = res.getColor(R.color.message_view_main_bg);
        mentioned_bubble_bg_color = res.getColor(R.color.mentioned_bubble_bg_color);

        text_color = res.getColor(R.color.stream_message_text_color);
        title_color = res.getColor(R.color.stream_username_color);
        top_border_color = res.getColor(R.color.message_main_light_divider);
        bottom_border_color = res.getColor(R.color.stream_list_gray_divider);
        default_bg_color = res.getColor(R.color.stream_row_color_white);

        screen_bg_color = res.getColor(R.color.custom_background_color);
        face_2_face_screen_bg_color = res.getColor(R.color.face_2_face_bg_color);


        load_more_text_color = res.getColor(R.color.load_more_text_color);

        selected_bg_color = res.getColor(R.color.selected_item_bg_color);
        // The thread screen background reads the same colour resource as screen_bg_color.
        thread_screen_bg_color = res.getColor(R.color.custom_background_color);

        anon_border_color = res.getColor(R.color.anonymous_avatar_border);
        female_border_color = res.getColor(R.color.female_border_color);
        male_border_color = res.getColor(R.color.male_border_color);
        nosex_border_color = res.getColor(R.color.nosex_border_color);

        thread_bubble_border_color = res.getColor(R.color.thread_bubble_border_color);
        thread_bubble_bg_color = res.getColor(R.color.thread_bubble_bg_color);

        room_time_text_color = res.getColor(R.color.room_time_text_color);

        stream_row_color_new = res.getColor(R.color.stream_row_color_new);

        range_view_inactive_text_color = res.getColor(R.color.range_view_inactive_text_color);
        range_bg_color = res.getColor(R.color.subheader_bg_color);
        range_indicator_color = res.getColor(R.color.range_slider_bottom_color);

        face_2_face_title_color = res.getColor(R.color.face_2_face_title_color);

        color_help_red = res.getColor(R.color.help_color_red);
        color_help_green = res.getColor(R.color.help_color_green);
        color_help_blue = res.getColor(R.color.help_color_blue);


        // The list text paint is black rather than text_color, at the scaled stream text size.
        list_text_paint.setColor(Color.BLACK);
        list_text_paint.setTextSize(text_size);
        list_text_paint.setAntiAlias(true);
        list_text_paint.setDither(true);
        // The typeface comes from TypefaceManager, which receives the context.
        list_text_paint.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(context));


        // The title paint takes the stream username colour and the scaled title size, with a bold
        // typeface.
        list_title_paint.setColor(title_color);
        list_title_paint.setTextSize(title_size);
        list_title_paint.setAntiAlias(true);
        list_title_paint.setDither(true);

        list_title_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));

        // A filled background paint in the white stream row colour.
        default_bg_paint.setColor(default_bg_color);
        default_bg_paint.setStyle(Paint.Style.FILL);
        default_bg_paint.setAntiAlias(true);

        default_image_paint.setAntiAlias(true);

        transparent_paint.setAntiAlias(true);
        // Fully transparent colour, with anti-aliasing on.
        transparent_paint.setColor(Color.TRANSPARENT);

        just_photo_message = res.getString(R.string.just_posted_a_photo);

        symbols_count_text_size = (int) (res.getDimensionPixelSize(R.dimen.symbols_count_text_size) * coefficient);
        // status_text_size reads the same dimension as nearest_profile_status_text_size and is
        // scaled the same way, so the two match.
        status_text_size = (int) (res.getDimensionPixelSize(R.dimen.nearest_profile_status_text_size) * coefficient);

        swipe_text_color = res.getColor(R.color.swipe_text_color);

        notification_row_text_size = res.getDimensionPixelSize(R.dimen.notification_row_text_size);

        thread_likebar_no_likes_bg = res.getColor(R.color.thread_likebar_no_likes_bg);

        stream_message_time_text_color = res.getColor(R.color.stream_message_time_text_color);

        stream_reply_icon_right_margin = (int) (res.getDimensionPixelSize(R.dimen.stream_reply_icon_right_margin) * coefficient);

        // This paint depends on thread_message_time_text_size and like_area_timestamp_text_color,
        // both assigned earlier in load.
        room_timestamp_paint.setAntiAlias(true);
        room_timestamp_paint.setDither(true);

        room_timestamp_paint.setTextSize(thread_message_time_text_size);
        room_timestamp_paint.setColor(like_area_timestamp_text_color);
        room_timestamp_paint.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(context));


        // The reply counter is drawn black and bold at the stream like-count size, not at a size
        // of its own.
        reply_counter_paint.setColor(Color.BLACK);
        reply_counter_paint.setTextSize(stream_like_text_size);
        reply_counter_paint.setAntiAlias(true);
        reply_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));


        // Style, anti-aliasing and dither only. No colour is set here.
        avatar_border_paint.setAntiAlias(true);
        avatar_border_paint.setStyle(android.graphics.Paint.Style.FILL);
        avatar_border_paint.setDither(true);

        debug_paint.setStyle(android.graphics.Paint.Style.FILL);
        debug_paint.setColor(Color.RED);

        // stream_message_time_text_color is assigned a few statements above, which is why this
        // paint's set-up comes after it.
        time_paint.setTextSize(stream_time_text_size);
        time_paint.setColor(stream_message_time_text_color);
        time_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        time_paint.setAntiAlias(true);

        // Border fills use the light top-divider colour.
        border_paint.setColor(top_border_color);
        border_paint.setStyle(Paint.Style.FILL);
        border_paint.setAntiAlias(true);

        // Two further scaled sizes assigned after the paints. No paint configured in this method
        // reads them.
        selectable_row_text_size = (int) (res.getDimensionPixelSize(R.dimen.selectable_row_text_size) * coefficient);
        settings_toolbar_text_size = (int) (res.getDimensionPixelSize(R.dimen.settings_toolbar_text_size) * coefficient);

        most_liked_text_color = res.getColor(R.color.most_liked_text_color);
        join_to_talk_text_size = (int) (res.getDimensionPixelSize(R.dimen.join_to_talk_text_size) * coefficient);

        // Localised strings are read from resources, so they follow the device locale at the time
        // of the call.
        anonymous = res.getString(R.string.anonymous);
        VelletoCC = res.getString(R.string.velleto_cc);
        // Unlike the other strings, this one is a literal and is not read from resources.
        HttpVelletoCC = "http://app.example";


        // Square avatar slot in a message row, offset by the row padding horizontally and by the
        // top border plus padding vertically. With padding 10, border 2 and avatar 60, it is
        // Rect(10, 12, 70, 72).
        message_model_avatar_bitmap_rect = new Rect(
                UIConstants.general_row_padding,
                UIConstants.top_border_height + UIConstants.general_row_padding,
                UIConstants.general_row_padding + UIConstants.avatar_size,
                UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size);

        // The same slot inset by small_border_width on every side. With a border width of 3, the
        // example above becomes Rect(13, 15, 67, 69), leaving a 3-pixel ring for the border.
        message_model_inner_avatar_bitmap_rect = new Rect(
                UIConstants.general_row_padding + UIConstants.small_border_width,
                UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.small_border_width,
                UIConstants.general_row_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size - UIConstants.small_border_width);

        // About-screen and bubble time sizes, scaled like the rest.
        about_logo_top_margin = (int) (res.getDimensionPixelSize(R.dimen.about_logo_top_margin) * coefficient);
        about_support_text_size = (int) (res.getDimensionPixelSize(R.dimen.about_support_text_size) * coefficient);
        bubble_time_text_size = (int) (res.getDimensionPixelSize(R.dimen.bubble_time_text_size) * coefficient);

        // Depends on swipe_text_color and title_size, both assigned earlier in load.
        flingHelperPaint.setDither(true);
        flingHelperPaint.setAntiAlias(true);
        flingHelperPaint.setColor(UIConstants.swipe_text_color);
        flingHelperPaint.setTextSize(title_size);
        flingHelperPaint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));

        // A solid black fill whose stroke width is 1 pixel.
        divider_paint.setColor(Color.BLACK);
        divider_paint.setStyle(Paint.Style.FILL);
        divider_paint.setStrokeWidth(1);

        room_create_price_text_size = (int) (res.getDimensionPixelSize(R.dimen.room_create_price_text_size) * coefficient);
        room_create_price_margin = (int) (res.getDimensionPixelSize(R.dimen.room_create_price_margin) * coefficient);

        // The colour and size are assigned first because the paint below is configured from them.
        instagram_location_text_color = res.getColor(R.color.instagram_location_text_color);
        instagram_location_text_size = (int) (res.getDimensionPixelSize(R.dimen.instagram_location_text_size) * coefficient);
        instagram_location_text_paint.setTextSize(instagram_location_text_size);
        instagram_location_text_paint.setColor(instagram_location_text_color);
        instagram_location_text_paint.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(context));
        instagram_location_text_paint.setAntiAlias(true);

        // Read through the Context rather than the Resources object used elsewhere.
        lang = context.getString(R.string.lang);


        // One scaled margin for the bubble.
        bubble_tr_margin = (int) (res.getDimensionPixelSize(R.dimen.bubble_tr_margin) * coefficient);

        // Meeting-screen layout sizes. Each is scaled and truncated independently.
        meeting_screen_avatar_layout_side = (int) (res.getDimensionPixelSize(R.dimen.meeting_screen_avatar_layout_side) * coefficient);
        meeting_avatar_side = (int) (res.getDimensionPixelSize(R.dimen.meeting_avatar_side) * coefficient);
        meeting_user_avatar_side = (int) (res.getDimensionPixelSize(R.dimen.meeting_user_avatar_side) * coefficient);
        meeting_title_text_size = (int) (res.getDimensionPixelSize(R.dimen.meeting_title_text_size) * coefficient);
        meeting_creator_time_description_text_size = (int) (res.getDimensionPixelSize(R.dimen.meeting_creator_time_description_text_size) * coefficient);
        meeting_place_margin_top = (int) (res.getDimensionPixelSize(R.dimen.meeting_place_margin_top) * coefficient);
        meeting_album_preview = (int) (res.getDimensionPixelSize(R.dimen.meeting_album_preview) * coefficient);
        meeting_album_margin = (int) (res.getDimensionPixelSize(R.dimen.meeting_album_margin) * coefficient);
        meeting_button_width = (int) (res.getDimensionPixelSize(R.dimen.meeting_button_width) * coefficient);
        meeting_button_height = (int) (res.getDimensionPixelSize(R.dimen.meeting_button_height) * coefficient);
        meeting_button_text_size = (int) (res.getDimensionPixelSize(R.dimen.meeting_button_text_size) * coefficient);
        settings_line_spacing = (int) (res.getDimensionPixelSize(R.dimen.settings_line_spacing) * coefficient);

        // Profile-screen sizes, scaled and truncated like the meeting sizes above.
        profile_avatar_view_side = (int) (res.getDimensionPixelSize(R.dimen.profile_avatar_view_side) * coefficient);
        profile_stats_first_column_width = (int) (res.getDimensionPixelSize(R.dimen.profile_stats_first_column_width) * coefficient);
        profile_stats_labels_left_padding = (int) (res.getDimensionPixelSize(R.dimen.profile_stats_labels_left_padding) * coefficient);
        profile_stats_cnts_text_size = (int) (res.getDimensionPixelSize(R.dimen.profile_stats_cnts_text_size) * coefficient);
        profile_stats_labels_text_size = (int) (res.getDimensionPixelSize(R.dimen.profile_stats_labels_text_size) * coefficient);

        profile_distance_view_height = (int) (res.getDimensionPixelSize(R.dimen.profile_distance_view_height) * coefficient);
        profile_status_top_margin = (int) (res.getDimensionPixelSize(R.dimen.profile_status_top_margin) * coefficient);
        profile_interest_top_bottom_margin = (int) (res.getDimensionPixelSize(R.dimen.profile_interest_top_bottom_margin) * coefficient);

    }
}
