/*
 * Holds a cached bitmap along with a reference count, the time it was last fetched and a broken
 * flag; toString reports only the count.
 */
package cc.velleto.models;

import android.graphics.Bitmap;

public class CacheEntry
{
    public Bitmap bmp = null;
    public int refs = 0;
    public long last_get_time = 0;
    public boolean broken = false;

    public CacheEntry(Bitmap b)
    {
        bmp = b;
        refs = 0;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Bitmap refs: " + refs);
        return sb.toString();
    }
}
