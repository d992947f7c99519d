/*
 * Draws one message as a custom bubble. setMessage prepares StaticLayouts for the text, a
 * timestamp and an optional "reply to" line, so it must run before the view is measured or drawn.
 * onMeasure reports the height from getTotalHeight, and the offset helpers place each part from
 * the same padding and layout heights. onDraw fills a rounded background, then draws the text,
 * then either a preview image with the timestamp aligned to its bottom or the timestamp under the
 * text, then a divider and the reply line with an arrow. onTouchEvent maps a finger lift inside
 * the rectangles built during onDraw to the preview or reply listener.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Message;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageViewBubble extends View {

/**
 * Callback used for taps on the preview image and on the reply line.
 */
public interface IClickListener {
		
		public void click();
	}
	
	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	
	private Message message;
	private String message_text, message_timestamp, message_reply_to;
	private StaticLayout message_text_layout, reply_to_layout, timestamp_layout;
	private boolean has_image = false, has_reply_to = false;
	private TextPaint message_text_paint = new TextPaint(), timestamp_paint = new TextPaint(), reply_to_paint = new TextPaint();
	private Paint bg_paint = new Paint(), divider_paint = new Paint();
	/**
	 * The height the parent proposed in the last onMeasure. onDraw shrinks the text until the
	 * content fits within it, and 0 disables shrinking.
	 */
	private int measureHeight;
	/**
	 * Hit areas rebuilt on every draw and read by onTouchEvent, so taps need at least one prior
	 * draw.
	 */
	private Rect rectPreview, rectReply;
	private int touch_mode = MODE_NONE;
	private long start_time = 0;
	
	public MessageViewBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setMessage(Message message) {
		// init resets the paints first, which also undoes any text shrinking left from an earlier
		// message, before they are used to measure the new text.
		init();
		
		this.message = message;
		message_text = message.text;
		String dateFormat = "dd.MM.yyyy HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Produces "dd.MM.yyyy HH:mm" followed by a relative span at minute resolution in
		// parentheses.
		message_timestamp = new StringBuffer(sdf.format(new Date(message.time)))
								.append(" (")
								.append(DateUtils.getRelativeTimeSpanString(message.time, System.currentTimeMillis(), 
										DateUtils.MINUTE_IN_MILLIS)).append(")").toString();
		has_image = message.preview != null && !message.preview.equals("");
		has_reply_to = false;
		
		message_reply_to = getResources().getString(R.string.message_reply_to);		
		// The reply label is used only when the rebuilt proto has a reply_to and at least one user
		// is mentioned. The first mentioned user id, converted to a username, fills the format
		// string.
		if (((VelletoMessage.Message)message.toBuilder().build()).hasReplyTo() && message.mentioned_users.size() > 0) {			
			message_reply_to = String.format(message_reply_to, GlobalUtils.useridToUsername(message.mentioned_users.get(0)));
			
			has_reply_to = true;
		}
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Text width is the screen width minus four paddings, so a 1080 px screen with 20 px
		// padding gives 1000 px.
		int availableWidth = width - (UIConstants.screen_default_left_padding * 4);
		message_text_layout = new StaticLayout(message_text, message_text_paint,
											availableWidth,
											Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
		
		// The timestamp layout is exactly as wide as its text, so it stays on one line and
		// getTimestampLeftOffset can right-align it.
		int text_width = (int) Math.ceil(timestamp_paint.measureText(message_timestamp));
		timestamp_layout = new StaticLayout(message_timestamp, timestamp_paint,
												text_width,
												Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
		
		if (has_reply_to) {
			text_width = (int) Math.ceil(reply_to_paint.measureText(message_reply_to));
			Bitmap bitmap = GlobalBitmapCache.getInstance(getContext()).get(R.drawable.arrow_dark_small);
			// The reply line also leaves room for two paddings and the arrow bitmap, so 1000 px
			// with a 24 px arrow gives 936 px.
			int width_for_reply_to = availableWidth - (UIConstants.screen_default_left_padding * 2) - bitmap.getWidth();
			// Text that fits gets an exact-width layout. Longer text is ellipsized at the end to
			// width_for_reply_to.
			if (text_width <= width_for_reply_to) {
				reply_to_layout = new StaticLayout(message_reply_to, reply_to_paint,
											text_width,
											Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
			}
			else {
				reply_to_layout = new StaticLayout(message_reply_to, 0, message_reply_to.length(), reply_to_paint,
											text_width,
											Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false, 
											TextUtils.TruncateAt.END, width_for_reply_to);
			}
		}
		
		// Triggers onMeasure again so the height matches the new layouts.
		requestLayout();
	}
	
	private IClickListener previewClickListener;
	
	public void setPreviewClickListener(IClickListener previewClickListener) {
		this.previewClickListener = previewClickListener;
	}
	
	private IClickListener replyClickListener;
	
	public void setReplyClickListener(IClickListener replyClickListener) {
		this.replyClickListener = replyClickListener;
	}
	
	/**
	 * Sets size, colour, typeface and smoothing for each paint. The text paint's size is the one
	 * onDraw may lower.
	 */
	public void init() {
		message_text_paint.setTextSize(UIConstants.message_view_text_size);
		message_text_paint.setColor(Color.BLACK);
		message_text_paint.setTypeface(VelletoPreferences.getInstance(getContext()).getTypefaceRoman());
		message_text_paint.setAntiAlias(true);
        message_text_paint.setDither(true);
		
		timestamp_paint.setTextSize(UIConstants.message_view_timestamp_text_size);
		timestamp_paint.setColor(UIConstants.message_view_timestamp_text_color);
		timestamp_paint.setTypeface(VelletoPreferences.getInstance(getContext()).getTypefaceRoman());
		timestamp_paint.setAntiAlias(true);
        timestamp_paint.setDither(true);
        
        reply_to_paint.setTextSize(UIConstants.message_reply_to_text_size);
		reply_to_paint.setColor(UIConstants.message_view_timestamp_text_color);
		reply_to_paint.setTypeface(VelletoPreferences.getInstance(getContext()).getTypefaceBold());
		reply_to_paint.setAntiAlias(true);
        reply_to_paint.setDither(true);
        
        divider_paint.setColor(UIConstants.bottom_border_color);
        divider_paint.setAntiAlias(true);
        divider_paint.setDither(true);
		
        bg_paint.setStyle(Paint.Style.FILL);
        bg_paint.setAntiAlias(true);
        bg_paint.setColor(UIConstants.message_view_main_bg);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();		
		
		// автоподбор текста, если пост не поумещается в одну view целиком (модификация размера текста)
		while (measureHeight > 0 && getTotalHeight() > measureHeight) {
			message_text_paint.setTextSize(message_text_paint.getTextSize() - 1);
			message_text_layout = new StaticLayout(message_text, 
												message_text_paint,
												width - UIConstants.screen_default_left_padding * 2,
												Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
		}
		
		if (has_image)
			rectPreview = new Rect(
					UIConstants.screen_default_left_padding,
					getPreviewTopOffset(),
					UIConstants.screen_default_left_padding + UIConstants.image_preview_size,
					getPreviewTopOffset() + UIConstants.image_preview_size);
		// The reply hit area spans the full width, from the divider down past the reply line plus
		// padding on both sides.
		if (has_reply_to)
			rectReply = new Rect(
                    0,
                    getDividerTopOffset(),
                    width,
                    getDividerTopOffset() + UIConstants.screen_default_left_padding + reply_to_layout.getHeight() + UIConstants.screen_default_left_padding);

        // The background covers the computed content height, not necessarily the view's own
        // height.
        RectF rect = new RectF(0, 0, width, getTotalHeight());
        canvas.drawRoundRect(rect, UIConstants.status_bubble_radius, UIConstants.status_bubble_radius, bg_paint);
		
		int save_count = canvas.save();
		canvas.translate(UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding);
		message_text_layout.draw(canvas);
		canvas.restoreToCount(save_count);
		
		if (has_image) {
			canvas.save();
			// Fetches the preview through the image loader with no_image_default passed as the
			// fallback resource, then scales it into an image_preview_size square.
			Bitmap bitmap = GlobalBitmapCache.getInstance(getContext()).imageLoader.DisplayImage(message.preview, R.drawable.no_image_default);
			canvas.translate(UIConstants.screen_default_left_padding, getPreviewTopOffset());
			canvas.drawBitmap(bitmap, 
							null, 
							new Rect(0, 0, UIConstants.image_preview_size, UIConstants.image_preview_size), 
							UIConstants.default_image_paint);
			canvas.restore();
			
			canvas.save();
			// With a preview, the timestamp's bottom lines up with the preview's bottom edge.
			canvas.translate(getTimestampLeftOffset(), getTimestampTopOffsetWithPreview());
			timestamp_layout.draw(canvas);
			canvas.restore();
		}
		else {
			save_count = canvas.save();
			canvas.translate(getTimestampLeftOffset(), getTimestampTopOffset());
			timestamp_layout.draw(canvas);
			canvas.restoreToCount(save_count);
		}
		
		if (has_reply_to) {
			canvas.drawLine(0, getDividerTopOffset(), width, getDividerTopOffset(), divider_paint);
			
			canvas.save();
			canvas.translate(UIConstants.screen_default_left_padding, getReplyToTopOffset());
			reply_to_layout.draw(canvas);
			canvas.restore();
			
			Bitmap bitmap_arrow = GlobalBitmapCache.getInstance(getContext()).get(R.drawable.arrow_dark_small);
			// The arrow is right-aligned with a padding gap and shares the reply line's top edge.
			canvas.drawBitmap(bitmap_arrow, 
                    width - UIConstants.screen_default_left_padding - bitmap_arrow.getWidth(), 
					getReplyToTopOffset(), 
					UIConstants.default_image_paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Keeps the parent's height for the shrink loop, then replaces it with the content height
		// while keeping the measured width.
		measureHeight = getMeasuredHeight();
		
        setMeasuredDimension(getMeasuredWidth(), getTotalHeight());
	}
	
	/**
	 * Sums the paddings and part heights. With a 20 px padding, 100 px of text, a 30 px timestamp
	 * and no preview or reply, the result is 20+100+20+30+20 = 190. A 40 px reply line adds
	 * 20+40+20, giving 270. A preview replaces the timestamp term, because the timestamp sits over
	 * the preview.
	 */
	private int getTotalHeight() {
		int height = 0;
		height += UIConstants.screen_default_left_padding;
		height += message_text_layout.getHeight();
		height += UIConstants.screen_default_left_padding;
		
		if (message.preview != null && !message.preview.equals(""))
			height += UIConstants.image_preview_size;
		else
			height += timestamp_layout.getHeight();

		if (has_reply_to) {
            height += UIConstants.screen_default_left_padding;
			height += 0;
            height += reply_to_layout.getHeight();
			height += UIConstants.screen_default_left_padding;
		}
		height += UIConstants.screen_default_left_padding;
		
		return height;
	}
	
	/**
	 * Just below the text plus one padding. The timestamp without a preview uses the same offset.
	 */
	private int getPreviewTopOffset() {
		int height = 0;
		height += UIConstants.screen_default_left_padding;
		height += message_text_layout.getHeight();
		height += UIConstants.screen_default_left_padding;
		
		return height;
	}
	
	private int getTimestampTopOffset() {
		int height = 0;
		height += UIConstants.screen_default_left_padding;
		height += message_text_layout.getHeight();
		height += UIConstants.screen_default_left_padding;
		
		return height;
	}
	
	private int getReplyToTopOffset() {
		int height = getDividerTopOffset();
		height += UIConstants.screen_default_left_padding;
		
		return height;
	}
	
	/**
	 * Measured from the screen width rather than the view width: screen width minus three paddings
	 * minus the timestamp width.
	 */
	private int getTimestampLeftOffset() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int offset = width - (UIConstants.screen_default_left_padding * 3) - timestamp_layout.getWidth();
		
		return offset;
	}
	
	/**
	 * Adds one padding below the timestamp's bottom. With a preview this equals the preview's
	 * bottom plus a padding, because the timestamp is bottom-aligned to it.
	 */
	private int getDividerTopOffset() {
		int height = 0;
		if (has_image)
			height += getTimestampTopOffsetWithPreview();
		else
			height += getTimestampTopOffset();
		
		height += timestamp_layout.getHeight();
		height += UIConstants.screen_default_left_padding;
		
		return height;
	}
	
	/**
	 * Places the timestamp's top so its bottom meets the preview's bottom: with 20 px padding, 100
	 * px text, a 120 px preview and a 30 px timestamp, 20+100+20+120-30 = 230.
	 */
	private int getTimestampTopOffsetWithPreview() {
		int height = 0;
		height += UIConstants.screen_default_left_padding;
		height += message_text_layout.getHeight();
		height += UIConstants.screen_default_left_padding;
		height += UIConstants.image_preview_size;
		height -= timestamp_layout.getHeight();
		
		return height;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Every event is consumed, so this view always receives the finger lift. Only ACTION_UP
        // fires a listener, and the preview is checked before the reply area.
        switch (action){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
            		break;
                case MotionEvent.ACTION_MOVE:
                	touch_mode = MODE_MOVE;
                    break;
                case MotionEvent.ACTION_UP:
                	touch_mode = MODE_NONE;
                	
            		if (has_image && rectPreview.contains(x, y)) {            			
                			if (previewClickListener != null)
                				previewClickListener.click();
            		}
            		else if (has_reply_to && rectReply.contains(x, y)) {
            			if (replyClickListener != null)
            				replyClickListener.click();
            		}
                    break;
        }
        
        return true;
	}
}
