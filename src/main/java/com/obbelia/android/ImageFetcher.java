/*
 * Downloads one image in the background and decodes it into a Bitmap. load stores the callback and
 * target, clears the previous image and starts fetchAsync. onResponse decodes on the fetch thread
 * into the img field. onFetched, on the main thread, reports the image to the callback with the
 * target number, but only when decoding produced a bitmap.
 */
package com.obbelia.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.URI;

/** Loads images on a background thread.
 */
public final class ImageFetcher extends HttpFetcher {

	private Bitmap img;
	private ImageCallback callback;
	private int target;

	public ImageFetcher(Context context) {
		super(context);
	}

	public void load(ImageCallback callback, int target, String urlString) {
		this.callback = callback;
		img = null;
		this.target = target;
		fetchAsync(new HttpRequest(URI.create(urlString)));
	}

	@Override
	protected void onResponse(HttpResult res) throws IOException {
		
		if (res.error == null) {
			img = BitmapFactory.decodeStream(res.stream);
		}
		res.stream.close();
	}

	@Override
	protected void onFetched(HttpResult res) {
		try {
			if (callback != null) {
				if (img != null && res.error == null) {
					callback.onImageLoaded(target, img);
				} 
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
	}
}
