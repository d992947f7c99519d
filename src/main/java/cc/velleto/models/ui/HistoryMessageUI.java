/*
 * Builds and paints one message row of a chat thread on a Canvas: a square avatar inside a
 * coloured border, a rounded speech bubble with a small triangular arrow pointing at the avatar,
 * the author name, the message text, a like counter and an optional image preview. The constructor
 * copies display values out of a Message, decides whether the row is mirrored and prefixes
 * mentioned names to the text. initText must then be called with the row width, because it builds
 * the text layouts, bubble rectangle and arrow path that getItemHeight, draw and setTop_offset all
 * read. draw hands off to drawReversed or drawCustom, which lay out the same parts with mirrored x
 * positions. setTop_offset registers tap areas shifted by the row's vertical offset, and
 * setLikeCount and setAlreadyLiked change like state between draws.
 */
package cc.velleto.models.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Message;
import cc.velleto.proto.models.Profile;
import cc.velleto.ui.FlingView;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;
import java.util.HashSet;

public class HistoryMessageUI extends Item {

    private String username = "Anonymous";
    /**
     * reply_counter_layout is built in initText, but neither draw method paints it;
     * like_counter_layout holds the number shown over the counter icon.
     */
    private StaticLayout reply_counter_layout, like_counter_layout;
    private int avatar_resource = R.drawable.avatar_anonymous;
    private int image_resource = R.drawable.no_image_default;
    /**
     * These start as "10" but the constructor overwrites both from the Message, so they only hold
     * that value before construction finishes.
     */
    private String reply_count = "10", like_count = "10";
    private RectF bubble_rect;
    private Profile.UserProfile.Sex sex = null;
    private boolean already_liked = false;
    /**
     * True when the message author is the active user; the avatar then goes on the right and every
     * x position in drawing and hit areas is mirrored.
     */
    private boolean reversed = false;

    private final TextPaint
            like_counter_paint = new TextPaint(),
            reply_counter_paint = new TextPaint();
    private final Paint
            avatar_paint = new Paint(),
            avatar_border_paint = new Paint(),
            debug_paint = new Paint(),
        // THREAD
            bubble_paint = new Paint(),
            bubble_border_paint = new Paint();
    /**
     * Set in the constructor when the active user's id is in the message's mention list; it picks
     * the mentioned bubble colour in both draw methods.
     */
    private boolean isMentioned;

    private final int
            text_bottom_margin,
            time_text_size,
            like_counter_text_size,
            like_counter_color,
            reply_counter_color;

    /**
     * Closed triangle for the bubble arrow, rebuilt on each initText; the three points are kept
     * separately so the draw methods can stroke two of its sides.
     */
    private final Path bubble_path = new Path();
    private final Point bubble_path_start = new Point(), bubble_path_end1 = new Point(), bubble_path_end2 = new Point();
    private Message data;
    private String message;
    /**
     * avatar_url is null for an empty or blank avatar value, so drawing falls back to a bundled
     * drawable; image_url stays null when there is no preview, which turns off the preview and its
     * width reservation.
     */
    private String avatar_url, image_url;
    private boolean last = false, isAnonymous;
    private boolean is_new = false;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Reads pixel sizes and colours from resources, sets up every paint once, and derives all
     * per-message display state; no layout happens here, so initText is still needed before the
     * row can be measured or drawn.
     */
    public HistoryMessageUI(Context context, Message data) {
        super(context);

        isMentioned = false;

        this.data = data;
        this.text_bottom_margin = res.getDimensionPixelSize(R.dimen.stream_message_bottom_margin);
        this.time_text_size = res.getDimensionPixelSize(R.dimen.stream_time_text);
        this.like_counter_text_size = res.getDimensionPixelSize(R.dimen.stream_like_count);
        this.like_counter_color = res.getColor(R.color.like_counter_text_color);
        this.reply_counter_color = Color.WHITE;

        like_counter_paint.setTextSize(like_counter_text_size);
        like_counter_paint.setAntiAlias(true);
        like_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        like_counter_paint.setTextAlign(Paint.Align.CENTER);
        like_counter_paint.setColor(like_counter_color);

        reply_counter_paint.setColor(reply_counter_color);
        reply_counter_paint.setTextSize(like_counter_text_size);
        reply_counter_paint.setAntiAlias(true);
        reply_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        reply_counter_paint.setTextAlign(Paint.Align.CENTER);

        avatar_border_paint.setAntiAlias(true);
        avatar_border_paint.setStyle(Paint.Style.FILL);
        avatar_border_paint.setDither(true);
        avatar_paint.setAntiAlias(true);
        avatar_paint.setDither(true);

        debug_paint.setStyle(Paint.Style.FILL);
        debug_paint.setColor(Color.RED);

        // THREAD
        bubble_paint.setColor(UIConstants.thread_bubble_bg_color);
        bubble_paint.setStyle(Paint.Style.FILL);
        bubble_paint.setAntiAlias(true);

        bubble_border_paint.setStyle(Paint.Style.STROKE);
        bubble_border_paint.setColor(UIConstants.thread_bubble_border_color);
        bubble_border_paint.setStrokeWidth(UIConstants.thread_bubble_border_width);
        bubble_border_paint.setAntiAlias(true);

        username = data.profile.getUsername(context);
        reply_count = String.valueOf(data.children);
        like_count = String.valueOf(data.likes);
        message = data.text;

        // The current user's own messages are treated as already liked whatever the Message says,
        // which hides the gray like icon on them.
        already_liked = UserManager.getInstance().isCurrentUser(data.username) ? true : data.already_liked;
        sex = data.profile.sex;

        isAnonymous = data.profile.isAnonimous();

        // own messages are drawn mirrored, with the avatar on the right
        if(Account.getInstance().getActiveUser().equals(data.profile._id))
            reversed = true;

        // trim() makes a value of only spaces count as missing, the same as null or empty.
        if(data.profile._avatar == null || data.profile._avatar.trim().equals(""))
            avatar_url = null;
        else
            avatar_url = data.profile._avatar;

        // The placeholder drawable is chosen by anonymity; it is drawn when there is no avatar URL
        // and also passed to the image loader as its fallback.
        if(data.profile.isAnonimous())
            avatar_resource = R.drawable.avatar_anonymous;
        else
            avatar_resource = R.drawable.default_avatar;

        // A non-empty preview URL is what enables the image preview; an empty string is treated
        // like null.
        if(data.preview != null && !data.preview.equals(""))
            image_url = data.preview;

        if(data.mentioned_users.contains(Account.getInstance().getActiveUser()))
            isMentioned = true;

        // prefix the text with "@name " for every distinct mentioned user
        if (data.mentioned_users.size() > 0) {
            StringBuffer message_prequel = new StringBuffer();
            HashSet<String> added_usernames = new HashSet<String>();
            for (String mentioned_user : data.mentioned_users) {
                String username = GlobalUtils.useridToUsername(mentioned_user);
                // This checks the names added so far, so a name already added is not
                // appended again.
                if(added_usernames.add(username))
                    message_prequel.append("@").append(username).append(" ");
            }
            message = message_prequel.append(message).toString();
        }
    }

    /**
     * last is stored on top of the base construction; nothing in this class reads it.
     */
    public HistoryMessageUI(Context context, Message data, boolean last) {
        this(context, data);
        this.last = last;
    }

    /**
     * view is the inherited field that drawReversed passes to the image loader along with each
     * URL.
     */
    public HistoryMessageUI(Context context, Message data, FlingView view) {
        this(context, data);
        this.view = view;
    }

    public void setIsNew(boolean isNew) {
        this.is_new = isNew;
    }

    @Override
    public void initText(int outerWidth) {

        this.outerWidth = outerWidth;

        // Example with outerWidth 480, padding 10, preview 80, avatar 40, margin 10: with an image
        // the body wraps at 480 - 30 - 80 - 40 - 10 = 320 px, without one at 480 - 20 - 40 - 10 =
        // 410 px.
        if (image_url != null) {
            text_width = outerWidth - UIConstants.general_row_padding * 3 - UIConstants.image_preview_size - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        } else {
            text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        }

        text_layout = new StaticLayout(message, UIConstants.list_text_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        // The title always gets the wider no-image width, since the preview sits below the title
        // line.
        text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        title_layout = new StaticLayout(username, UIConstants.list_title_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        // Counter layouts are exactly as wide as their measured text, rounded up with ceil so the
        // last glyph is not wrapped onto a second line.
        text_width = (int) Math.ceil(like_counter_paint.measureText(like_count));
        like_counter_layout = new StaticLayout(like_count, like_counter_paint, text_width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);

        text_width = (int) Math.ceil(reply_counter_paint.measureText(reply_count));
        reply_counter_layout = new StaticLayout(reply_count, reply_counter_paint, text_width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        // The old path must be cleared, or a second initText call would add a second triangle to
        // it.
        bubble_path.reset();
        // Mirrored bubble: it starts at the left padding and stops short of the right avatar
        // column. Its bottom works out to getItemHeight, since the top padding is added and then
        // subtracted.
        if (reversed) {
            bubble_rect = new RectF(
                    UIConstants.thread_row_left_padding,
                    UIConstants.thread_row_top_padding,
                    outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
                    UIConstants.thread_row_top_padding + getItemHeight() - UIConstants.thread_row_top_padding
            );

            // The arrow tip sits thread_bubble_arrow_catet_1 px past the bubble's right edge,
            // toward the avatar, at the height just below the avatar plus its bottom margin.
            bubble_path_start.set(
                    outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin - UIConstants.thread_bubble_arrow_catet_1),
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin
            );
            bubble_path.moveTo(bubble_path_start.x, bubble_path_start.y);

            // end1 and end2 lie on the bubble edge itself, end2 catet_2 px lower, so the
            // triangle's third side runs along the bubble border.
            bubble_path_end1.set(
                    outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin
            );
            bubble_path.lineTo(bubble_path_end1.x, bubble_path_end1.y);

            bubble_path_end2.set(
                    outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin + UIConstants.thread_bubble_arrow_catet_2
            );
            bubble_path.lineTo(bubble_path_end2.x, bubble_path_end2.y);
            bubble_path.close();
        } else {
            // Normal bubble: it starts to the right of the left avatar column and runs to the
            // right padding.
            bubble_rect = new RectF(
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin,
                    UIConstants.thread_row_top_padding,
                    outerWidth - UIConstants.thread_row_left_padding,
                    UIConstants.thread_row_top_padding + getItemHeight() - UIConstants.thread_row_top_padding
            );

            // Tip is catet_1 px left of the bubble's left edge, pointing at the avatar, at the
            // same height as in the mirrored case.
            bubble_path_start.set(
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin - UIConstants.thread_bubble_arrow_catet_1,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin
            );
            bubble_path.moveTo(bubble_path_start.x, bubble_path_start.y);

            bubble_path_end1.set(
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin
            );
            bubble_path.lineTo(bubble_path_end1.x, bubble_path_end1.y);

            bubble_path_end2.set(
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin + UIConstants.thread_bubble_arrow_catet_2
            );
            bubble_path.lineTo(bubble_path_end2.x, bubble_path_end2.y);
            bubble_path.close();
        }
    }

    @Override
    public void onFocus() {
    }

    /**
     * Paints the mirrored row: avatar and its border on the right, bubble to its left, then the
     * text, the like counter and the image preview, all inside the bubble.
     */
    public void drawReversed(Canvas canvas, int outerWidth, boolean focused) {

        // Colour priority is focused, then mentioned, then new, then default; only the bubble fill
        // changes, not its border.
        if(focused)
            bubble_paint.setColor(UIConstants.selected_bg_color);
        else if (isMentioned)
            bubble_paint.setColor(UIConstants.mentioned_bubble_bg_color);
        else if(is_new)
            bubble_paint.setColor(UIConstants.stream_row_color_new);
        else
            bubble_paint.setColor(UIConstants.default_bg_color);

        // bitmapRect is the full avatar square and bitmapRect1 the same square inset by
        // small_border_width on every side, so the filled outer square shows as a border around
        // the picture.
        Rect bitmapRect = new Rect(outerWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size, UIConstants.thread_row_top_padding, outerWidth - UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        Rect bitmapRect1;

        if (isAnonymous) {
            avatar_border_paint.setColor(UIConstants.anon_border_color);
            canvas.drawRect(bitmapRect, avatar_border_paint);
            bitmapRect1 = new Rect(
                    outerWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                    outerWidth - UIConstants.thread_row_left_padding - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width
            );
        } else {
            // Border colour comes from the profile sex: male and female have their own colours,
            // while null, undefined and any other value give white.
            if (sex != null && !sex.equals(Profile.UserProfile.Sex.SEX_UNDEFINED)) {
                if (sex.equals(Profile.UserProfile.Sex.MALE))
                    avatar_border_paint.setColor(UIConstants.male_border_color);
                else if (sex.equals(Profile.UserProfile.Sex.FEMALE))
                    avatar_border_paint.setColor(UIConstants.female_border_color);
                else
                    avatar_border_paint.setColor(Color.WHITE);
            } else {
                avatar_border_paint.setColor(Color.WHITE);
            }
            canvas.drawRect(bitmapRect, avatar_border_paint);
            bitmapRect1 = new Rect(
                    outerWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                    outerWidth - UIConstants.thread_row_left_padding - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width
            );
        }

        {
            if (avatar_url != null) {
                avatar_border_paint.setColor(Color.WHITE);
                // The loader gets the URL, the view and the fallback drawable; the result is
                // scaled into the inset square.
                canvas.drawBitmap(GlobalBitmapCache.getInstance(context).imageLoader.DisplayImage(avatar_url, view, avatar_resource), null, bitmapRect1, avatar_paint);
            } else {
                canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, bitmapRect1, avatar_paint);
            }
        }

        // The stroke is drawn first and the fill second, so the fill covers the inner half of the
        // border line.
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius, bubble_border_paint);
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius, bubble_paint);
        // The filled arrow covers the bubble's border where it joins; only the two outer sides are
        // then stroked, so arrow and bubble read as one shape with no line between them.
        canvas.drawPath(bubble_path, bubble_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end1.x, bubble_path_end1.y, bubble_border_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end2.x, bubble_path_end2.y, bubble_border_paint);

        // Each layout draws at its own origin, so the canvas is translated to the text position
        // and restored with the saved count to keep later drawing untranslated.
        int count = canvas.save();
        canvas.translate(getTextLeft(), getTextTop());
        text_layout.draw(canvas);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.translate(getTextLeft(), getTitleTop());
        title_layout.draw(canvas);
        canvas.restoreToCount(count);

        //LIKE START
        int like_counter_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding + UIConstants.avatar_size;
        Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.counter);
        // bitmapRect1 is no longer needed for the avatar and is reused for the counter icon: right
        // edge at the padding, top at the title line, sized to the bitmap.
        bitmapRect1.right = outerWidth - like_counter_right_padding;
        // Advancing the padding by the counter width means the like icon below ends exactly where
        // the counter begins.
        like_counter_right_padding += bitmap.getWidth();
        bitmapRect1.top = getTitleTop();
        bitmapRect1.left = bitmapRect1.right - bitmap.getWidth();
        bitmapRect1.bottom = bitmapRect1.top + bitmap.getHeight();

        canvas.drawBitmap(bitmap, null, bitmapRect1, null);

        int like_count_save = canvas.save();
        // The layout top is set half the layout height above the counter's vertical centre, which
        // centres the number vertically on the icon.
        canvas.translate(bitmapRect1.centerX(), bitmapRect1.centerY() - like_counter_layout.getHeight() / 2);
        like_counter_layout.draw(canvas);
        canvas.restoreToCount(like_count_save);

        // The gray icon appears only when the user has not liked the message; it keeps the
        // counter's top and bottom, so it is scaled to the counter's height.
        if (!already_liked) {
            bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like);
            bitmapRect1.right = outerWidth - like_counter_right_padding;
            bitmapRect1.left = bitmapRect1.right - bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, bitmapRect1, null);
        }
        //LIKE END

        if (image_url != null) {
            // The preview is right-aligned with the counter and placed under it, offset by the
            // height of whichever icon bitmap was loaded last plus image_preview_top_margin.
            int image_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding + UIConstants.avatar_size;
            Rect bitmapRect2 = new Rect(
                    outerWidth - image_right_padding - UIConstants.image_preview_size,
                    getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin,
                    outerWidth - image_right_padding,
                    getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin + UIConstants.image_preview_size
            );

            // If the loader returns null, the bundled placeholder is drawn instead, so drawBitmap
            // always gets a bitmap here.
            bitmap = GlobalBitmapCache.getInstance(context).imageLoader.DisplayImage(image_url, view, image_resource);
            if (bitmap == null) {
                bitmap = GlobalBitmapCache.getInstance(context).get(image_resource);
            }

            canvas.drawBitmap(bitmap, null, bitmapRect2, avatar_paint);
        }
    }

    @Override
    public int getTitleLeft() {
        return 0;
    }

    @Override
    public int getTitleTop() {
        // The title line sits at the bubble top plus its inner padding; text, counter, preview and
        // tap areas are all placed relative to this.
        return UIConstants.thread_row_top_padding + UIConstants.thread_bubble_inner_top_padding;
    }

    @Override
    public int getTextTop() {
        // Reads title_layout, so it is only valid after initText.
        return getTitleTop() + title_layout.getHeight() + UIConstants.title_bottom_margin;
    }

    @Override
    public int getTextLeft() {
        // Mirrored rows start text at the left bubble edge; normal rows start it after the avatar
        // column and its margin.
        return reversed
                ? UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_left_padding
                : (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin + UIConstants.thread_bubble_inner_left_padding);
    }

    @Override
    public int getItemHeight() {

        // The gray like icon height is used as the icon row height here and in setTop_offset, so
        // preview positions match across both.
        Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like);
        int height_1 = getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin + UIConstants.image_preview_size + UIConstants.thread_bubble_inner_top_padding;
        int height_2 = UIConstants.top_border_height
                + UIConstants.general_row_padding
                + title_layout.getHeight()
                + UIConstants.title_bottom_margin
                + text_layout.getHeight()
                + text_bottom_margin
                + UIConstants.general_row_padding
                + UIConstants.bottom_border_height;

        // the image preview can make the row taller than its text
        if (height_1 > height_2 && image_url != null)
            height_2 = height_1;
        return height_2;
    }

    private int getTimeTextTop() {
        // The line just below the body text and its bottom margin.
        return getTextTop() + text_layout.getHeight() + text_bottom_margin;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setTop_offset(int top_offset) {
        super.setTop_offset(top_offset);

        Rect avatarRect;
        // The avatar square matches the one the draw methods paint for the same mode.
        if (reversed) {
            avatarRect = new Rect(outerWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size, UIConstants.thread_row_top_padding, outerWidth - UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        } else {
            avatarRect = new Rect(UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding, UIConstants.thread_row_left_padding + UIConstants.avatar_size, UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        }
        avatarRect.offset(0, top_offset);
        // avatar area
        rectangles.add(new ClickableRectangle(avatarRect, 1));


        Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like);
        Rect attachRect;
        // The preview box repeats the drawing formula: right-aligned inside the bubble, below the
        // icon row, image_preview_size on each side.
        if (reversed) {
            attachRect = new Rect();
            attachRect.left = outerWidth - UIConstants.thread_row_left_padding - UIConstants.thread_bubble_inner_right_padding - UIConstants.avatar_size - UIConstants.image_preview_size;
            attachRect.right = attachRect.left + UIConstants.image_preview_size;
            attachRect.top = getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin;
            attachRect.bottom = attachRect.top + UIConstants.image_preview_size;
        } else {
            attachRect = new Rect();
            attachRect.left = outerWidth - UIConstants.thread_row_left_padding - UIConstants.thread_bubble_inner_right_padding - UIConstants.image_preview_size;
            attachRect.right = attachRect.left + UIConstants.image_preview_size;
            attachRect.top = getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin;
            attachRect.bottom = attachRect.top + UIConstants.image_preview_size;
        }
        attachRect.offset(0, top_offset);
        // image preview area
        rectangles.add(new ClickableRectangle(attachRect, 5));

        // Covers the counter and like icon widths plus the padding, from the right edge of the row
        // down from its top. Example: padding 10, inner 8, counter 30, icon 24 gives a box 10 + 16
        // + 30 + 24 = 80 px wide at the right edge.
        Rect likeRect = new Rect(
                outerWidth - (
                UIConstants.general_row_padding +
                        UIConstants.thread_bubble_inner_right_padding * 2 +
                        GlobalBitmapCache.getInstance(context).get(R.drawable.counter).getWidth() +
                        GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like).getWidth()
        ),
                0,
                outerWidth,
                UIConstants.general_row_padding +
                        UIConstants.thread_bubble_inner_right_padding * 2 +
                        GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like).getHeight()
        );
        // Mirrored rows draw the counter further left by the avatar column, so the tap box moves
        // by the same amount.
        if (reversed) {
            likeRect.offset(-(UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding + UIConstants.avatar_size), 0);
        }
        likeRect.offset(0, top_offset);
        // like area
        rectangles.add(new ClickableRectangle(likeRect, 4));

        // The float bubble bounds are cast to int, which truncates any fractional edge.
        Rect bubbleRectClick = new Rect(
                (int) bubble_rect.left,
                (int) bubble_rect.top,
                (int) bubble_rect.right,
                (int) bubble_rect.bottom
        );
        bubbleRectClick.offset(0, top_offset);
        // message bubble area
        rectangles.add(new ClickableRectangle(bubbleRectClick, 6));
    }


    /**
     * Rebuilds the counter layout at once, so the next draw shows the new number without another
     * initText call.
     */
    public void setLikeCount(int likeCount) {
        this.like_count = String.valueOf(likeCount);
        int text_width = (int) Math.ceil(like_counter_paint.measureText(like_count));
        like_counter_layout = new StaticLayout(like_count, like_counter_paint, text_width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
    }

    /**
     * Returns 0 if the stored text cannot be parsed as an int.
     */
    public int getLikeCount() {
        try {
            int count = Integer.parseInt(like_count);
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Changes only whether the gray like icon is drawn; the count is set separately through
     * setLikeCount.
     */
    public void setAlreadyLiked(boolean already_liked) {
        this.already_liked = already_liked;
    }

    public boolean isAlreadyLiked() {
        return already_liked;
    }

    @Override
    public ArrayList<ClickableRectangle> getClickRectangles() {
        return null;
    }

    /**
     * Picks the layout by the reversed flag set in the constructor; both branches take the same
     * arguments.
     */
    @Override
    public void draw(Canvas canvas, int outerWidth, boolean focused) {
        if(reversed)
            drawReversed(canvas, outerWidth, focused);
        else
            drawCustom(canvas, outerWidth, focused);
    }

    /**
     * Paints the normal row: avatar on the left, bubble to its right, with text, like counter and
     * preview laid out as in drawReversed but without the avatar column on the right side.
     */
    public void drawCustom(Canvas canvas, int outerWidth, boolean focused) {

        if(focused)
            bubble_paint.setColor(UIConstants.selected_bg_color);
        else if (isMentioned)
            bubble_paint.setColor(UIConstants.mentioned_bubble_bg_color);
        else if(is_new)
            bubble_paint.setColor(UIConstants.stream_row_color_new);
        else
            bubble_paint.setColor(UIConstants.default_bg_color);

        // The outer square is filled with the border colour and the picture is drawn into an inset
        // copy, leaving a small_border_width frame.
        Rect bitmapRect = new Rect(UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding, UIConstants.thread_row_left_padding + UIConstants.avatar_size, UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        Rect bitmapRect1;


        if (isAnonymous) {
            avatar_border_paint.setColor(UIConstants.anon_border_color);
            canvas.drawRect(bitmapRect, avatar_border_paint);
            bitmapRect1 = new Rect(
                    UIConstants.thread_row_left_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width
            );
        } else {
            if (sex != null && !sex.equals(Profile.UserProfile.Sex.SEX_UNDEFINED)) {

                if (sex.equals(Profile.UserProfile.Sex.MALE))
                    avatar_border_paint.setColor(UIConstants.male_border_color);
                else if (sex.equals(Profile.UserProfile.Sex.FEMALE))
                    avatar_border_paint.setColor(UIConstants.female_border_color);
                else avatar_border_paint.setColor(Color.WHITE);

            } else {
                avatar_border_paint.setColor(Color.WHITE);
            }

            canvas.drawRect(bitmapRect, avatar_border_paint);
            bitmapRect1 = new Rect(
                    UIConstants.thread_row_left_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width
            );
        }

        {
            if (avatar_url != null) {
                // This loader call gets the URL and fallback drawable but no view, unlike the call
                // in drawReversed.
                canvas.drawBitmap(GlobalBitmapCache.getInstance(context).imageLoader.DisplayImage(avatar_url, avatar_resource), null, bitmapRect1, avatar_paint);
            } else {
                canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, bitmapRect1, avatar_paint);
            }
        }

        //DRAW BUBBLE
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius, bubble_border_paint);
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius, bubble_paint);
        canvas.drawPath(bubble_path, bubble_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end1.x, bubble_path_end1.y, bubble_border_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end2.x, bubble_path_end2.y, bubble_border_paint);


        // The text is drawn at getTextLeft, which lies inside the bubble past the left avatar
        // column.
        int count = canvas.save();
        canvas.translate(getTextLeft(), getTextTop());
        text_layout.draw(canvas);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.translate(getTextLeft(), getTitleTop());
        title_layout.draw(canvas);
        canvas.restoreToCount(count);

        //LIKE START
        int like_counter_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding;
        Bitmap bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.counter);
        bitmapRect1.right = outerWidth - like_counter_right_padding;  //<--like counter right border
        like_counter_right_padding += bitmap.getWidth();
        bitmapRect1.top = getTitleTop();  //<--like counter top padding
        bitmapRect1.left = bitmapRect1.right - bitmap.getWidth();
        bitmapRect1.bottom = bitmapRect1.top + bitmap.getHeight();

        canvas.drawBitmap(bitmap, null, bitmapRect1, null);

        //COUNT
        int like_count_save = canvas.save();
        // Centred on the counter icon, the same way as in the mirrored row.
        canvas.translate(bitmapRect1.centerX(), (bitmapRect1.centerY() - like_counter_layout.getHeight() / 2));
        like_counter_layout.draw(canvas);
        canvas.restoreToCount(like_count_save);

        // When already liked, only the counter is drawn and bitmap still holds the counter image
        // for the preview offset below.
        if (!already_liked) {
            bitmap = GlobalBitmapCache.getInstance(context).get(R.drawable.gray_icon_like);
            bitmapRect1.right = outerWidth - like_counter_right_padding;
            bitmapRect1.left = bitmapRect1.right - bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, bitmapRect1, null);
        }
        //LIKE END

        if (image_url != null) {
            // The preview's right edge lines up with the counter's right edge.
            int image_right_padding = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_right_padding;
            Rect bitmapRect2 = new Rect(
                    outerWidth - image_right_padding - UIConstants.image_preview_size,
                    getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin,
                    outerWidth - image_right_padding,
                    getTitleTop() + bitmap.getHeight() + UIConstants.image_preview_top_margin + UIConstants.image_preview_size
            );

            // A null result falls back to the bundled placeholder before drawing.
            bitmap = GlobalBitmapCache.getInstance(context).imageLoader.DisplayImage(image_url, image_resource);
            if (bitmap == null) {
                bitmap = GlobalBitmapCache.getInstance(context).get(image_resource);
            }

            canvas.drawBitmap(bitmap, null, bitmapRect2, avatar_paint);
        }
    }
}
