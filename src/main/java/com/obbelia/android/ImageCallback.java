/*
 * Receives a decoded image together with the target number passed to load.
 */
package com.obbelia.android;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onImageLoaded(int source, Bitmap img);
}
