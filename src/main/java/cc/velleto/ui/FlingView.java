/*
 * A custom View draws a vertical list of items from a data column, scrolls it by touch drag and
 * fling, and shows a pull-down refresh header above the first item. column.y_offset is the shared
 * scroll position: a negative value scrolls content up, and a positive value reveals the header.
 * onTouchEvent moves through touch modes (rest, drag, fling) and swipe modes, and sends every move
 * to scroll_by; FlingRunnable feeds scroll_by the deltas from its scroller. onDraw picks the item
 * list, a placeholder image or a rotating loader by state, and loaders animate by posting delayed
 * runnables that change an angle and invalidate. A column and a state must be set before the first
 * draw, and a size must be assigned before the header text can be drawn.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.enums.ContentViewState;
import cc.velleto.enums.ContentViewUpdate;
import cc.velleto.models.ui.ClickableRectangle;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.LoadMoreItem;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FlingView extends View {

    /**
     * Holds the items and the shared y_offset scroll position; nearly every method dereferences
     * it, so it must be non-null before drawing or touch handling.
     */
    public DataColumn column;
    /**
     * Must be set through setState before the first onDraw, which calls state.equals without a
     * null check.
     */
    public ContentViewState state;

    protected OnRefreshListener refreshListener;
    /**
     * Used only in STATE_UPDATING: the default shows a centred rotating placeholder image, and
     * UPDATE_SPINNER shows the loading spinner instead.
     */
    public ContentViewUpdate update_mode = ContentViewUpdate.UPDATE_DEFAULT;
    /**
     * Built in onSizeChanged at the view's width, so they stay null until the view has a size, and
     * drawSwipeView relies on that.
     */
    protected StaticLayout swipeTimeoutText, swipeUpdatedText, swipeUpdatingText,
            swipePullText;
    public final Paint bg_paint = new Paint(), image_paint = new Paint();

    /**
     * Obtained lazily on the first accepted touch event and recycled and nulled on ACTION_UP, once
     * velocity has been read.
     */
    protected VelocityTracker tracker;
    /**
     * Time of ACTION_DOWN, used to highlight the touched item only after it has been held for 100
     * ms.
     */
    protected long start_time;
    /**
     * Last touch y during a drag; FlingRunnable reuses it as the scroller's last position, so a
     * fling and a drag cannot track it at the same time.
     */
    protected int prev_y;
    /**
     * Touch-down y, used for the 15 pixel slop before a drag starts.
     */
    protected int initialy;
    /**
     * Read from ViewConfiguration in pixels per second; a release slower than min_velocity does
     * not fling.
     */
    protected int max_velocity, min_velocity;
    // 0 - at rest, 1 - dragging, 2 - flinging
    protected int mTouchMode = 0;

    /**
     * Current state of the pull-to-refresh header, one of the constants below.
     */
    protected int mSwipeMode = NONE;
    /**
     * SWIPING means pulled but not past the header height; PSEUDO_UPDATING means pulled past it,
     * so a release starts a refresh; UPDATING means a refresh is running; UPDATED means it
     * finished while the header was still open; the two TIMEOUT modes show the no-connection text.
     */
    protected static final int NONE = -1;
    protected static final int SWIPING = 0;
    protected static final int UPDATING = 1;
    protected static final int UPDATED = 2;
    protected static final int PSEUDO_UPDATING = 3;
    protected static final int TIMEOUT = 4;
    protected static final int TIMEOUT_DRAG = 5;

    /**
     * White fill for the gap between the view top and the content when the list is pulled down.
     */
    protected Paint bg_solid_paint = new Paint();
    protected Paint itemPaint = new Paint();
    protected Paint itemStrokePaint = new Paint();
    protected final Paint fill_paint = new Paint();
    /**
     * Painted across the whole view at the start of each onDraw, so setBgColor takes effect on the
     * next frame.
     */
    protected int bg_color;
    protected final FlingRunnable flinger = new FlingRunnable();
    protected Paint swipePaint = new Paint(), imagePaint = new Paint();
    /**
     * Index into column.items of the highlighted item, or -1 when none is highlighted.
     */
    protected int selected_index = -1;

    // Swipe calculating
    protected int loader_rotate_angle = 0;
    protected int updater_rotate_angle = 0;
    protected int updating_loader_rotate_angle = 0;

    // Swipe params
    protected final int swipe_text_size;
    protected final int swipe_text_color;
    /**
     * Loaded from resources in the constructors, then recomputed by init from UIConstants, so the
     * resource values are replaced.
     */
    protected int swipe_left_padding;
    protected int swipe_text_left_margin;
    protected final int swipe_arrow_top_bottom_margin;
    protected int state_no_data_resource, state_updating_resource;

    /**
     * Only right and bottom are ever set; left and top stay 0, so the rectangle runs from the
     * view's top left corner.
     */
    private final Rect swipe_rect = new Rect();

    /**
     * swipe_available follows the content state through setState; is_footer_loading is only stored
     * by setFooterLoader.
     */
    protected boolean is_footer_loading = false, swipe_available = true;

    /**
     * global_swipe_available is the caller's switch from setSwipeAvailable; scroll_down lets an
     * empty column still be pulled down.
     */
    protected boolean global_swipe_available = true, scroll_down = true;

    /**
     * True from a release past the header threshold until onRefreshComplete, so a new pull during
     * a refresh shows UPDATING instead of SWIPING.
     */
    protected boolean is_refreshing = false;

    protected Bitmap no_internet_scaled = null, content_fetching_scaled = null;

    /**
     * Each flag keeps its animation loop from posting more than one pending runnable: it is
     * cleared when a runnable is posted and set again when that runnable runs.
     */
    private boolean need_redraw_swipe = true,
            need_redraw_load_view = true, need_redraw_updating_loader = true, is_loading_rotate = true;

    /**
     * Keyed by listener type and matched against ClickableRectangle.mode; adding a second listener
     * of the same type replaces the first.
     */
    protected HashMap<Integer, ItemClickListener> clickListeners = new HashMap<Integer, FlingView.ItemClickListener>();

    /**
     * Leaves column null, so setColumn must be called before the view is drawn or touched.
     */
    public FlingView(Context context) {
        super(context);

        // Load resources

        swipe_text_size = context.getResources().getDimensionPixelSize(
                R.dimen.swipe_text_size);
        swipe_text_color = context.getResources().getColor(
                R.color.swipe_text_color);
        swipe_left_padding = context.getResources().getDimensionPixelSize(
                R.dimen.swipe_left_padding);
        swipe_text_left_margin = context.getResources().getDimensionPixelSize(
                R.dimen.swipe_text_left_margin);
        swipe_arrow_top_bottom_margin = context.getResources()
                .getDimensionPixelSize(R.dimen.swipe_arrow_top_bottom_margin);

        setHapticFeedbackEnabled(false);
        init();
    }

    public FlingView(Context context, DataColumn col) {
        super(context);
        column = col;

        // Load resources

        swipe_text_size = context.getResources().getDimensionPixelSize(
                R.dimen.swipe_text_size);
        swipe_text_color = context.getResources().getColor(
                R.color.swipe_text_color);
        swipe_left_padding = context.getResources().getDimensionPixelSize(
                R.dimen.swipe_left_padding);
        swipe_text_left_margin = context.getResources().getDimensionPixelSize(
                R.dimen.swipe_text_left_margin);
        swipe_arrow_top_bottom_margin = context.getResources()
                .getDimensionPixelSize(R.dimen.swipe_arrow_top_bottom_margin);

        setHapticFeedbackEnabled(false);
        init();
    }

    /**
     * Needs the loading icon bitmap from the cache, because its width positions the header
     * spinner.
     */
    private void init() {
        Bitmap bmp = GlobalBitmapCache.getInstance(getContext()).get(
                R.drawable.loading_icon);

        // Centres the spinner over the avatar column: with row padding 10, avatar 48 and icon 24,
        // the padding is 10 + 24 - 12 = 22.
        swipe_left_padding = UIConstants.general_row_padding
                + UIConstants.avatar_size / 2 - bmp.getWidth() / 2;

        // The header text starts where row text starts, to the right of the avatar and its margin.
        swipe_text_left_margin = UIConstants.general_row_padding
                + UIConstants.avatar_size + UIConstants.avatar_right_margin;

        fill_paint.setStyle(Paint.Style.FILL);
        fill_paint.setColor(UIConstants.default_bg_color);

        bg_paint.setStyle(Paint.Style.FILL);
        bg_paint.setColor(UIConstants.range_bg_color);

        swipePaint.setStyle(Paint.Style.FILL);
        swipePaint.setColor(bg_color);

        imagePaint.setAntiAlias(true);

        max_velocity = ViewConfiguration.get(getContext())
                .getScaledMaximumFlingVelocity();
        min_velocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();

        itemPaint.setStyle(Paint.Style.FILL);
        itemPaint.setColor(Color.GRAY);

        itemStrokePaint.setStyle(Paint.Style.STROKE);
        itemStrokePaint.setColor(Color.BLACK);
        itemStrokePaint.setStrokeWidth(2);

        bg_solid_paint.setStyle(Paint.Style.FILL);
        bg_solid_paint.setColor(android.graphics.Color.WHITE);

        image_paint.setAntiAlias(true);
        image_paint.setDither(true);

        // Default placeholder images, which setStateNoDataResource and setStateUpdatingResource
        // can replace.
        state_no_data_resource = R.drawable.zaglushka_invite;
        state_updating_resource = R.drawable.zaglushka_download;

        // Registers this view with the shared image loader.
        GlobalBitmapCache.getInstance(getContext()).imageLoader
                .setFlingView(this);
    }

    /**
     * Keeps the size that super.onMeasure chose.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawn first in view coordinates, before any translation.
        canvas.drawColor(bg_color);

        final int width = getWidth();
        final int height = getHeight();

        // swipe_rect spans from the view top to y_offset, so it has height only while the list is
        // pulled down.
        if (swipe_available && global_swipe_available) {
            // Swipe rectangle overlay
            swipe_rect.right = width;
            swipe_rect.bottom = column.y_offset;
            canvas.drawRect(swipe_rect, bg_solid_paint);
        }

        // From here on, coordinates are relative to the top of the first item, shifted by the
        // scroll offset.
        canvas.save();
        canvas.translate(0, column.y_offset);

        if (swipe_available && global_swipe_available)
            drawSwipeView(canvas);

        // Each pass translates by the height of the item before it, so the origin sits at the
        // current item's top: with heights 80 and 120, items are drawn at 0, 80 and 200.
        if (state.equals(ContentViewState.STATE_DEFAULT)
                || state.equals(ContentViewState.STATE_THREAD_DEFAULT)) {
            // An enabled global swipe also allows pulling an empty list.
            scroll_down = global_swipe_available;
            int index = 0;
            int translate_offset = 0;
            for (Item item : column.items) {
                if (index > 0) {
                    translate_offset = column.items.get(index - 1)
                            .getItemHeight();
                }
                canvas.translate(0, translate_offset);
                // Invisible items are skipped, and isItemVisible also frees their bitmaps.
                if (isItemVisible(item, height)) {
                    item.draw(canvas, width, index == selected_index);
                    item.onFocus();
                }
                index++;
            }
            canvas.restore();
        } else if (state.equals(ContentViewState.STATE_NO_CONNECTION)
                || state.equals(ContentViewState.STATE_THREAD_NO_CONNECTION)) {
            drawNoConnectionPlaceholder(canvas, width, height);
        } else if (state.equals(ContentViewState.STATE_NO_DATA)) {
            drawNoDataPlaceholder(canvas, width, height);
        } else if (state.equals(ContentViewState.STATE_UPDATING)) {
            // The placeholder turns one degree backward about the view centre, with a new frame
            // posted about every 5 ms.
            if (update_mode.equals(ContentViewUpdate.UPDATE_DEFAULT)) {
                Bitmap bmp = GlobalBitmapCache.getInstance(getContext()).get(
                        state_updating_resource);
                int count = canvas.save();
                canvas.rotate(updating_loader_rotate_angle, width / 2,
                        height / 2);
                canvas.drawBitmap(bmp, width / 2 - bmp.getWidth() / 2, height
                        / 2 - bmp.getHeight() / 2, image_paint);
                canvas.restoreToCount(count);

                // is_loading_rotate set to false stops new frames, leaving the image at its last
                // angle.
                if (need_redraw_updating_loader && is_loading_rotate) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updating_loader_rotate_angle--;
                            invalidate();
                            need_redraw_updating_loader = true;
                        }
                    }, 5);
                    need_redraw_updating_loader = false;
                }

            } else if (update_mode.equals(ContentViewUpdate.UPDATE_SPINNER)) {
                this.drawUpdatingSpinner(canvas);
            }
        }
    }

    /**
     * Compares item positions against the visible window: with y_offset -300 and height 800, an
     * item at 200 with height 80 ends at 280 < 300 and is hidden, and one at 1200 > 1100 is
     * hidden; with y_offset 100, an item at 750 > 700 is hidden.
     */
    private boolean isItemVisible(Item item, int height) {
        int item_top_offset = item.getTop_offset();
        int item_height = item.getItemHeight();
        boolean ret_value = true;
        if (column.y_offset <= 0) {
            if (item_top_offset + item_height < Math.abs(column.y_offset))
                ret_value = false;
            else if (item_top_offset > Math.abs(column.y_offset) + height)
                ret_value = false;
        } else {
            if (item_top_offset > height - column.y_offset)
                ret_value = false;
        }
        // Hidden items release their bitmaps on every frame in which they are checked.
        if (!ret_value) {
            item.clearBitmaps();
        }
        return ret_value;
    }

    /**
     * The arrow bitmap's height plus top and bottom margins: margin 10 and arrow 40 give 60. This
     * is both the pull threshold and the offset at which the header rests during a refresh.
     */
    private int getSwipeHeight() {
        return swipe_arrow_top_bottom_margin * 2
                + GlobalBitmapCache.getInstance(getContext())
                        .get(R.drawable.arrow_pull).getHeight();
    }

    /**
     * Draws the loading icon centred in the view; offsetting by -y_offset cancels the canvas
     * translation made in onDraw.
     */
    private void drawUpdatingSpinner(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        Bitmap bmp = GlobalBitmapCache.getInstance(getContext()).get(
                R.drawable.loading_icon);

        Rect bitmapRect = new Rect();

        bitmapRect.left = width / 2 - bmp.getWidth() / 2;
        bitmapRect.top = height / 2 - bmp.getHeight() / 2;
        bitmapRect.right = bitmapRect.left + bmp.getWidth();
        bitmapRect.bottom = bitmapRect.top + bmp.getHeight();
        bitmapRect.offset(0, -column.y_offset);

        int count = canvas.save();
        canvas.rotate(loader_rotate_angle, bitmapRect.centerX(),
                bitmapRect.centerY());
        canvas.drawBitmap(bmp, null, bitmapRect, UIConstants.default_image_paint);
        canvas.restoreToCount(count);

        // Advances the rotation 30 degrees about every 100 ms while the view keeps drawing.
        if (need_redraw_load_view) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader_rotate_angle += 30;
                    invalidate();
                    need_redraw_load_view = true;
                }
            }, 100);
            need_redraw_load_view = false;
        }
    }

    /**
     * Draws the header in a band of height getSwipeHeight just above the first item.
     */
    private void drawSwipeView(Canvas canvas) {
        int count = canvas.save();
        canvas.translate(0, -getSwipeHeight());
        // Changes the colour of a shared static paint from UIConstants.
        UIConstants.default_bg_paint.setColor(UIConstants.screen_bg_color);

        int offset = column.y_offset;
        // The rectangle runs from -offset down to the first item's top, so it fills the whole area
        // above the content.
        canvas.drawRect(new Rect(0, -offset, getWidth(), getSwipeHeight()),
                UIConstants.default_bg_paint);

        int count_second = canvas.save();

        Bitmap bmp = GlobalBitmapCache.getInstance(getContext()).get(
                R.drawable.arrow_pull);

        if (mSwipeMode == SWIPING) {

            canvas.drawBitmap(bmp, swipe_left_padding,
                    swipe_arrow_top_bottom_margin, null);

            // Centres the text vertically in the header: header 60 and text 20 give a top of 20.
            int top_translate = getSwipeHeight() / 2
                    - swipePullText.getHeight() / 2;

            canvas.translate(swipe_text_left_margin, top_translate);
            swipePullText.draw(canvas);

        } else if (mSwipeMode == UPDATING
                || mSwipeMode == PSEUDO_UPDATING) {
            bmp = GlobalBitmapCache.getInstance(getContext()).get(
                    R.drawable.loading_icon);

            int count_updating = canvas.save();
            // Turns the loading icon about its own centre, so it spins in place where the arrow
            // would be.
            canvas.rotate(loader_rotate_angle, swipe_left_padding
                    + bmp.getWidth() / 2, swipe_arrow_top_bottom_margin
                    + bmp.getWidth() / 2);
            canvas.drawBitmap(bmp, swipe_left_padding,
                    swipe_arrow_top_bottom_margin, imagePaint);
            canvas.restoreToCount(count_updating);

            if (need_redraw_swipe) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loader_rotate_angle += 30;
                        invalidate();
                        need_redraw_swipe = true;
                    }
                }, 100);
            }
            // Cleared after each draw; the posted runnable sets it again when it runs.
            need_redraw_swipe = false;

            int top_translate = getSwipeHeight() / 2
                    - swipeUpdatingText.getHeight() / 2;

            canvas.translate(swipe_text_left_margin, top_translate);
            swipeUpdatingText.draw(canvas);

        } else if (mSwipeMode == UPDATED) {

            int top_translate = getSwipeHeight() / 2
                    - swipeUpdatingText.getHeight() / 2;

            canvas.translate(swipe_text_left_margin, top_translate);
            swipeUpdatedText.draw(canvas);

        } else if (mSwipeMode == TIMEOUT
                || mSwipeMode == TIMEOUT_DRAG) {

            int top_translate = getSwipeHeight() / 2
                    - swipeUpdatingText.getHeight() / 2;

            canvas.translate(swipe_text_left_margin, top_translate);
            swipeTimeoutText.draw(canvas);

        }
        canvas.restoreToCount(count_second);
        canvas.restoreToCount(count);
    }

    /**
     * Draws the loading icon 100 pixels down and spins it 30 degrees about every 100 ms, sharing
     * need_redraw_load_view with drawUpdatingSpinner.
     */
    private void drawFooterLoadingView(Canvas canvas) {
        int count = canvas.save();
        canvas.translate(0, 100);

        int count_second = canvas.save();
        Bitmap bmp = GlobalBitmapCache.getInstance(getContext()).get(
                R.drawable.loading_icon);

        int count_updating = canvas.save();

        canvas.rotate(updater_rotate_angle, getWidth() / 2 - bmp.getWidth()
                / 2, swipe_arrow_top_bottom_margin + bmp.getHeight() / 2);

        canvas.drawBitmap(bmp, getWidth() / 2 - bmp.getWidth(),
                swipe_arrow_top_bottom_margin, imagePaint);

        canvas.restoreToCount(count_updating);

        if (need_redraw_load_view) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updater_rotate_angle += 30;
                    invalidate();
                    need_redraw_load_view = true;
                }
            }, 100);
        }

        need_redraw_load_view = false;
        canvas.restoreToCount(count_second);
        canvas.restoreToCount(count);
    }

    public DataColumn getColumn() {
        return column;
    }

    public void setColumn(DataColumn col) {
        column = col;
    }

    /**
     * Rebuilds the four header texts at the new width w every time the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        swipePullText = new StaticLayout(getContext().getString(
                R.string.pull_to_refresh_pull_label),
                UIConstants.flingHelperPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, true);
        swipeUpdatingText = new StaticLayout(getContext().getString(
                R.string.pull_to_refresh_refreshing_label),
                UIConstants.flingHelperPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, true);
        swipeUpdatedText = new StaticLayout(getContext().getString(
                R.string.swipe_updated), UIConstants.flingHelperPaint, w,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        swipeTimeoutText = new StaticLayout(getContext().getString(
                R.string.swipe_no_connection), UIConstants.flingHelperPaint, w,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    @Override
    protected void onLayout(boolean changed, int left,
            int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch-down that starts on a screen edge is refused, so the rest of that gesture is not
        // delivered to this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getEdgeFlags() != 0) {
            return false;
        } else {
            if (tracker == null) {
                tracker = VelocityTracker.obtain();
            }
            tracker.addMovement(ev);
            int action = ev.getAction();

            final int y = (int) ev.getY();
            final int x = (int) ev.getX();

            if (action == MotionEvent.ACTION_DOWN) {
                prev_y = y;

                // Catching a running fling stops it and goes straight to drag mode, so the next
                // move scrolls without waiting for the slop.
                if (mTouchMode == 2) {
                    flinger.stop();
                    mTouchMode = 1;
                } 
                start_time = SystemClock.elapsedRealtime();
                initialy = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                int delta = y - prev_y;
                prev_y = y;
                
                // At rest, holding the finger for 100 ms highlights the item under it, and moves
                // within 15 pixels of the down point are consumed without scrolling.
                if (mTouchMode == 0) {
                    if (selected_index == -1
                            && SystemClock.elapsedRealtime() - start_time > 100) {
                        selected_index = find_selection(column, prev_y);
                    }
                    if (Math.abs(y - initialy) < 15) {
                        return true;
                    }
                    mTouchMode = 1;
                } 
                    // Runs once the slop is passed or a drag is already underway, so any highlight
                    // is dropped as soon as the list moves.
                    selected_index = -1;
                
                // should we go into swiping mode?
                if (column.y_offset + delta > 0 && swipe_available
                        && global_swipe_available) {
                    if (mSwipeMode == SWIPING && column.y_offset > getSwipeHeight()) {
                        mSwipeMode = PSEUDO_UPDATING;
                    } else if (mSwipeMode == UPDATED || mSwipeMode == UPDATING
                            || mSwipeMode == PSEUDO_UPDATING) {
                        // keep the current mode
                    } else if (mSwipeMode == NONE) {
                        mSwipeMode = is_refreshing ? UPDATING : SWIPING;
                    } else if (mSwipeMode == TIMEOUT) {
                        mSwipeMode = TIMEOUT_DRAG;
                    }
                } else {
                    mSwipeMode = NONE;
                }

                scroll_by(delta);
                invalidate();
            } else if (action == MotionEvent.ACTION_UP) {
                // A release during a fling leaves the fling running.
                if (mTouchMode == 2)
                    return true;

                // Released past the threshold: the header is parked at its full height and the
                // refresh listener is told to start.
                if (mSwipeMode == PSEUDO_UPDATING) {
                    mSwipeMode = UPDATING;
                    column.y_offset = getSwipeHeight();
                    is_refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.OnRefresh();
                    }
                    invalidate();
                } else if (mSwipeMode == SWIPING || mSwipeMode == TIMEOUT
                        || mSwipeMode == TIMEOUT_DRAG) {
                    column.y_offset = 0;
                    invalidate();
                    mSwipeMode = NONE;
                    mTouchMode = 0;

                } else if (mSwipeMode == UPDATING || mSwipeMode == TIMEOUT) {
                    column.y_offset = getSwipeHeight();
                    invalidate();
                } else if (mSwipeMode == UPDATED) {
                    column.y_offset = 0;
                    invalidate();
                    mSwipeMode = NONE;
                    mTouchMode = 0;
                } else {
                    if (mTouchMode == 0) {
                        // A selectable listener keeps the highlight for 100 ms; a non-selectable
                        // listener clears it at once.
                        selected_index = find_selection(column, prev_y);
                        if (selected_index == -1) {
                            handleClick(x, prev_y);
                        } else {
                            boolean set_selected = handleClick(x, prev_y);
                            if (set_selected) {
                                invalidate();
                            } else {
                                selected_index = -1;
                            }
                            postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    selected_index = -1;
                                    invalidate();
                                }
                            }, 100);
                        }

                    }

                    // Velocity is measured in pixels per second and capped at max_velocity; a
                    // release below min_velocity just returns to rest.
                    tracker.computeCurrentVelocity(1000, max_velocity);
                    final int initialVelocity = (int) tracker.getYVelocity();

                    if (Math.abs(initialVelocity) < min_velocity) {
                        mTouchMode = 0;
                        return true;
                    }
                    flinger.start(initialVelocity);
                }

                if (tracker != null) {
                    tracker.recycle();
                    tracker = null;
                }
            }

            return true;
        }
    }

    /**
     * Converts the view y to content coordinates by adding the absolute offset (tap 50 with
     * y_offset -300 gives 350). It fires only the first rectangle of the selected item that
     * contains the point and has a listener, and returns that listener's isSelectable. Otherwise
     * it returns false.
     */
    protected boolean handleClick(int x, int y) {
        y += Math.abs(column.y_offset);
        if (column.items != null && column.items.size() > selected_index
                && selected_index != -1) {
            Item item = column.items.get(selected_index);
            ArrayList<ClickableRectangle> rects = item.rectangles;
            for (ClickableRectangle rect : rects) {
                if (rect.rectangle.contains(x, y)) {
                    if (clickListeners.containsKey(rect.mode)) {
                        clickListeners.get(rect.mode).onItemClick(column, item,
                                selected_index);
                        return clickListeners.get(rect.mode).isSelectable();
                    }
                }
            }
        }
        return false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Called by the owner when its refresh ends; it clears the refreshing flag and closes or
     * updates the header.
     */
    public void onRefreshComplete() {
        is_refreshing = false;
        resetSwipeView();
    }

    /**
     * A TIMEOUT_DRAG mode is left alone. If the header is parked exactly at its height, it closes;
     * if it is open at any other offset, it shows UPDATED until the next release closes it. A list
     * scrolled up less than the first item's height snaps to the top: with the first item 80, an
     * offset of -50 becomes 0 and -100 stays.
     */
    private void resetSwipeView() {
        if (mSwipeMode != TIMEOUT_DRAG) {
            if (column.y_offset > 0) {
                mSwipeMode = UPDATED;

                if (column.y_offset == getSwipeHeight()) {
                    column.y_offset = 0;
                    mSwipeMode = NONE;
                }
            } else {
                if (column.items.size() > 0
                        && Math.abs(column.y_offset) < column.items.get(0).getItemHeight()) {
                    column.y_offset = 0;
                }
                mSwipeMode = NONE;
            }
        }
        mTouchMode = 0;

        invalidate();
    }

    /**
     * Applies a scroll delta with clamping and returns false when it cannot move, which
     * FlingRunnable uses to stop.
     */
    public boolean scroll_by(int scroll_val) {
        final int height = getHeight();
        final int size = column.getSize();
        if (size != 0 || scroll_down) {

            // try to scroll it
            int last_offset;
            if (scroll_down && size == 0)
                last_offset = 0;
            else {
                // last_offset is the bottom of the last item in content coordinates.
                Item last = column.items.get(size - 1);
                last_offset = last.getTop_offset() + last.getItemHeight();
            }
            // Tall content is pinned at its bottom: height 800, last_offset 2000, y_offset -1150
            // and a delta of -100 give 2050 > 2000, so y_offset becomes -1200.
            if (last_offset > height) {
                if (Math.abs(column.y_offset + scroll_val) + height > last_offset
                        && column.y_offset < 0) {
                    // Reaching the bottom stops a fling and switches to drag mode.
                    if (last_offset >= Math.abs(column.y_offset) + height) {
                        flinger.stop();
                        mTouchMode = 1;
                    }
                    column.y_offset = -(last_offset - height);
                } else {
                    column.y_offset += scroll_val;
                }
            } else {
                // Content shorter than the view cannot scroll up, so it stays pinned at 0.
                if (scroll_val < 0) {
                    column.y_offset = 0;
                    return false;
                }
                column.y_offset += scroll_val;
            }

            // A downward pull is undone unless a header mode is active or the column is empty with
            // scroll_down set.
            if (mSwipeMode == NONE && (!scroll_down || size > 0)
                    && column.y_offset > 0) {
                // cannot scroll
                column.y_offset = 0;
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Replaces the column's items with mItems plus a trailing LoadMoreItem. It sizes each item's
     * text to the current width, which is 0 before layout, and stacks the items: heights 80 and
     * 120 give top offsets 0, 80 and 200, matching onDraw's translation.
     */
    public void appendItems(ArrayList<Item> mItems) {
        column.clearItems();
        column.appendItems(mItems);
        column.appendItem(new LoadMoreItem(getContext()));

        for (int i = 0; i < column.items.size(); i++) {
            column.items.get(i).initText(getWidth());
            if (i == 0) {
                column.items.get(i).setTop_offset(0);
            } else {
                column.items.get(i).setTop_offset(
                        column.items.get(i - 1).getTop_offset()
                                + column.items.get(i - 1).getItemHeight());
            }
        }

        invalidate();
    }

    /**
     * Returns the index of the first item whose span strictly contains y after the absolute offset
     * is removed, or -1: with y_offset -300, y 50 hits an item at 320 with height 80, since 50 >
     * 20 and 50 < 100. Pixels on a boundary match no item.
     */
    static int find_selection(DataColumn column, int y) {
        int offset = Math.abs(column.y_offset);
        int size = column.items.size();
        int ret_value = -1;
        for (int i = 0; i < size; i++) {
            final int top_offset = column.items.get(i).getTop_offset();
            final int height = column.items.get(i).getItemHeight();
            if (y > top_offset - offset && y < top_offset + height - offset) {
                ret_value = i;
                break;
            }
        }
        return ret_value;
    }

    public void addItemClickListener(ItemClickListener click) {
        clickListeners.put(click.getType(), click);
    }

    /**
     * Also sets scroll_down, though onDraw in the default states sets it from
     * global_swipe_available again.
     */
    public void setSwipeAvailable(boolean pull_avail) {
        global_swipe_available = pull_avail;
        scroll_down = pull_avail;
    }

    /**
     * A runnable that moves the list along a projected fling curve.
     */
    private class FlingRunnable implements Runnable {
        private final Scroller mScroller;

        public FlingRunnable() {
            mScroller = new Scroller(getContext());
        }

        /**
         * Brings this FlingRunnable to a graceful halt.
         */
        private void stop() {
            mTouchMode = 0;
        }

        /**
         * Ends the fling when the touch mode changed, the scroller finished, or no new offset was
         * computed.
         */
        public void run() {
            if (mTouchMode != 2) {
                stop();
                return;
            }

            if (mScroller.isFinished()) {
                stop();
                return;
            }

            if (!mScroller.computeScrollOffset()) {
                stop();
                return;
            }

            final int y = mScroller.getCurrY();
            final int deltaY = y - prev_y;

            invalidate();
            // Pretend that each frame of a fling scroll is a touch scroll
            boolean result = scroll_by(deltaY);

            // Reposts itself only while scroll_by could move, so hitting either end of the list
            // ends the fling.
            if (result) {
                post(this);
                prev_y = y;
            } else {
                stop();
            }
        }

        /**
         * Resets prev_y to 0, so the first delta is measured from 0, and posts the first frame.
         */
        public void start(int initialVelocity) {
            prev_y = 0;
            mScroller.fling(initialVelocity);

            mTouchMode = 2;
            post(this);
        }

    }

    /**
     * Invoked once for each release made past the header threshold.
     */
    public interface OnRefreshListener {
        /**
         * Method will be invoked when the dataColumn should be refreshed.
         */
        void OnRefresh();
    }

    /**
     * getType is matched against ClickableRectangle.mode, and isSelectable decides whether the
     * tapped item stays highlighted.
     */
    public interface ItemClickListener {
        int getType();

        boolean isSelectable();

        void onItemClick(DataColumn column, Item item, int itemPosition);

    }

    public abstract static class OnItemClickListener {
        public abstract void onItemClick(Item item);
    }

    public void setFooterLoader(boolean is_loading) {
        this.is_footer_loading = is_loading;
    }

    public void setBgColor(int color) {
        bg_color = color;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable opaque) {
        super.onRestoreInstanceState(opaque);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public abstract static class OnScrollListener {
        public abstract void onScroll(Date date);

        public abstract void onScrollStateChanged(boolean scroll_state);
    }

    /**
     * Enables the header in every listed state except STATE_THREAD_DEFAULT; a state not listed
     * keeps the previous setting. This must be called before the first draw.
     */
    public void setState(ContentViewState state) {
        if (state.equals(ContentViewState.STATE_DEFAULT)) {
            swipe_available = true;
        } else if (state.equals(ContentViewState.STATE_NO_CONNECTION)) {
            swipe_available = true;
        } else if (state.equals(ContentViewState.STATE_NO_DATA)) {
            swipe_available = true;
        } else if (state.equals(ContentViewState.STATE_UPDATING)) {
            swipe_available = true;
        } else if (state.equals(ContentViewState.STATE_THREAD_DEFAULT)) {
            swipe_available = false;
        } else if (state.equals(ContentViewState.STATE_THREAD_NO_CONNECTION)) {
            swipe_available = true;
        }
        this.state = state;
    }

    public void setUpdatingMode(ContentViewUpdate mode) {
        this.update_mode = mode;
    }

    public void setStateNoDataResource(int state_no_data_resource) {
        this.state_no_data_resource = state_no_data_resource;
    }

    public void setStateUpdatingResource(int state_updating_resource) {
        this.state_updating_resource = state_updating_resource;
    }

    /**
     * When false, the updating placeholder stops posting rotation frames and stays at its last
     * angle.
     */
    public void setLoadingRotate(boolean is_loading_rotate) {
        this.is_loading_rotate = is_loading_rotate;
    }

    /**
     * Centres the image using the view's size, but onDraw has already translated by y_offset, so
     * the image moves down while the list is pulled.
     */
    public void drawNoDataPlaceholder(Canvas canvas, final int width,
            final int height) {
        Bitmap bg_image = GlobalBitmapCache.getInstance(getContext()).get(
                state_no_data_resource);
        canvas.drawBitmap(bg_image, width / 2 - bg_image.getWidth() / 2, height
                / 2 - bg_image.getHeight() / 2, image_paint);
    }

    /**
     * Positioned the same way as the no-data image, so it also moves with y_offset.
     */
    public void drawNoConnectionPlaceholder(Canvas canvas, final int width,
            final int height) {
        Bitmap bg_image = GlobalBitmapCache.getInstance(getContext()).get(
                R.drawable.zaglushka_nointernet);
        canvas.drawBitmap(bg_image, width / 2 - bg_image.getWidth() / 2, height
                / 2 - bg_image.getHeight() / 2, image_paint);
    }

}
