/*
 * Lays out and paints one chat message as a row in a thread list: an avatar square with a coloured
 * frame, a rounded speech bubble whose small arrow points at the avatar, the sender's name, an
 * optional location line, the message text, a like icon with a counter, a short time label and an
 * optional attached picture. The constructor derives the width-independent state from the Message:
 * mention prefix, liked flag, side and placeholder drawables. initText must then run with the row
 * width to build every StaticLayout and the bubble geometry before getItemHeight, draw or
 * setTop_offset are used. Messages from the active user are mirrored, with the avatar on the
 * right, and painted by drawReversed; all others go through drawCustom. draw fetches avatar and
 * attachment bitmaps through GlobalBitmapCache, and the download callback invalidates the owning
 * view so the row repaints when an image arrives.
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

import com.google.protobuf.ByteString;

import java.util.ArrayList;

/**
 * Chat bubble row for a single message in a thread.
 */
public class NewThreadMessageUI extends Item {
	/**
	 * Placeholder drawable for the avatar. The constructor replaces it with one of three drawables
	 * chosen from the profile, and it is passed to the image loader as the fallback while the
	 * avatar URL downloads.
	 */
	private int avatar_resource = R.drawable.avatar_anonymous;
	/**
	 * Fallback drawable for the attached picture, shown while image_url loads, or wrapped directly
	 * when the message has no picture.
	 */
	private int image_resource = R.drawable.no_image_default;
    /**
     * Vertical start of the large attached picture, measured from the row's top; set in initText.
     */
    private int image_top;
    private String image_url;
    /**
     * Square drawing area for the attached picture, as wide as the text column without a
     * thumbnail. Both draw paths paint the attachment into it, and setTop_offset reuses it as a
     * tap area.
     */
    private RectF large_bitmap_rect;
    private StaticLayout like_counter_layout;
    private StaticLayout location_layout;
    private String m_username;
	/**
	 * Row-relative top of the message text as drawCustom places it: below the location line when
	 * one exists, otherwise below the title.
	 */
	private int text_top;
	/**
	 * Top of the optional location line, set in initText only when the message has a non-empty
	 * location.
	 */
	private int location_top;

	/**
	 * Avatar bitmap holder, filled lazily in draw and dropped by clearBitmaps so the next draw
	 * fetches it again.
	 */
	private BitmapInfo bitmap_user_avatar;
	private BitmapInfo bitmap_attached_image;
	private Profile.UserProfile.Sex sex = null;
	private boolean already_liked = false;
	/**
	 * True for the active user's own messages, which are drawn mirrored by drawReversed.
	 */
	private boolean reversed = false;
    private String time_text;
    private String message;
    /**
     * Shared by the like counter and the time label, so both are measured and drawn in the same
     * bold black text.
     */
    private final TextPaint like_counter_paint = new TextPaint();
    private StaticLayout time_layout;
	private final Paint bubble_paint = new Paint();
	private final Paint bubble_border_paint = new Paint();
    private boolean isAnonymous;
    private boolean isMentioned = false;
    /**
     * Triangle forming the bubble's arrow, rebuilt in initText. The start point is the tip outside
     * the bubble and the two end points lie on the bubble's edge, so the draws can stroke only the
     * two outer sides.
     */
    private final Path bubble_path = new Path();
    private final Point bubble_path_start = new Point();
    private final Point bubble_path_end1 = new Point();
    private final Point bubble_path_end2 = new Point();
    private boolean is_new = false;
    private boolean show_likes = true;
    /**
     * Top of the sender's name: two default paddings plus the bubble border width, the same for
     * every row.
     */
    private final int title_top = UIConstants.screen_default_left_padding + UIConstants.screen_default_left_padding
            + UIConstants.thread_bubble_border_width;
    /**
     * Smallest row height: the top padding, the avatar with its two frame borders, the margin next
     * to it, the arrow's vertical side and a bottom padding. getItemHeight never returns less.
     */
    private int min_height = UIConstants.thread_row_top_padding + UIConstants.small_border_width * 2
            + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin + UIConstants.thread_bubble_arrow_catet_2
            + UIConstants.screen_default_left_padding;
    /**
     * Extra space StaticLayout leaves under the last text line because of the 1.2 line multiplier;
     * it is subtracted from the text-based height.
     */
    private float bottom_row_padding = 0f;
    /**
     * Row height built in initText from the title, text and attachment, before getItemHeight adds
     * the location line.
     */
    private int item_height_by_text = 0;
    /**
     * Passed to the image loader as the completion callback; it repaints the owning view so a
     * finished download replaces the placeholder. It does nothing while no view is set.
     */
    private Runnable onImageDownloaded = new Runnable() {
        @Override
        public void run() {
            if (view != null)
                view.invalidate();
        }
    };
    private Message data;
    private ByteString id;
    private cc.velleto.models.Profile profile;
    /**
     * Avatar URL, or null when the profile is missing or its preview is blank; in that case the
     * static avatar_resource is drawn.
     */
    private String m_avatarUrl;
    private int text_left;
    /**
     * Bubble body in row coordinates; its bottom equals getItemHeight().
     */
    private RectF bubble_rect;

    /**
     * Derives all display state that doesn't depend on the row width; the layouts are built later
     * in initText.
     */
    public NewThreadMessageUI(Context context, Message message) {
		super(context);
		data = message;
		profile = data.profile;
		id = message.uid;
		m_username = GlobalUtils.useridToUsername(message.username);
        // A preview made only of spaces counts as missing, so the placeholder avatar is used.
        if (profile != null && profile.preview != null && !profile.preview.trim().equals("")){
    		m_avatarUrl = profile.preview;
        }
        else{
            m_avatarUrl = null;
        }
        like_counter_paint.setTextSize(UIConstants.thread_like_count_size);
        like_counter_paint.setAntiAlias(true);
        like_counter_paint.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));
        like_counter_paint.setColor(Color.BLACK);

        bubble_paint.setColor(UIConstants.thread_bubble_bg_color);
        bubble_paint.setStyle(Paint.Style.FILL);
        bubble_paint.setAntiAlias(true);

        bubble_border_paint.setStyle(Paint.Style.STROKE);
		bubble_border_paint.setColor(UIConstants.thread_bubble_border_color);
        bubble_border_paint.setStrokeWidth(UIConstants.thread_bubble_border_width);
        bubble_border_paint.setAntiAlias(true);

		this.message = message.text;

		// Messages written by the current user are always shown as liked. The result is written
		// back to the Message so other holders of that object see the same flag.
		already_liked = UserManager.getInstance().isCurrentUser(data.username) ? true : data.already_liked;
        data.already_liked = already_liked;
        // Without a profile the sex is undefined, which gives the white avatar frame in both
        // draws.
        sex = profile == null? Profile.UserProfile.Sex.SEX_UNDEFINED : profile.sex;

        isAnonymous = profile == null ? false : profile.isAnonimous();

        if (Account.getInstance().getActiveUser().equals(data.username)){
            reversed = true;
        }
		
		// Avatar placeholder: the anonymous drawable for missing or anonymous profiles, a
		// dedicated drawable for system profiles, and the default one otherwise.
		if (profile == null || isAnonymous){
    		avatar_resource = R.drawable.avatar_anonymous;
		}
		else {
            if (profile.system){
                avatar_resource = R.drawable.avatar_velleto_feedback;
            }
            else{
                avatar_resource = R.drawable.default_avatar;
            }
		}
		// Only an exactly empty preview means no attachment. Any other string is treated as a
		// picture URL and makes the row taller.
		if (message.preview != null && !message.preview.equals("")){
			image_url = message.preview;
		}

        // A message that mentions the active user gets the mention background in both draws.
        if (message.mentioned_users.contains(Account.getInstance().getActiveUser())){
            isMentioned = true;
        }
        // Prepends "@name " for each mentioned user whose raw id doesn't already follow an "@" in
        // the text, and skips names already added. Example: text "hi" with two ids that map to
        // names a and b and don't appear in the text becomes "@a @b hi"; if both ids map to the
        // same name, only one "@a " is added.
        if (message.mentioned_users.size() > 0) {
            StringBuffer message_prequel = new StringBuffer();

            for (String mentioned_user : data.mentioned_users) {
                if (!this.message.contains("@" + mentioned_user)) {
                    String username_mentioned = GlobalUtils.useridToUsername(mentioned_user);
                    if (message_prequel.indexOf("@" + username_mentioned + " ") < 0)
                        message_prequel.append("@").append(username_mentioned).append(" ");
                }
            }
            this.message = message_prequel.append(this.message).toString();
        }

        // Formatted once here, so the label doesn't change while the row object lives.
        time_text = GlobalUtils.getMessageTimeTextShort(context, message.time);

	}

	public NewThreadMessageUI(Context context, Message message, boolean last) {
        this(context, message);
	}

    /**
     * Sets the view after the main constructor; the download callback and setLikeCount repaint
     * through it.
     */
    public NewThreadMessageUI(Context context, Message message, FlingView view) {
        this(context, message);
        this.view = view;
    }

    public void setIsNew(boolean is_new){
        this.is_new = is_new;
    }

    /**
     * Must run before getItemHeight, either draw method or setTop_offset, and again whenever the
     * row width or the shown text changes. Every layout, the bubble shape and the tap areas come
     * from here.
     */
    @Override
    public void initText(int outerWidth){
        this.outerWidth = outerWidth;
        // Width of the text column without a thumbnail; it sizes the square attachment area.
        int message_text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        // With an attachment, the message text is narrowed by the thumbnail size and two more
        // paddings. Example: width 480, padding 10, avatar 50 and margin 10 give 400 without a
        // picture; a thumbnail of 100 gives 480 − 40 − 100 − 50 − 10 = 280.
        if (image_url != null){
            text_width = outerWidth - UIConstants.general_row_padding * 4 - UIConstants.image_preview_size - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        }
        else{
            text_width =  outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        }

        float spacing = UIConstants.list_text_paint.getFontSpacing();
        // Example: a font spacing of 20 and a text size of 16 give 20 × 1.2 − 16 = 8 pixels
        // trimmed from the row height.
        bottom_row_padding = spacing * 1.2F - UIConstants.list_text_paint.getTextSize();
        text_layout = new StaticLayout(message, UIConstants.list_text_paint,
                text_width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);

        // text_width is reused as scratch for each layout, so after initText it holds whichever
        // width was computed last.
        text_width =  outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
        title_layout = new StaticLayout(m_username, UIConstants.list_title_paint,
                text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);

        // The counter and time layouts are exactly as wide as their measured text, so the draws
        // can right-align them using getWidth.
        text_width = (int) Math.ceil(like_counter_paint.measureText("+" + data.likes));
        like_counter_layout = new StaticLayout("+" + data.likes, like_counter_paint,
                text_width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true);

        text_width = (int) Math.ceil(like_counter_paint.measureText(time_text));
        time_layout = new StaticLayout(time_text, like_counter_paint,
                text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);

        // With a location, the location line sits just under the title, less the border width, and
        // the text moves down by that line's height plus a padding.
        if (data.getLocation() != null && !data.getLocation().equals("")) {
            text_width = outerWidth - UIConstants.general_row_padding * 2 - UIConstants.avatar_size - UIConstants.avatar_right_margin;
            location_layout = new StaticLayout(data.getLocation(), UIConstants.instagram_location_text_paint,
                    text_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
            location_top = title_top + title_layout.getHeight() + UIConstants.title_bottom_margin
                    - UIConstants.thread_bubble_border_width;
            text_top = location_top + location_layout.getHeight() + UIConstants.screen_default_left_padding;
        }
        else
            text_top = title_top + title_layout.getHeight() + UIConstants.screen_default_left_padding;

        // Mirrored rows have no avatar on the left, so the text starts right after the row padding
        // and the inner bubble padding.
        if (reversed)
            text_left = UIConstants.thread_row_left_padding + UIConstants.thread_bubble_inner_left_padding;
        else
            text_left = UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin
                + UIConstants.thread_bubble_inner_left_padding;

        // The attachment top is first computed from the title-only position that drawReversed
        // uses. For normal rows it is then shifted by the difference to text_top, which includes
        // the location line.
        image_top = UIConstants.screen_default_left_padding + UIConstants.top_border_height +
                UIConstants.screen_default_left_padding + title_layout.getHeight() +
                UIConstants.screen_default_left_padding + GlobalUtils.getTextHeight(text_layout);
        if (!reversed)
            image_top += text_top - getTextTop();

        // Square area of side message_text_width. Example: with the numbers above, a 400 by 400
        // area that starts at the text's left edge.
        large_bitmap_rect = new RectF(getTextLeft(), image_top, getTextLeft() + message_text_width, image_top + message_text_width);

        // Sums the paddings, borders, title height and text height, then subtracts the space
        // trailing the last text line.
        item_height_by_text = UIConstants.screen_default_left_padding + UIConstants.top_border_height +
                UIConstants.screen_default_left_padding + title_layout.getHeight() +
                UIConstants.screen_default_left_padding + GlobalUtils.getTextHeight(text_layout) +
                UIConstants.screen_default_left_padding + UIConstants.bottom_border_height - (int)(bottom_row_padding);

        // Adds the attachment square and one padding below it.
        if (image_url != null){
            item_height_by_text += (int)large_bitmap_rect.height() + UIConstants.screen_default_left_padding;
        }

        // The bubble rectangle calls getItemHeight, which reads item_height_by_text, so this must
        // follow the height calculation above.
        bubble_path.reset();
        // Mirrored bubble: it runs from the left row padding to just left of the right-hand
        // avatar. Its arrow tip sticks out thread_bubble_arrow_catet_1 past the bubble's right
        // edge, level with the avatar bottom plus its margin, and the second corner lies
        // thread_bubble_arrow_catet_2 lower on that edge.
        if (reversed){
            bubble_rect = new RectF(UIConstants.thread_row_left_padding,
                    UIConstants.thread_row_top_padding,
                    outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
                    UIConstants.thread_row_top_padding+ getItemHeight() - UIConstants.thread_row_top_padding);

            bubble_path_start.set(outerWidth - (UIConstants.thread_row_left_padding +
                            UIConstants.avatar_size + UIConstants.thread_avatar_right_margin - UIConstants.thread_bubble_arrow_catet_1),
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
            bubble_path.moveTo(bubble_path_start.x, bubble_path_start.y);

            bubble_path_end1.set(outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
            bubble_path.lineTo(bubble_path_end1.x, bubble_path_end1.y);

            bubble_path_end2.set(outerWidth - (UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin),
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin + UIConstants.thread_bubble_arrow_catet_2);
            bubble_path.lineTo(bubble_path_end2.x, bubble_path_end2.y);

            bubble_path.close();
        }
        else {
            // Normal bubble: it starts right of the left-hand avatar and ends at the right row
            // padding, and the arrow tip points left toward the avatar.
            bubble_rect = new RectF(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin,
                    UIConstants.thread_row_top_padding,
                    outerWidth - (UIConstants.thread_row_left_padding),
                    UIConstants.thread_row_top_padding + getItemHeight() - UIConstants.thread_row_top_padding);

            bubble_path_start.set(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin -
                    UIConstants.thread_bubble_arrow_catet_1,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
            bubble_path.moveTo(bubble_path_start.x, bubble_path_start.y);

            bubble_path_end1.set(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin);
            bubble_path.lineTo(bubble_path_end1.x, bubble_path_end1.y);

            bubble_path_end2.set(UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size + UIConstants.thread_avatar_bottom_margin + UIConstants.thread_bubble_arrow_catet_2);
            bubble_path.lineTo(bubble_path_end2.x, bubble_path_end2.y);

            bubble_path.close();
        }
    }

	/**
	 * Paints a mirrored row: avatar on the right, bubble and its contents on the left. It expects
	 * draw to have set both bitmap holders and initText to have run.
	 */
	public void drawReversed(Canvas canvas, int outerWidth, boolean selected) {

        // Width taken by the avatar column on the right, used as the right inset for the like,
        // time and picture positions.
        int text_left_padding = UIConstants.thread_row_left_padding + UIConstants.avatar_size + UIConstants.thread_avatar_right_margin;

        // Background priority is selection, then mention, then new, then the default colour. The
        // colour is set on every draw because the paint is reused.
        if (selected)
            bubble_paint.setColor(UIConstants.selected_bg_color);
        else if (isMentioned)
            bubble_paint.setColor(UIConstants.mentioned_bubble_bg_color);
        else if (is_new)
            bubble_paint.setColor(UIConstants.stream_row_color_new);
        else
            bubble_paint.setColor(UIConstants.default_bg_color);

        // Outer avatar square. It is filled with the frame colour, and the avatar is then drawn
        // inset by small_border_width on each side, leaving a frame of that width.
        Rect bitmapRect = new Rect(outerWidth - UIConstants.thread_row_left_padding
                        - UIConstants.avatar_size, UIConstants.thread_row_top_padding,
                outerWidth - UIConstants.thread_row_left_padding, UIConstants.thread_row_top_padding
                + UIConstants.avatar_size);

        Rect bitmapRect1;
		// avatar_border_paint is shared through UIConstants, so its colour is set right before
		// every use. Undefined or unknown sex gives white, male and female get their own colours,
		// and anonymous senders get the anonymous colour.
		if (!isAnonymous) {
			if (sex == null || sex.equals(Profile.UserProfile.Sex.SEX_UNDEFINED))
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			else if (sex.equals(Profile.UserProfile.Sex.MALE)) {
				UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
			} else if (sex.equals(Profile.UserProfile.Sex.FEMALE)) {
				UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
			} else
				UIConstants.avatar_border_paint.setColor(Color.WHITE);
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
			bitmapRect1 = new Rect(
					outerWidth - UIConstants.thread_row_left_padding
                            - UIConstants.avatar_size + UIConstants.small_border_width,
					UIConstants.thread_row_top_padding + UIConstants.small_border_width,
					outerWidth - UIConstants.thread_row_left_padding - UIConstants.small_border_width,
							UIConstants.thread_row_top_padding + UIConstants.avatar_size
							- UIConstants.small_border_width);
		} else {
			UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
			canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
			bitmapRect1 = new Rect(
                    outerWidth - UIConstants.thread_row_left_padding
                            - UIConstants.avatar_size + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                    outerWidth - UIConstants.thread_row_left_padding - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size
                            - UIConstants.small_border_width);
		}

        canvas.drawBitmap(bitmap_user_avatar.getBitmap(), null, bitmapRect1, UIConstants.avatar_paint);

        // Stamps the cache entry with the current time on every paint.
        if (bitmap_user_avatar.entry != null)
            bitmap_user_avatar.entry.last_get_time = System.currentTimeMillis();

        // Order matters: the stroked border first, then the fill over it, then the filled arrow
        // covering the border where it joins the bubble. Last, only the two outer sides of the
        // arrow are stroked, so the arrow and the bubble read as one outline.
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius,  bubble_border_paint);
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius,  bubble_paint);
        canvas.drawPath(bubble_path, bubble_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end1.x, bubble_path_end1.y, bubble_border_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end2.x, bubble_path_end2.y, bubble_border_paint);

        // Each layout draws at its own origin, so the canvas is translated and restored around
        // every draw. This path uses getTextTop, which leaves no room for a location line.
        int count = canvas.save();
        canvas.translate(getTextLeft(), getTextTop());
        text_layout.draw(canvas);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.translate(getTextLeft(), getTitleTop());
        title_layout.draw(canvas);
        canvas.restoreToCount(count);

        int like_are_height;

        // With likes, the counter is right-aligned inside the bubble and the like icon sits just
        // left of it, 2 pixels above the title top; the counter is centred vertically on the icon.
        // Zero or hidden likes skip both.
        if (data.likes != 0 && show_likes) {
            int resource = already_liked ? R.drawable.yellow_icon_like : R.drawable.gray_icon_like;
            Bitmap like_bitmap = GlobalBitmapCache.getInstance(context).get(resource);
            int like_counter_right_padding = text_left_padding + UIConstants.thread_bubble_inner_right_padding + like_counter_layout.getWidth();
            // bitmapRect1 already served for the avatar and is reused here for the icon.
            bitmapRect1.left = outerWidth - like_counter_right_padding - like_bitmap.getWidth();
            bitmapRect1.top = getTitleTop()-2;
            bitmapRect1.right = bitmapRect1.left + like_bitmap.getWidth();
            bitmapRect1.bottom = bitmapRect1.top + like_bitmap.getHeight();

            canvas.drawBitmap(like_bitmap, null, bitmapRect1, null);

            count = canvas.save();
            canvas.translate(outerWidth - like_counter_right_padding, getTitleTop() + like_bitmap.getHeight()/2 - like_counter_layout.getHeight()/2);

            like_counter_layout.draw(canvas);
            canvas.restoreToCount(count);
            like_are_height = like_bitmap.getHeight();

            // Moves the time label left of the icon, one padding away. Example: an inset of 60, an
            // inner padding of 8 and a counter 20 wide give 88; with a time label 40 wide, an icon
            // 16 wide and a padding of 10, the label starts 88 + 10 + 40 + 16 = 154 from the right
            // edge.
            like_counter_right_padding += UIConstants.screen_default_left_padding + time_layout.getWidth()
                    + like_bitmap.getWidth();
            count = canvas.save();
            canvas.translate(
                    outerWidth - like_counter_right_padding, getTitleTop() + like_bitmap.getHeight()/2 - like_counter_layout.getHeight()/2);
        }
        else{

            // Without likes, the time label takes the counter's place at the right edge, at the
            // title top.
            int time_right_padding = text_left_padding + UIConstants.thread_bubble_inner_right_padding
                    + time_layout.getWidth();
            count = canvas.save();
            canvas.translate(
                    outerWidth - time_right_padding, getTitleTop());
            like_are_height = time_layout.getHeight();
        }
        // Both branches above leave one save open at the time label's origin; this draw and the
        // restore below close it.
        time_layout.draw(canvas);

        canvas.restoreToCount(count);
        like_are_height = like_are_height == 0? time_layout.getHeight() : like_are_height;

        // The attachment is scaled into the square large_bitmap_rect.
        if (image_url != null) {

            Bitmap bitmap = bitmap_attached_image.getBitmap();
            String atr = bitmap.getConfig().toString();

            int image_right_padding = text_left_padding + UIConstants.thread_bubble_inner_right_padding;

            Rect bitmapRect2 = new Rect(outerWidth - image_right_padding - UIConstants.image_preview_size,
                    getTextTop(), outerWidth - image_right_padding, getTextTop() + UIConstants.image_preview_size);
            canvas.drawBitmap(bitmap,  null, large_bitmap_rect, UIConstants.avatar_paint);
            if (bitmap_attached_image.entry != null)
                bitmap_attached_image.entry.last_get_time = System.currentTimeMillis();
        }

	}

    /**
     * Resolves bitmaps before painting. With a URL, the holder is requested again while it is
     * missing, still the placeholder, or recycled, so a finished download is picked up on the
     * repaint that onImageDownloaded triggers. Without a URL, the placeholder resource is wrapped
     * once.
     */
    @Override
	public void draw(Canvas canvas, int outerWidth, boolean selected) {
		if (m_avatarUrl != null) {
            if (bitmap_user_avatar == null || bitmap_user_avatar.inResource()
                || bitmap_user_avatar.getBitmap().isRecycled())
                bitmap_user_avatar = GlobalBitmapCache.getInstance(context).imageLoader.getImage(m_avatarUrl, avatar_resource, onImageDownloaded);
		}
        else
            if (bitmap_user_avatar == null)
                bitmap_user_avatar = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(avatar_resource), null, true);

        // Same rules for the attached picture, with image_resource as the fallback.
        if (image_url != null) {
            if (bitmap_attached_image == null || bitmap_attached_image.inResource()
                || bitmap_attached_image.getBitmap().isRecycled())
                bitmap_attached_image = GlobalBitmapCache.getInstance(context).imageLoader.getImage(image_url, image_resource, onImageDownloaded);
        }
        else
            if (bitmap_attached_image == null)
                bitmap_attached_image = new BitmapInfo(GlobalBitmapCache.getInstance(context).get(image_resource), null, true);

        if (reversed)
            drawReversed(canvas, outerWidth, selected);
        else drawCustom(canvas, outerWidth, selected);
	}

    /**
     * Paints a normal row: avatar on the left and the bubble to its right, with the same drawing
     * order and colour rules as drawReversed.
     */
    public void drawCustom(Canvas canvas, int outerWidth, boolean selected) {
        if (selected)
            bubble_paint.setColor(UIConstants.selected_bg_color);
        else if (isMentioned)
            bubble_paint.setColor(UIConstants.mentioned_bubble_bg_color);
        else if (is_new)
            bubble_paint.setColor(UIConstants.stream_row_color_new);
        else
            bubble_paint.setColor(UIConstants.default_bg_color);

        // The avatar is on the left, so the right inset is just the row padding.
        int text_left_padding = UIConstants.thread_row_left_padding;

        Rect bitmapRect = new Rect(
                UIConstants.thread_row_left_padding,
                UIConstants.thread_row_top_padding,
                UIConstants.thread_row_left_padding + UIConstants.avatar_size,
                UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        Rect bitmapRect1;

        if (!isAnonymous) {
            if (sex == null || sex.equals(Profile.UserProfile.Sex.SEX_UNDEFINED))
                UIConstants.avatar_border_paint.setColor(Color.WHITE);
            else if (sex.equals(Profile.UserProfile.Sex.MALE)){
                UIConstants.avatar_border_paint.setColor(UIConstants.male_border_color);
            }
            else if (sex.equals(Profile.UserProfile.Sex.FEMALE)){
                UIConstants.avatar_border_paint.setColor(UIConstants.female_border_color);
            }
            else
                UIConstants.avatar_border_paint.setColor(Color.WHITE);
            canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
            bitmapRect1 = new Rect(UIConstants.thread_row_left_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_left_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width);
        } else {
            UIConstants.avatar_border_paint.setColor(UIConstants.anon_border_color);
            canvas.drawRect(bitmapRect, UIConstants.avatar_border_paint);
            bitmapRect1 = new Rect(UIConstants.thread_row_left_padding + UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.small_border_width,
                UIConstants.thread_row_left_padding + UIConstants.avatar_size - UIConstants.small_border_width,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size - UIConstants.small_border_width);
        }

        canvas.drawBitmap(bitmap_user_avatar.getBitmap(), null, bitmapRect1, UIConstants.avatar_paint);
        if (bitmap_user_avatar.entry != null)
            bitmap_user_avatar.entry.last_get_time = System.currentTimeMillis();

        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius, bubble_border_paint);
        canvas.drawRoundRect(bubble_rect, UIConstants.thread_bubble_corner_radius, UIConstants.thread_bubble_corner_radius, bubble_paint);
        canvas.drawPath(bubble_path, bubble_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end1.x, bubble_path_end1.y, bubble_border_paint);
        canvas.drawLine(bubble_path_start.x, bubble_path_start.y, bubble_path_end2.x, bubble_path_end2.y, bubble_border_paint);

        int count = canvas.save();
        // Uses text_top, which already includes the location line when there is one.
        canvas.translate(getTextLeft(), text_top);
        text_layout.draw(canvas);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.translate(getTextLeft(), title_top);
        title_layout.draw(canvas);
        canvas.restoreToCount(count);

        // Location row: the locate icon sits at the text's left edge, centred vertically on the
        // location text, and the text is shifted right by the icon width plus a padding.
        if (data.getLocation() != null && !data.getLocation().equals("")){
            count = canvas.save();
            canvas.translate(getTextLeft() + UIConstants.screen_default_left_padding
                    + GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getWidth(), location_top);
            location_layout.draw(canvas);
            canvas.restoreToCount(count);
            Rect rect = new Rect();
            rect.left = getTextLeft();
            rect.top = location_top + location_layout.getHeight()/2
                    - GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getHeight()/2;

            rect.right = rect.left + GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getWidth();
            rect.bottom = rect.top + GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate).getHeight();

            canvas.drawBitmap(GlobalBitmapCache.getInstance(context).get(R.drawable.icon_locate),
                    null, rect, UIConstants.default_image_paint);
        }

        // Yellow icon when liked, grey otherwise, following the flag from the constructor or
        // setAlreadyLiked.
        int resource = already_liked ? R.drawable.yellow_icon_like : R.drawable.gray_icon_like;

        int like_are_height;
        Bitmap like_bitmap = GlobalBitmapCache.getInstance(context).get(resource);

        // Counter and icon are placed as in drawReversed, but measured from the right row padding
        // instead of from the avatar column.
        if (data.likes != 0 && show_likes) {
            int like_counter_right_padding = text_left_padding + UIConstants.thread_bubble_inner_right_padding + like_counter_layout.getWidth();
            count = canvas.save();
            canvas.translate(outerWidth - like_counter_right_padding, getTitleTop() + like_bitmap.getHeight()/2 - like_counter_layout.getHeight()/2);


            like_counter_layout.draw(canvas);
            canvas.restoreToCount(count);

            bitmapRect1.left = outerWidth - like_counter_right_padding - like_bitmap.getWidth();
            bitmapRect1.top = getTitleTop()-2;
            bitmapRect1.right = bitmapRect1.left + like_bitmap.getWidth();
            bitmapRect1.bottom = bitmapRect1.top + like_bitmap.getHeight();

            canvas.drawBitmap(like_bitmap, null, bitmapRect1, null);

            like_are_height = like_bitmap.getHeight();

            like_counter_right_padding += UIConstants.screen_default_left_padding + time_layout.getWidth() +  like_bitmap.getWidth();
            count = canvas.save();
            canvas.translate(outerWidth - like_counter_right_padding, getTitleTop() + like_bitmap.getHeight()/2 - like_counter_layout.getHeight()/2);

        }
        else{
            int time_right_padding = text_left_padding + UIConstants.thread_bubble_inner_right_padding + time_layout.getWidth();
            count = canvas.save();
            canvas.translate(outerWidth - time_right_padding, getTitleTop());
            like_are_height = time_layout.getHeight();
        }
        // Closes the save left open by whichever branch ran.
        time_layout.draw(canvas);

        canvas.restoreToCount(count);
        like_are_height = like_are_height == 0? time_layout.getHeight() : like_are_height;
        // Drawn into the same square as in drawReversed.
        if (image_url != null) {

            Bitmap bitmap = bitmap_attached_image.getBitmap();
            int image_right_padding = text_left_padding + UIConstants.thread_bubble_inner_right_padding;
            Rect bitmapRect2 = new Rect(outerWidth - image_right_padding - UIConstants.image_preview_size,
                    getTitleTop() + like_are_height + UIConstants.image_preview_top_margin,
                    outerWidth - image_right_padding ,
                    getTitleTop() + like_are_height + UIConstants.image_preview_top_margin + UIConstants.image_preview_size);

            canvas.drawBitmap(bitmap, null, large_bitmap_rect, UIConstants.avatar_paint);
            if (bitmap_attached_image.entry != null)
                bitmap_attached_image.entry.last_get_time = System.currentTimeMillis();
        }
    }

    @Override
	public int getTitleLeft() {
        return 0;
	}

	@Override
	public int getTitleTop() {
		return title_top;
	}

	/**
	 * Text top for the title-only layout: title top plus the title height plus one padding,
	 * ignoring any location line. drawReversed and the attachment top rely on it.
	 */
	@Override
	public int getTextTop() {
		return getTitleTop() + title_layout.getHeight() + UIConstants.screen_default_left_padding;
	}

	@Override
	public int getTextLeft() {
		return text_left;
	}

	/**
	 * Compares two candidate heights and clamps the result to min_height. height_1 is the text top
	 * plus the thumbnail size and inner padding; it is used only with an attachment and only when
	 * larger than the text-based height. Example: 200 against 150 with a picture and min_height
	 * 120 returns 200; without a picture it returns the larger of 150 and 120, which is 150.
	 */
	@Override
	public int getItemHeight() {

        int height_1 = getTextTop()
                + UIConstants.image_preview_size + UIConstants.thread_bubble_inner_top_padding;

        int height_by_text = item_height_by_text;
        // The location line adds its height and a padding. location_layout exists only for
        // non-empty locations, which is the same test.
        if (data.getLocation() != null && !data.getLocation().equals("")){
            height_by_text += location_layout.getHeight() + UIConstants.screen_default_left_padding;
        }

        if (height_1 > height_by_text && image_url != null){
            height_1 = height_1 > min_height ? height_1 : min_height;
        }
        else {
            height_1 = height_by_text > min_height ? height_by_text : min_height;
        }

        return height_1;
	}

    /**
     * Row-relative y just below the message text, one padding down.
     */
    private int getTimeTextTop() {
        return getTextTop() + text_layout.getHeight()
                + UIConstants.screen_default_left_padding;
    }

	@Override
	public Object getData() {
		return data;
	}

    /**
     * Registers tap areas in list coordinates by shifting the row-local rectangles by top_offset:
     * code 1 for the avatar, 5 for the attachment when there is one, 6 for the bubble. initText
     * must have run first so the bubble and attachment rectangles exist.
     */
    @Override
    public void setTop_offset(int top_offset) {
        super.setTop_offset(top_offset);

        Rect avatarRect;
        // The avatar square is taken from the same side the draw uses.
        if (reversed)
            avatarRect = new Rect(outerWidth - UIConstants.thread_row_left_padding - UIConstants.avatar_size,
                    UIConstants.thread_row_top_padding, outerWidth - UIConstants.thread_row_left_padding,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        else
            avatarRect = new Rect(UIConstants.thread_row_left_padding,
                    UIConstants.thread_row_top_padding, UIConstants.thread_row_left_padding + UIConstants.avatar_size,
                    UIConstants.thread_row_top_padding + UIConstants.avatar_size);
        avatarRect.offset(0, top_offset);

        rectangles.add(new ClickableRectangle(avatarRect, 1));

        if (image_url != null) {
            // The tap area is where both draws put the attached image.
            Rect attachRect = new Rect((int) large_bitmap_rect.left, (int) large_bitmap_rect.top,
                    (int) large_bitmap_rect.right, (int) large_bitmap_rect.bottom);
            attachRect.offset(0, top_offset);

            rectangles.add(new ClickableRectangle(attachRect, 5));
        }

        // The float bubble bounds are truncated to whole pixels.
        Rect bubbleRectClick  = new Rect((int)bubble_rect.left, (int)bubble_rect.top, (int)bubble_rect.right, (int)bubble_rect.bottom);
        bubbleRectClick.offset(0, top_offset);

        rectangles.add(new ClickableRectangle(bubbleRectClick, 6));
    }
	
	/**
	 * Stores the new count on the Message, rebuilds the counter layout at its measured width and
	 * repaints; a view must have been set, as the FlingView constructor does. Example: a count of
	 * 7 gives the text "+7".
	 */
	public void setLikeCount(int like_count){
        data.likes = like_count;
        int text_width = (int) Math.ceil(like_counter_paint.measureText("+" + String.valueOf(like_count)));
        like_counter_layout = new StaticLayout("+" + String.valueOf(like_count), like_counter_paint, text_width,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true);
		view.invalidate();
	}
	
	public int getLikeCount(){
		return data.likes;
	}
	
	/**
	 * Keeps the field and the Message in step. No repaint is requested, so the icon changes on the
	 * next draw.
	 */
	public void setAlreadyLiked(boolean already_liked){
		this.already_liked = already_liked;
        data.already_liked = already_liked;
	}	 
	
	public boolean isAlreadyLiked(){
		return already_liked;
	}

	@Override
	public ArrayList<ClickableRectangle> getClickRectangles(){
		return null;
	}

    @Override
    public void onFocus() {

    }

    public String getUsername() {
		return m_username;
	}

	/**
	 * Changes only the stored name; title_layout shows the old name until initText runs again.
	 */
	public void setUsername(String username) {
		this.m_username = username;
	}

    /**
     * When false, both draws hide the like icon and counter and right-align the time label
     * instead; this takes effect on the next draw.
     */
    public void setShowLikes(boolean show_likes){
        this.show_likes = show_likes;
    }

    @Override
    public Object getId() {
        return id;
    }

    /**
     * Releases only a downloaded avatar: the cache entry's reference count is lowered and the
     * holder is dropped, so the next draw requests the image again. Placeholder holders are kept.
     */
    @Override
    public void clearBitmaps() {

        if (bitmap_user_avatar != null && !bitmap_user_avatar.inResource() && bitmap_user_avatar.entry != null){
            bitmap_user_avatar.entry.refs--;
            bitmap_user_avatar = null;
        }
    }
}
