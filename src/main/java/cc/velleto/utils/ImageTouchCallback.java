/*
 * Single no-argument callback fired when an image is touched.
 */
package cc.velleto.utils;

public interface ImageTouchCallback {
    public void onImageTouch();
}
