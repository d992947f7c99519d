package cc.velleto.models.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.StaticLayout;

import cc.velleto.ui.FlingView;

import java.util.ArrayList;

/**
 * Base for rows painted directly onto a canvas; subclasses supply geometry, drawing and click
 * areas.
 */
public abstract class Item {

	protected StaticLayout text_layout;
	protected int text_width;

	public int getTop_offset() {
		return top_offset;
	}

	public void setTop_offset(int top_offset) {
		this.top_offset = top_offset;
	}

	protected int top_offset = 0;
	/**
	 * Click areas filled in by subclasses, typically in setTop_offset.
	 */
	public ArrayList<ClickableRectangle> rectangles = new ArrayList<ClickableRectangle>();

	/**
	 * Defaults to null; DataColumn.updateItem and getItemById call equals on this result, so items
	 * looked up there need an override.
	 */
	public Object getId() {
		return null;
	}

	/**
	 * Recorded by initText and used later for click rectangles.
	 */
	protected int outerWidth;

	public void clearBitmaps() {

	}

	/**
	 * Context the item was created with
	 */
	protected Context context;

	/**
	 * Stores a reference to the resources content
	 */
	protected final Resources res;

	/**
	 * Built by subclasses in initText; draw expects it to exist.
	 */
	protected StaticLayout title_layout;

	/**
	 * Null until setFlingView is called.
	 */
	protected FlingView view;

	public void setFlingView(FlingView view) {
		this.view = view;
	}

	/**
	 * Constructs an Item initialized with the context and resources.
	 * 
	 * @param context
	 */
	public Item(Context context) {
		this.context = context;
		res = context.getResources();
	}

	/**
	 * Get the title text left coordinate
	 * 
	 * @return left coordinate
	 */
	abstract public int getTitleLeft();

	/**
	 * Get the title text top coordinate
	 * 
	 * @return top coordinate
	 */
	abstract public int getTitleTop();

	/**
	 * Get the row text top coordinate
	 * 
	 * @return top coordinate
	 */
	abstract public int getTextTop();

	/**
	 * Get the row text left coordinate
	 * 
	 * @return left coordinate
	 */
	abstract public int getTextLeft();

	/**
	 * Get item height
	 */
	abstract public int getItemHeight();

	/**
	 * Draw this item
	 */
	abstract public void draw(Canvas canvas, int outerWidth, boolean is_selected);

	/**
	 * Initialize text using a specific width
	 * 
	 */
	abstract public void initText(int width);

	/**
	 * Return the item content
	 */
	abstract public Object getData();

	/**
	 * Return a list of rectangles corresponding to the cells of this item
	 */
	abstract public ArrayList<ClickableRectangle> getClickRectangles();

	abstract public void onFocus();
}
