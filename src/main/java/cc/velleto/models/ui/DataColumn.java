package cc.velleto.models.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A column of rows together with its visible range and its loading and refresh state.
 */
public abstract class DataColumn {

	/**
	 * Values for mode.
	 */
	public static final int VIEW_MODE_NO_INTERNET = 1;
	public static final int VIEW_MODE_NO_CONTENT = 2;
	public static final int VIEW_MODE_FIRST_TIME_FETCHING = 3;
	public static final int VIEW_MODE_SWIPE_REQUEST_TIMEOUT = 4;

	/**
	 * Column title
	 */
	public String title;

	/**
	 * Y axis offset
	 */
	public int y_offset;

	/**
	 * Column ID
	 */
	public long id;
	public int column_id;

	/**
	 * Contains the list of items in this column
	 */
	public ArrayList<Item> items = new ArrayList<Item>();

	public int firstVisibleRow = 0;
	public int lastVisibleRow = 0;

	/**
	 * The number of item to load
	 */
	public int count = 10;

	/**
	 * Contains true if load more indicator should be show at the end of the
	 * list
	 */
	public boolean load_more = false;

	/**
	 * Contains true if it is refreshing
	 */
	public boolean isUpdating = false;

	/**
	 * Contains the time the column was updated
	 */
	public long updated = 0;

	/**
	 * Contains the column status mode
	 */
	public int mode = 0;

	public int radius;

	public long last_record_time = 0;

	public DataColumn(int column_id, String title, int radius) {
		this.title = title;
		this.radius = radius;
		this.column_id = column_id;
		last_record_time = System.currentTimeMillis();
	}

	public DataColumn(String title) {
		this.title = title;
		last_record_time = System.currentTimeMillis();
	}

	public abstract void update(boolean display_loading);

	/**
	 * Add item to the item list in this column
	 * 
	 * @param item
	 */
	public void addItem(Item item) {
		items.add(item);
	}

	public void update2(boolean display_loading) {
	}

	/**
	 * Get the size of this column in number of items
	 */
	public int getSize() {
		return items.size();
	}

	/**
	 * Insert a list of items at the start of this data column
	 * 
	 * @param list
	 */
	public void appendItems(ArrayList<Item> list) {
		items.addAll(0, list);
		lastVisibleRow = items.size();
	}

	public void appendItemsEnd(ArrayList<Item> list) {
		items.addAll(list);
		lastVisibleRow = items.size();
	}

	/**
	 * Append an item to this data column
	 * 
	 * @param item
	 */
	public void appendItem(Item item) {
		items.add(item);
		lastVisibleRow = items.size();
	}

	/**
	 * Insert an item into this data column at the given position
	 * 
	 * @param item
	 * @param position
	 */
	public void appendItem(Item item, int position) {
		items.add(position, item);
		lastVisibleRow = items.size();
	}

	/**
	 * Remove all items from this data column
	 */
	public void clearItems() {
		items.clear();
	}

	public void updateItem(Item item, int position) {

		items.remove(position);
		items.add(position, item);
	}

	/**
	 * Replaces the first item with an equal id and does nothing when none matches. The list is
	 * changed only right before the break, so the iterator is never advanced after the change.
	 */
	public void updateItem(Item item) {
		int i = 0;
		Iterator<Item> it = items.iterator();
		while (it.hasNext()) {
			Item mmu = it.next();

			if (mmu.getId().equals(item.getId())) {
				items.remove(i);
				items.add(i, item);
				break;
			}
			i++;
		}

	}

	/**
	 * Positions at or past the end are ignored.
	 */
	public void removeItem(int position) {

		if (items.size() > 0 ) {
			if (position < items.size()) items.remove(position);
		}
	}

	/**
	 * Returns the first item whose id equals the given one, or null.
	 */
	public Item getItemById(Object id) {
		Item item = null;
		Iterator<Item> it = items.iterator();
		while (it.hasNext()) {
			item = it.next();

			if (item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

}
