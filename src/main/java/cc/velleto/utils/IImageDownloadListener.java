/*
 * Callback for a finished bitmap download, with or without an identifier.
 */
package cc.velleto.utils;

import android.graphics.Bitmap;

public interface IImageDownloadListener {
	public void onImageDownloaded(Bitmap image);
	public void onImageDownloaded(String id,Bitmap image);
}
