/*
 * Draws a profile row in a settings list, with a square avatar inside a coloured frame, the
 * username, an optional status, an interest line, and a checkbox at the right. The constructor
 * copies the display values from the profile and picks a fallback avatar drawable by anonymity.
 * `initText` then builds the three text layouts from the row width. `draw` gets the avatar lazily,
 * either through the cache's image loader when a preview URL exists or from the fallback drawable,
 * and a finished download invalidates the host view so the row is redrawn. Vertical positions are
 * chained from the title to the status to the interest line, and the row height is the larger of
 * the checkbox-based and text-based stacks. `setTop_offset` registers a click rectangle for the
 * checkbox and one for the whole row, and `setChecked` triggers a redraw.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.proto.models.Profile;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class SubSettingsProfileUI extends Item {

    private boolean checked = false;
    /**
     * The drawable used as the placeholder while loading and as the avatar when there is no URL.
     */
    private int avatar_resource = -1;
    private Profile.UserProfile.Sex sex = null;
    private String username;
    private String avatar_url;
    private int time_text_size;
    private StaticLayout interest_layout;
    private boolean isAnonymous;
    private String interest_text;
    private String status;
    private final TextPaint interest_paint = new TextPaint();
    private final Paint avatar_paint = new Paint();
    private cc.velleto.models.Profile data;

    /**
     * Kept between draws, and fetched again only while it is still the resource placeholder or
     * after its bitmap has been recycled.
     */
    private BitmapInfo bitmap_user_avatar;

    public SubSettingsProfileUI(Context context, cc.velleto.models.Profile profile) {
        super(context);
        this.data = profile;

        time_text_size = res.getDimensionPixelSize(R.dimen.stream_time_text);

        interest_paint.setTextSize(time_text_size);
        interest_paint.setColor(UIConstants.title_color);
        interest_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        interest_paint.setAntiAlias(true);

        avatar_paint.setAntiAlias(true);
        avatar_paint.setDither(true);

        username = profile.getUsername(context);
        interest_text = profile.getInterest(context);
        status = profile._status;
        sex = profile.sex;
        isAnonymous = profile.isAnonimous();

        // A preview that is empty or only whitespace counts as no URL.
        if (profile.preview != null && !profile.preview.trim().equals("")) {
            avatar_url = profile.preview;
        } else {
            avatar_url = null;
        }

        if (profile.isAnonimous()) {
            avatar_resource = R.drawable.avatar_anonymous;
        } else {
            avatar_resource = R.drawable.default_avatar;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void initText(int outerWidth) {
        this.outerWidth = outerWidth;
        // The status and the username share this width: the row width minus padding on both sides,
        // minus the avatar and its right margin.
        text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        // A null status is laid out as an empty string, so `text_layout` always exists after
        // `initText`.
        text_layout = new StaticLayout(status != null ? status : "", UIConstants.list_text_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        title_layout = new StaticLayout(username, UIConstants.list_title_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // The interest layout gets the text's measured width, rounded up, rather than the row
        // width, so it is laid out at its natural single-line width.
        text_width = (int) Math.ceil(interest_paint.measureText(interest_text));
        interest_layout = new StaticLayout(interest_text, interest_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }


    /**
     * Passed to the image loader as the download callback, it redraws the host view so the next
     * `draw` picks up the new bitmap. It does nothing when no view is attached.
     */
    private Runnable onImageDownloaded = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    };

    @Override
    public void onFocus() {
        
    }

    @Override
    public void draw(Canvas canvas, int w, boolean selected) {
        if (avatar_url != null) {
            // Asks the loader again on each draw until a real, unrecycled image replaces the
            // resource placeholder.
            if (bitmap_user_avatar == null || bitmap_user_avatar.inResource() || bitmap_user_avatar.getBitmap().isRecycled()) {
                bitmap_user_avatar = GlobalBitmapCache.getInstance(context).imageLoader.getImage(avatar_url, avatar_resource, onImageDownloaded);
            }
        } else if (bitmap_user_avatar == null) {
            // Without a URL, the fallback drawable is wrapped once and then reused on every later
            // draw.
            bitmap_user_avatar = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, true);
        }

        if (selected) {
            UIConstants.default_bg_paint.setColor(UIConstants.selected_bg_color);
            canvas.drawRect(0, 0, w, getItemHeight(), UIConstants.default_bg_paint);
            UIConstants.border_paint.setColor(UIConstants.selected_bg_color);
            canvas.drawRect(0, 0, w, UIConstants.top_border_height, UIConstants.border_paint);
            canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, w, getItemHeight(), UIConstants.border_paint);
        } else {
            UIConstants.default_bg_paint.setColor(UIConstants.default_bg_color);
            canvas.drawRect(0, 0, w, getItemHeight(), UIConstants.default_bg_paint);
            UIConstants.border_paint.setColor(UIConstants.top_border_color);
            canvas.drawRect(0, 0, w, UIConstants.top_border_height, UIConstants.border_paint);
            UIConstants.border_paint.setColor(UIConstants.bottom_border_color);
            canvas.drawRect(0, getItemHeight() - UIConstants.bottom_border_height, w, getItemHeight(), UIConstants.border_paint);
        }

        // Each layout is drawn by moving the canvas to that layout's origin and then restoring it.
        // The title and status start at `getTextLeft`, beside the avatar.
        int count = canvas.save();
        canvas.translate(getTextLeft(), getTitleTop());
        title_layout.draw(canvas);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.translate(getTextLeft(), getTextTop());
        text_layout.draw(canvas);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.translate(getTextLeft(), getTimeTextTop());
        interest_layout.draw(canvas);
        canvas.restoreToCount(count);

        Bitmap checkbox_bitmap;

        // A selected row always shows the pressed checkbox, whatever `checked` holds. Otherwise
        // the image follows `checked`.
        if (selected) {
            checkbox_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.checkbox_pressed);
        } else {
            if (checked) {
                checkbox_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.checkbox_checked);
            } else {
                checkbox_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.checkbox);
            }
        }

        // The checkbox is right-aligned one padding from the row's right edge, with its top from
        // `getCheckboxTop`.
        Rect checkboxRect = new Rect(
                w - UIConstants.screen_default_left_padding - checkbox_bitmap.getWidth(),
                getCheckboxTop(),
                w - UIConstants.screen_default_left_padding,
                getCheckboxTop() + checkbox_bitmap.getHeight()
        );
        canvas.drawBitmap(checkbox_bitmap, null, checkboxRect, UIConstants.default_image_paint);

        // The outer frame is an `avatar_size` square below the top border and the row padding.
        Rect bitmapRect = new Rect(
                UIConstants.general_row_padding,
                UIConstants.top_border_height + UIConstants.general_row_padding,
                UIConstants.general_row_padding + UIConstants.avatar_size,
                UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size);

        Rect avatar_inner_rect;

        // Non-anonymous profiles get a frame colour by sex, and an unmatched sex value gets white.
        // Anonymous profiles get the anonymous colour. In both cases, the avatar is drawn inset by
        // `small_border_width` on each side, so the filled frame shows only as a border.
        if (!isAnonymous) {
            if (sex == null || sex.equals(Profile.UserProfile.Sex.SEX_UNDEFINED)) {
                UIConstants.avatar_border_paint.setColor(UIConstants.nosex_border_color);
            } else if (sex.equals(Profile.UserProfile.Sex.MALE)) {
                UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
            } else if (sex.equals(Profile.UserProfile.Sex.FEMALE)) {
                UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
            } else {
                UIConstants.avatar_border_paint.setColor(Color.WHITE);
            }
            canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);

            avatar_inner_rect = new Rect(
                    UIConstants.general_row_padding + UIConstants.small_border_width,
                    UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.small_border_width,
                    UIConstants.general_row_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                    UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size - UIConstants.small_border_width
            );
        } else {
            UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
            canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);

            avatar_inner_rect = new Rect(
                    UIConstants.general_row_padding + UIConstants.small_border_width,
                    UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.small_border_width,
                    UIConstants.general_row_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                    UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.avatar_size - UIConstants.small_border_width
            );
        }


        canvas.drawBitmap(bitmap_user_avatar.getBitmap(), null, avatar_inner_rect, UIConstants.avatar_paint);

        // Stamps the cache entry with the current time each time it is drawn, when the bitmap came
        // with an entry.
        if (bitmap_user_avatar.entry != null) {
            bitmap_user_avatar.entry.last_get_time = System.currentTimeMillis();
        }
    }

    @Override
    public int getTitleLeft() {
        return 0;
    }

    @Override
    public int getTitleTop() {
        // Lines the title up with the top of the avatar's inner rectangle.
        return UIConstants.top_border_height + UIConstants.general_row_padding + UIConstants.small_border_width;
    }

    @Override
    public int getTextTop() {
        // The status goes one padding below the title.
        return getTitleTop() + title_layout.getHeight() + UIConstants.screen_default_left_padding;
    }

    @Override
    public int getTextLeft() {
        return UIConstants.general_row_padding + UIConstants.avatar_size + UIConstants.avatar_right_margin;
    }

    @Override
    public int getItemHeight() {
        // The height is the larger of two stacks: one from the checkbox's position and its
        // unpressed bitmap, and one from the text. Example: a checkbox stack of 90 and a text
        // stack of 120 give 120.
        Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.checkbox);
        int checkbox_based_height = getCheckboxTop() + bitmap.getHeight() + UIConstants.screen_default_left_padding;
        int text_based_height = UIConstants.top_border_height +
                UIConstants.general_row_padding +
                title_layout.getHeight() +
                UIConstants.title_bottom_margin +
                text_layout.getHeight() +
                UIConstants.screen_default_left_padding +
                interest_layout.getHeight() +
                UIConstants.general_row_padding +
                UIConstants.bottom_border_height;
        return (checkbox_based_height > text_based_height) ? checkbox_based_height : text_based_height;
    }

    private int getTimeTextTop() {
        // The interest line always sits below the status layout, even when the status is empty and
        // the layout is therefore short.
        return getTextTop() + text_layout.getHeight() + UIConstants.screen_default_left_padding;
    }

    private int getCheckboxTop() {
        int top = getTextTop();
        // The checkbox moves below the status only when the status is non-empty. With a null or
        // empty status, the checkbox top equals the status top.
        if (status != null && !status.equals("")) {
            top += text_layout.getHeight() + UIConstants.screen_default_left_padding;
        }
        return top;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setTop_offset(int top_offset) {
        super.setTop_offset(top_offset);
        // Uses the `outerWidth` from `initText`, so `initText` must run first. The checkbox area
        // (code 5) and the whole-row area (code 6) are both shifted by `top_offset` into list
        // coordinates.
        Bitmap checkbox_bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.checkbox);
        Rect checkboxRect = new Rect(
                outerWidth - UIConstants.screen_default_left_padding - checkbox_bitmap.getWidth(),
                getCheckboxTop(),
                outerWidth - UIConstants.screen_default_left_padding,
                getCheckboxTop() + checkbox_bitmap.getHeight()
        );
        checkboxRect.offset(0, top_offset);
        rectangles.add(new ClickableRectangle(checkboxRect, 5));

        Rect bodyRect = new Rect(
                0, 0, outerWidth, getItemHeight()
        );
        bodyRect.offset(0, top_offset);
        rectangles.add(new ClickableRectangle(bodyRect, 6));
    }

    @Override
    public ArrayList<ClickableRectangle> getClickRectangles() {
        return null;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Invalidates the attached view so the checkbox image is redrawn with the new state.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (view != null) {
            view.invalidate();
        }
    }
}
