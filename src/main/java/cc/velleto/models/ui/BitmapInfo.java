/*
 * Pairs a Bitmap with its cache entry and a flag that says whether it came from an app resource.
 * recycle frees the bitmap and drops the reference, so later getBitmap calls return null.
 */
package cc.velleto.models.ui;

import android.graphics.Bitmap;

import cc.velleto.models.CacheEntry;

public class BitmapInfo {

    private Bitmap bitmap;

    public CacheEntry entry;

    public BitmapInfo(Bitmap bmp, CacheEntry entry, boolean from_resource) {
        bitmap = bmp;
        is_resource = from_resource;
        this.entry = entry;
    }

    public boolean inResource() {
        return is_resource;
    }

    public void setResource(boolean is_resource) {
        this.is_resource = is_resource;
    }


    private boolean is_resource;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Repeat calls do nothing, because the reference is cleared after the first call.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
