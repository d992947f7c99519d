/*
 * Adapter contract for adding rows variadically, optionally at an index, clearing, notifying and
 * fetching items.
 */
package cc.velleto.interfaces;

public interface ICustomAdapter {
    public void addItem(Object... item);

    public void addItem(int index, Object... items);

    public void notifyDataSetChanged();

    public void clearRows();

    public Object getItem(int position);
}
