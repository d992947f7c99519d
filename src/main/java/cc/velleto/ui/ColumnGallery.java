/*
 * Shows a set of timeline columns side by side in a Gallery that can be swiped around without end.
 * The inner CircularAdapter reports Integer.MAX_VALUE positions and maps each one back to one of
 * its TimelineView columns by modulo. Every touch on a column is also forwarded to the gallery in
 * gallery coordinates. The gallery locks each gesture to vertical or horizontal on its first
 * scroll event, leaves vertical movement to the column, and turns a horizontal fling into a
 * one-column key step, reporting down, scroll, fling, up and selection to the optional header. The
 * item-loading methods replace or extend a column's items, then recompute each item's top offset
 * and the column's first visible row before redrawing.
 */
package cc.velleto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import cc.velleto.enums.ContentViewState;
import cc.velleto.models.ui.DataColumn;
import cc.velleto.models.ui.Item;
import cc.velleto.utils.Network;

import java.util.ArrayList;
import java.util.Iterator;

public class ColumnGallery extends Gallery
{
	
	/**
	 * Optional header that follows the gallery; most calls check it for null, but the addColumn
	 * overloads that add a title call it directly.
	 */
	public Header header;
	
	public FlingView.OnItemClickListener click_listener;

	/**
	 * Direction lock for the current gesture: set on the first onScroll and reset to MODE_REST on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private static final int MODE_REST = 0;
	private static final int MODE_VSCROLL = 1;
	private static final int MODE_HSCROLL = 2;
	
	/**
	 * Set to HEADER_MODE_SCROLL on ACTION_DOWN and moved to HEADER_MODE_FLING by onFling, but only
	 * from the scroll state.
	 */
	private static final int HEADER_MODE_NONE = 0;
	private static final int HEADER_MODE_SCROLL = 1;
	private static final int HEADER_MODE_FLING = 2;
	private static final int HEADER_MODE_POSITION_CHANGED = 3;
			
	/**
	 * Single adapter owning every column view; all position lookups in this class go through it.
	 */
	private CircularAdapter adapter = new CircularAdapter();
	/**
	 * Last position seen by the listener that setOnItemSelectedListener() installs, used to tell a
	 * move back from a move forward.
	 */
	private int currentItem = 0;
	/**
	 * When false, onTouchEvent still updates the mode and the header but does not pass events to
	 * Gallery, so the columns cannot be swiped.
	 */
	public boolean horizontalScrollEnabled = true;

	static final int YELLOW = 0xFFFDDB3D;
	static final int GRAY = 0xFFBBBBBB;

	private int mode = MODE_REST;
	private int header_mode = HEADER_MODE_NONE;
	static BitmapDrawable empty_drawable = null;
	
	
    /**
     * Sets up the Gallery so each column fills the view with 8 px between columns, unselected
     * columns are not dimmed, and snapping animates over GALLERY_ANIMATION_DURATION milliseconds.
     */
    public ColumnGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSpacing(8);
        setHorizontalFadingEdgeEnabled(false);
        setUnselectedAlpha(1f);
        // Selection callbacks then fire while a fling is still moving, so the header and listener
        // follow each column change as it passes.
        setCallbackDuringFling(true);
        setGravity(Gravity.FILL);
        setAdapter(adapter);
        
        this.setAnimationDuration(GALLERY_ANIMATION_DURATION);
        
        
        // Keeps selected_position in step with the real selection and passes it to the header and
        // the selection listener; setOnItemSelectedListener() replaces this listener.
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				selected_position = pos;
				
				if (header!=null) {
					header.onPositionChanged(selected_position);
				}
				if (listener!=null)
					listener.onSelectionChanged(selected_position);
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});

    }
    
    public ColumnGallery(Context context) {
        this(context, null);
    }

	/**
	 * Call after the columns exist. The selection is put far from both 0 and Integer.MAX_VALUE,
	 * and the header gets the same starting position.
	 */
	public void init() {
	    	// start far into the endless adapter so the user can scroll both ways
	    	int selection = 1073741824;
	    	setSelection(selection);
			if (header != null)
				header.init(selection);
	}

	/**
	 * Takes an adapter position, which may be far larger than the column count; the adapter
	 * reduces it by modulo.
	 */
	public void invalidate(int position) {
		adapter.getViewByPosition(position).invalidate();
	}
	
	public void invalidateCurrent() {
		adapter.getViewByPosition(getSelectedItemPosition()).invalidate();
	}
	
	/**
	 * Adds a column in the default content state and adds its title to the header, so header must
	 * be set before this is called.
	 */
	public void addColumn(DataColumn column, ArrayList<FlingView.ItemClickListener> click_listeners, FlingView.OnRefreshListener listener) {
		TimelineView view = new TimelineView(getContext(), column, ContentViewState.STATE_DEFAULT);
		// bg_color is read when the column is created, so setBgColor affects only columns added
		// afterwards.
		view.setBgColor(bg_color);
		view.setOnRefreshListener(listener);
		for (FlingView.ItemClickListener l : click_listeners)
			view.addItemClickListener(l);
		header.addTitle(column.title);
		adapter.addView(view);
		adapter.notifyDataSetChanged();
	}
	
	
	public TimelineView addColumn(DataColumn column, ContentViewState initial_content_view_state, ArrayList<FlingView.ItemClickListener> click_listeners, FlingView.OnRefreshListener listener) {
		TimelineView view = new TimelineView(getContext(), column, initial_content_view_state);
		view.setBgColor(bg_color);
		view.setOnRefreshListener(listener);
		for (FlingView.ItemClickListener l : click_listeners)
			view.addItemClickListener(l);
		header.addTitle(column.title);
		adapter.addView(view);
		adapter.notifyDataSetChanged();
		return view;
	}
	
	/**
	 * Unlike the two overloads above, this one and the ones below add no title to the header.
	 */
	public TimelineView addColumn(DataColumn column, ArrayList<FlingView.ItemClickListener> click_listeners, FlingView.OnRefreshListener listener, boolean swipe_available) {
		TimelineView view = new TimelineView(getContext(), column);
		view.setBgColor(bg_color);
		view.setOnRefreshListener(listener);
		view.setSwipeAvailable(swipe_available);
		
		for (FlingView.ItemClickListener l : click_listeners)
			view.addItemClickListener(l);
		
		adapter.addView(view);
		adapter.notifyDataSetChanged();
		return view;
	}
	
	/**
	 * Same as the overload above, and also sets whether the column shows its footer loader.
	 */
	public TimelineView addColumn(DataColumn column, ArrayList<FlingView.ItemClickListener> click_listeners, FlingView.OnRefreshListener listener, boolean swipe_available, boolean show_footer) {
		TimelineView view = new TimelineView(getContext(), column);
		view.setBgColor(bg_color);
		view.setOnRefreshListener(listener);
		view.setSwipeAvailable(swipe_available);
		view.setFooterLoader(show_footer);
		
		for (FlingView.ItemClickListener l : click_listeners)
			view.addItemClickListener(l);
		
		adapter.addView(view);
		adapter.notifyDataSetChanged();
		return view;
	}
	
	/**
	 * Same as the overload above, but the column starts in the given content state instead of the
	 * default.
	 */
	public TimelineView addColumn(DataColumn column, ArrayList<FlingView.ItemClickListener> click_listeners, FlingView.OnRefreshListener listener, boolean swipe_available, boolean show_footer, ContentViewState content_view_state) {
		TimelineView view = new TimelineView(getContext(), column, content_view_state);
		view.setBgColor(bg_color);
		view.setOnRefreshListener(listener);
		view.setSwipeAvailable(swipe_available);
		view.setFooterLoader(show_footer);
		
		for (FlingView.ItemClickListener l : click_listeners)
			view.addItemClickListener(l);
		
		adapter.addView(view);
		adapter.notifyDataSetChanged();
		return view;
	}
	
	/**
	 * A null event makes TimelineView.onTouchEvent send ACTION_CANCEL to its FlingView, dropping
	 * any pending press in every column.
	 */
	public void cancelPress() {
		for (FlingView view : adapter.getViews())
            view.onTouchEvent(null);
	}

	/**
	 * Returns null when there are no columns; otherwise it maps the selected gallery position to a
	 * column by modulo.
	 */
	public DataColumn getActiveColumn() {
		if (adapter.getViews().size() == 0)
			return null;
		return adapter.getViewByPosition(getSelectedItemPosition()).column;
	}
	
	/**
	 * index is an adapter position, reduced by modulo like any other.
	 */
	public DataColumn getColumnByIndex(int index) {
		if (adapter.getViews().size() == 0)
			return null;
		return adapter.getViewByPosition(index).column;
	}

	/**
	 * offset is relative to the selection; with 3 columns and selection 1073741824 (column 1), an
	 * offset of 1 gives column 2 and an offset of 2 wraps to column 0.
	 */
	public DataColumn getNextActiveColumn(int offset) {
		if (adapter.getViews().size() == 0)
			return null;
		return adapter.getViewByPosition(getSelectedItemPosition() + offset).column;
	}

	@Override
	public boolean onFling(MotionEvent motionEventStart, MotionEvent motionEventEnd, float velocityX, float velocityY) {

		// A fling counts only when the vertical travel is at most half the horizontal travel; with
		// dx 100, dy 60 gives 60 > 50, so it is left to the column.
		if (Math.abs(motionEventStart.getY() - motionEventEnd.getY()) > Math.abs(motionEventStart.getX() - motionEventEnd.getX()) / 2)
			return false;

		cancelPress();

		// move by exactly one column instead of a free fling
		if (motionEventEnd.getX() < motionEventStart.getX()) {
			// A finger moving left steps one column to the right through the Gallery's own key
			// handling, so the gallery snaps to a neighbour and never flings across several
			// columns.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			if (header != null) {
				header.flingRight();
			}
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			if (header != null) {
				header.flingLeft();
			}
		}
		// Only a fling that started as a scroll after ACTION_DOWN moves the header mode to the
		// fling state.
		if (header_mode == HEADER_MODE_SCROLL)
			header_mode = HEADER_MODE_FLING;
		
		return true;
	}
	
	@Override
    public boolean onScroll(MotionEvent motionEventStart, MotionEvent motionEventEnd, float distanceX, float distanceY) {
        // The first scroll event of a gesture picks the direction, and it holds until the finger
        // lifts; a tie (equal distances) counts as horizontal.
        if (mode == MODE_REST)
            if (Math.abs(distanceX) < Math.abs(distanceY)) 
                mode = MODE_VSCROLL;
            else {
                mode = MODE_HSCROLL;
                cancelPress();
            }

        switch (mode) {
            case MODE_VSCROLL:
                // Returning false keeps the Gallery still, leaving the vertical movement to the
                // column's own handling.
                return false;
            case MODE_HSCROLL:
                // A column pulled down past its top (positive y_offset) snaps back to 0 as soon as
                // the user swipes sideways.
                if (getActiveColumn().y_offset > 0) {
                    getActiveColumn().y_offset = 0;
                    invalidateCurrent();
                }
            		if (header != null)
            			header.scroll_by(distanceX);
            		
            		
                return super.onScroll(motionEventStart, motionEventEnd, distanceX, distanceY);
        }
        // Not reachable while mode holds one of the three MODE_ constants, since MODE_REST is
        // replaced above.
        throw new IllegalStateException("Invalid scroll mode in ColumnGallery");
    }
	
	/**
	 * -1 until the first selection callback or ACTION_DOWN stores a real position.
	 */
	private int selected_position = -1;
	
	private void onUp() {
		if (header != null)
			header.onUp(selected_position);
	}
	
	/**
	 * The empty body skips Gallery's handling of window focus changes.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasWindowFocus) {
	}

    /**
     * Receives touches directly and the copies forwarded by each TimelineView. It updates the
     * gesture state first, then lets Gallery process the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        	header_mode = HEADER_MODE_SCROLL;
			// The position at the start of the gesture is what the header gets in onDown and,
			// unless the selection changes, in onUp.
			selected_position = getSelectedItemPosition();
			if (header != null) {
				header.onDown(selected_position);
			}
            break;
        // Clearing mode here lets the next gesture choose its direction again.
        case MotionEvent.ACTION_UP:
        	onUp();
            mode = MODE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
        	onUp();
            mode = MODE_REST;
            break;
        }
        return horizontalScrollEnabled ? super.onTouchEvent(ev) : false;
    }
    

	/**
	 * Milliseconds, passed to setAnimationDuration in the constructor.
	 */
	public static final int GALLERY_ANIMATION_DURATION = 150;

	
	/**
	 * Matches by reference, not by equality, and removes every view holding that column, notifying
	 * the adapter after each removal.
	 */
	public void removeColumn(DataColumn column) {
		Iterator<TimelineView> iterator = adapter.getViews().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().column == column)
			{
				iterator.remove();
				((BaseAdapter)getAdapter()).notifyDataSetChanged();
			}
		}
	}

	public void setRefreshing(int radius, boolean referesh) {
		
		
	}
	
	public void use_less_memory_bitch() {
	}
	
	/**
	 * Inserts into the active column and keeps the on-screen content from jumping when the list is
	 * scrolled down. It requires at least one column, since getActiveColumn() returns null
	 * otherwise.
	 */
	public void appendItemWthNoScroll(Item item, int position) {
		DataColumn column = getActiveColumn();
		column.appendItem(item, position);
		item.initText(getWidth());
		// The new item's height is measured after text layout at the gallery width, for the offset
		// correction below.
		final int itH = item.getItemHeight();
		int y_offset = column.y_offset;
		for (int i1 = 0; i1 < column.items.size(); i1++) {
			Item it = column.items.get(i1);
			it.initText(getWidth());
			// Top offsets are running sums of heights: heights 100, 80, 120 give tops 0, 100, 180.
			if (i1 == 0)
				column.items.get(i1).setTop_offset(0);
			else
				column.items.get(i1).setTop_offset(column.items.get(i1-1).getTop_offset() + column.items.get(i1-1).getItemHeight());
			// A positive y_offset means the list is pulled below its top, so row 0 is first.
			// Otherwise the row whose span holds -y_offset is chosen: with tops 0, 100, 180 and
			// y_offset -150, that is row 1. If -y_offset falls exactly on a top, no row matches
			// and the old value stays.
			if (y_offset > 0)
				column.firstVisibleRow = 0;
			else {
				if (Math.abs(y_offset) > column.items.get(i1).getTop_offset()) {
					if (Math.abs(y_offset) < column.items.get(i1).getTop_offset() + column.items.get(i1).getItemHeight()) {
						column.firstVisibleRow = i1;
					}
				}
			}
		}
		
		// keep the visible content in place when scrolled down
		if (y_offset < 0) {
			// Moving the offset up by the new item's height keeps the old rows in place; y_offset
			// -150 with a 60 px item becomes -210.
			y_offset -= itH;
			column.y_offset = y_offset;
		}
		invalidate();
	}

	
	/**
	 * Same insert and relayout as appendItemWthNoScroll, but y_offset is left alone, so the rows
	 * below the inserted item shift on screen.
	 */
	public void appendItem(Item item, int position) {
		DataColumn column = getActiveColumn();
		column.appendItem(item, position);
		int y_offset = column.y_offset;
		for (int i1 = 0; i1 < column.items.size(); i1++) {
			Item it = column.items.get(i1);
			it.initText(getWidth());
			if (i1 == 0)
				column.items.get(i1).setTop_offset(0);
			else
				column.items.get(i1).setTop_offset(column.items.get(i1-1).getTop_offset() + column.items.get(i1-1).getItemHeight());
			if (y_offset > 0) {
				column.firstVisibleRow = 0;
			} else {
				if (Math.abs(y_offset) > column.items.get(i1).getTop_offset()) {
					if (Math.abs(y_offset) < column.items.get(i1).getTop_offset() + column.items.get(i1).getItemHeight()) {
						column.firstVisibleRow = i1;
					}
				}
			}
		}
		invalidate();
	}
	
	/**
	 * Lets DataColumn choose where the item goes, then lays out every item again the same way.
	 */
	public void appendItem(Item item) {
		DataColumn column = getActiveColumn();
		column.appendItem(item);
		int y_offset = column.y_offset;
		
		for (int i1 = 0; i1 < column.items.size(); i1++) {
			Item it = column.items.get(i1);
			it.initText(getWidth());
			if (i1 == 0)
				column.items.get(i1).setTop_offset(0);
			else
				column.items.get(i1).setTop_offset(column.items.get(i1-1).getTop_offset() + column.items.get(i1-1).getItemHeight());
			if (y_offset > 0)
				column.firstVisibleRow = 0;
			else {
				if (Math.abs(y_offset) > column.items.get(i1).getTop_offset()) {
					if (Math.abs(y_offset) < column.items.get(i1).getTop_offset() + column.items.get(i1).getItemHeight())
					{
						column.firstVisibleRow = i1;
					}
				}
			}
		}
		invalidate();
	}
	
	/**
	 * Replaces all items of the active column. The view is found by matching radius, so each item
	 * is bound to the FlingView that shows it.
	 */
	public void appendItems(ArrayList<Item> items) {
		int m = adapter.getViews().size();
		DataColumn active_column = getActiveColumn();
		FlingView active_view = null;
		// The loop has no break, so if several columns share a radius the last one wins; if none
		// matches, active_view stays null.
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == active_column.radius) {
				active_view = (TimelineView) adapter.getItem(i);
				active_column = ((TimelineView) adapter.getItem(i)).column;
			}
		}
		// The old items are dropped before the new list is added, so this is a full replacement
		// rather than an append.
		active_column.clearItems();
		active_column.appendItems(items);
		int y_offset = active_column.y_offset;
		for (int i = 0; i < active_column.items.size(); i++) {
			
			// Each item gets its view, then a text layout at the gallery width, before offsets are
			// computed, because getItemHeight is read right after.
			active_column.items.get(i).setFlingView(active_view);
			active_column.items.get(i).initText(getWidth());
			if (i == 0)
				active_column.items.get(i).setTop_offset(0);
			else
				active_column.items.get(i).setTop_offset(active_column.items.get(i-1).getTop_offset() + active_column.items.get(i-1).getItemHeight());
			if (y_offset > 0)
				active_column.firstVisibleRow = 0;
			else {
				if (Math.abs(y_offset) > active_column.items.get(i).getTop_offset()) {
					if (Math.abs(y_offset) < active_column.items.get(i).getTop_offset() + active_column.items.get(i).getItemHeight())
					{
						active_column.firstVisibleRow = i;
					}
				}
			}
		}
		invalidate();
	}	
	
	/**
	 * Adds items to the end of the active column without clearing it. removeLast first drops the
	 * current last item.
	 */
	public void appendItemsNoClear(ArrayList<Item> items, boolean removeLast) {
		int m = adapter.getViews().size();
		DataColumn active_column = getActiveColumn();
		FlingView active_view = null;
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == active_column.radius) {
				active_view = (TimelineView) adapter.getItem(i);
				active_column = ((TimelineView) adapter.getItem(i)).column;
			}
		}
		// With an empty column, getSize() - 1 is -1, so removeLast should be true only when the
		// column holds at least one item.
		if (removeLast)
			active_column.removeItem(active_column.getSize() - 1);
		active_column.appendItemsEnd(items);
		int y_offset = active_column.y_offset;
		for (int i = 0; i < active_column.items.size(); i++) {
			
			active_column.items.get(i).setFlingView(active_view);
			active_column.items.get(i).initText(getWidth());
			if (i == 0)
				active_column.items.get(i).setTop_offset(0);
			else
				active_column.items.get(i).setTop_offset(active_column.items.get(i-1).getTop_offset() + active_column.items.get(i-1).getItemHeight());
			if (y_offset > 0)
				active_column.firstVisibleRow = 0;
			else {
				if (Math.abs(y_offset) > active_column.items.get(i).getTop_offset()) {
					if (Math.abs(y_offset) < active_column.items.get(i).getTop_offset() + active_column.items.get(i).getItemHeight())
					{
						active_column.firstVisibleRow = i;
					}
				}
			}
		}
		invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
	}
	
	/**
	 * Replaces the items of the column with the given radius, whether or not it is selected;
	 * nothing happens when no column matches.
	 */
	public void appendItems(ArrayList<Item> items, int radius) {
		int m = adapter.getViews().size();
		DataColumn active_column = null;
		FlingView active_view = null;
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius) {
				active_view = (TimelineView) adapter.getItem(i);
				active_column = ((TimelineView) adapter.getItem(i)).column;
			}
		}
		
		if (active_column!=null) {
			active_column.clearItems();
			active_column.appendItems(items);
			int y_offset = active_column.y_offset;
			for (int i = 0; i < active_column.items.size(); i++) {
				
				active_column.items.get(i).setFlingView(active_view);
				active_column.items.get(i).initText(getWidth());
				if (i == 0)
					active_column.items.get(i).setTop_offset(0);
				else
					active_column.items.get(i).setTop_offset(active_column.items.get(i-1).getTop_offset() + active_column.items.get(i-1).getItemHeight());
				if (y_offset > 0)
					active_column.firstVisibleRow = 0;
				else {
					if (Math.abs(y_offset) > active_column.items.get(i).getTop_offset()) {
						if (Math.abs(y_offset) < active_column.items.get(i).getTop_offset() + active_column.items.get(i).getItemHeight())
						{
							active_column.firstVisibleRow = i;
						}
					}
				}
			}
			// mode is set to -1 only when items arrived; an empty list leaves the column's mode as
			// it was.
			if (active_column.items.size() > 0)
				active_column.mode = -1;
			invalidate();
		}
	}
	
	
	/**
	 * The caller supplies the column, its view and the width used for text layout, so this does
	 * not depend on adapter lookups or the gallery's current width. A null column makes it a
	 * no-op.
	 */
	public void appendItems(ArrayList<Item> items, DataColumn active_column, FlingView active_view, int parent_width) {
		if (active_column!=null) {
			active_column.clearItems();
			active_column.appendItems(items);
			int y_offset = active_column.y_offset;
			int m = active_column.items.size();
			for (int i = 0; i < m; i++) {

				Item item = active_column.items.get(i);
				item.setFlingView(active_view);
				item.initText(parent_width);
				if (i == 0) {
					item.setTop_offset(0);
				}
				else {
					int top_offset = active_column.items.get(i - 1).getTop_offset();
					item.setTop_offset(top_offset + active_column.items.get(i - 1).getItemHeight());
				}
				if (y_offset > 0)
					active_column.firstVisibleRow = 0;
				else {
					if (Math.abs(y_offset) > item.getTop_offset()) {
						if (Math.abs(y_offset) < item.getTop_offset() + item.getItemHeight()) {
							active_column.firstVisibleRow = i;
						}
					}
				}
			}
			if (m > 0)
				active_column.mode = -1;
			invalidate();
		}
	}
	
	
	/**
	 * Same as the radius overload above, but lays out text at parent_width instead of getWidth().
	 */
	public void appendItems(ArrayList<Item> items, int radius, int parent_width) {
		int m = adapter.getViews().size();
		DataColumn active_column = null;
		FlingView active_view = null;
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius) {
				active_view = (TimelineView) adapter.getItem(i);
				active_column = ((TimelineView) adapter.getItem(i)).column;
			}
		}
		
		if (active_column!=null) {
			active_column.clearItems();
			active_column.appendItems(items);
			int y_offset = active_column.y_offset;
			for (int i = 0; i < active_column.items.size(); i++) {
				
				active_column.items.get(i).setFlingView(active_view);
				active_column.items.get(i).initText(parent_width);
				if (i == 0)
					active_column.items.get(i).setTop_offset(0);
				else
					active_column.items.get(i).setTop_offset(active_column.items.get(i-1).getTop_offset() + active_column.items.get(i-1).getItemHeight());
				if (y_offset > 0)
					active_column.firstVisibleRow = 0;
				else {
					if (Math.abs(y_offset) > active_column.items.get(i).getTop_offset()) {
						if (Math.abs(y_offset) < active_column.items.get(i).getTop_offset() + active_column.items.get(i).getItemHeight())
						{
							active_column.firstVisibleRow = i;
						}
					}
				}
			}
			if (active_column.items.size() > 0)
				active_column.mode = -1;
			invalidate();
		}
	}

	public void onRefreshComplete(int position) {
		adapter.getViewByPosition(position).onRefreshComplete();
	}
	
	public void onRefreshCompleteCurrent() {
		int position = getSelectedItemPosition();
		adapter.getViewByPosition(position).onRefreshComplete();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	

	/**
	 * Makes a finite list of columns look endless. Every position maps to the same TimelineView
	 * instance for its column, and convertView is ignored.
	 */
	public class CircularAdapter extends BaseAdapter
    {
        /**
         * Sole owner of the column views; the outer class iterates and removes through getViews().
         */
        private ArrayList<TimelineView> timeline_views = new ArrayList<TimelineView>(3);
        
        public ArrayList<TimelineView> getViews() {
        	return timeline_views;
        }
        
        public void addView(TimelineView timeline_view) {
        	timeline_views.add(timeline_view);
        }
        
        public TimelineView getViewByPosition(int position) {
        	return timeline_views.get(getPosition(position));
        }
        
        /**
         * Positions below the size pass through unchanged; larger ones wrap, e.g. position 7 with
         * 3 columns gives index 1.
         */
        private int getPosition(int positionFromCache) {
            return positionFromCache >= timeline_views.size() ? positionFromCache % timeline_views.size() : positionFromCache;
        }

        // reports a virtually endless list so the columns wrap around
        public int getCount() {
            // Integer.MAX_VALUE lets the Gallery scroll either way from a middle selection; with
            // no columns the count is 0, so no position is resolved.
            return timeline_views.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return timeline_views.get(getPosition(position));
        }

        /**
         * Ids come from the column, so hasStableIds holds as long as column ids do not change.
         */
        public long getItemId(int position) {
            return timeline_views.get(getPosition(position)).column.id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return timeline_views.get(getPosition(position));
        }

        public boolean hasStableIds() {
            return true;
        }

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
		}
        
        
    } 
	
	/**
	 * Installing this replaces the constructor's listener, so selected_position, onPositionChanged
	 * and the selection listener stop getting updates. The header instead steps its title back or
	 * forward by comparing the new position with the last one.
	 */
	public void setOnItemSelectedListener() {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				if (header != null) {
    				if (currentItem > pos) {
    					header.prevTitle();
    				} else {
    					header.nextTitle();
    				}
    				currentItem = pos;
    			}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * Applied to each column as it is added, not to existing ones.
	 */
	private int bg_color;
	
	public void setBgColor(int color) {
		bg_color = color;
	}

	
	/**
	 * Redraws only the first column whose radius matches.
	 */
	public void invalidateByRadius(int radius) {
		int m = adapter.getViews().size();
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius) {
				FlingView active_view = (TimelineView) adapter.getItem(i);
				active_view.invalidate();
				break;
			}
		}

	}


	/**
	 * First match by radius, or null if none; the appendItems overloads take the last match
	 * instead.
	 */
	public DataColumn getColumnByRadius(int radius) {
		int m = adapter.getViews().size();
		DataColumn active_column = null;
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius) {
				active_column = ((TimelineView) adapter.getItem(i)).column;
				break;
			}
		}
		return active_column;
	}
	
	public FlingView getFlingViewByRadius(int radius) {
		int m = adapter.getViews().size();
		FlingView view = null;
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius) {
				view = (TimelineView) adapter.getItem(i);
				break;
			}
		}
		return view;
	}
	
	/**
	 * Sets the matching column's content state from its contents: default if it has items,
	 * otherwise no-data when Network reports a connection and no-connection when it does not.
	 */
	public void onRefreshCompleteByRadius(int radius) {
		int m = adapter.getViews().size();
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius)
			{
				DataColumn dc = ((TimelineView) adapter.getItem(i)).column;
				TimelineView tv = ((TimelineView) adapter.getItem(i));
				if (dc.items.size() > 0) {
					tv.setState(ContentViewState.STATE_DEFAULT);
				} else {
					if (Network.isConnected())
						tv.setState(ContentViewState.STATE_NO_DATA);
					else
						tv.setState(ContentViewState.STATE_NO_CONNECTION);
				}
				// Records the refresh time in epoch milliseconds before the view finishes its
				// refresh.
				dc.updated = System.currentTimeMillis();
				((TimelineView) adapter.getItem(i)).onRefreshComplete();
				break;
			}
		}
	}
	
	/**
	 * Ends the refresh on the first column with this radius by setting its swipe mode to 4,
	 * clearing is_refreshing and redrawing it.
	 */
	public void swipeNoConnection(int radius) {
		int m = adapter.getViews().size();
		for (int i = 0; i < m; i++) {
			if (((TimelineView) adapter.getItem(i)).column.radius == radius)
			{
				TimelineView tv = ((TimelineView) adapter.getItem(i));
				tv.mSwipeMode = 4;
				tv.is_refreshing = false;
				tv.invalidate();
				break;
			}
		}
	}

	/**
	 * Called from the constructor's selection listener with the raw adapter position, not the
	 * column index.
	 */
	private OnColumnGallerySelectionChangedListener listener; 
	
	public void setOnColumnGallerySelectionChangedListener(OnColumnGallerySelectionChangedListener listener) {
		this.listener = listener;
	}
	
	
	public interface OnColumnGallerySelectionChangedListener {
		public void onSelectionChanged(int position);
	}

	
	TimelineView cached_selection;
	
	/**
	 * One column: a FlingView bound to a DataColumn, whose touches are shared with the enclosing
	 * gallery.
	 */
	public class TimelineView extends FlingView
	{


		
		public TimelineView(Context context, DataColumn column) {
			super(context, column);
			setState(ContentViewState.STATE_DEFAULT);
		}
		
		public TimelineView(Context context, DataColumn column, ContentViewState content_view_state) {
			super(context, column);
			setState(content_view_state);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Each column always takes the gallery's full width and height, whatever the measure
			// specs ask for.
			setMeasuredDimension(ColumnGallery.this.getWidth(), ColumnGallery.this.getHeight());
		}

		/**
		 * The column handles the event first, then a copy goes to the gallery, so both see the
		 * gesture; the result only reports whether the column consumed it.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean consumed = false;
			
			// a null event cancels the current press
			if (event == null) {
				// cancelPress sends null; a synthetic ACTION_CANCEL at the origin ends any press
				// or drag in the FlingView.
				super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
				consumed = true;
			} else {
				// During a locked horizontal swipe the column no longer receives events, so its
				// rows do not scroll or click while the gallery moves.
				if (ColumnGallery.this.mode != MODE_HSCROLL) {
					consumed = super.onTouchEvent(event);
				}
				// forward the event to the gallery in its coordinates
				MotionEvent clone = MotionEvent.obtain(event);
				// Offsetting by the column's left and top turns column coordinates into gallery
				// coordinates before the gallery handles the copy.
				clone.offsetLocation(this.getLeft(), this.getTop());
				ColumnGallery.this.onTouchEvent(clone);
			}
			
			return consumed;
		}

	
	}
	
}
