/*
 * Fetches the translation zip for one version asynchronously through HttpFetcher and saves it
 * under the private file name that ResourceLoader looks for. After handling the response, whether
 * or not it succeeded, it calls ResourceLoader.switchToVersion, which opens the saved file if it
 * now exists.
 */
package com.obbelia.android;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

/**
 * Translation file downloader
 * 
 */
public final class TranslationDownloader extends HttpFetcher {

	private int version;

	public TranslationDownloader(Context ctx, int ver) {
		super(ctx);
		this.version = ver;
	}

	public final void download() {
		URI uri = URI.create("https://api.payments.example/in-app/android/translations/" + version + ".zip");
		this.fetchAsync(new HttpRequest(uri));
	}

	@Override
	protected final void onResponse(HttpResult result) throws IOException {
		// The file is written only for a stream with no error, overwriting any earlier file of the
		// same version.
		if (result.stream != null && result.error == null) {
			FileOutputStream fos = new FileOutputStream(
					appContext.getFileStreamPath("obbelia_values" + version
							+ ".zip"), false);
			try {
				super.copyStream(result.stream, fos);
			} finally {
				fos.close();
			}
		}

		ResourceLoader.switchToVersion(appContext, version);
	}

}
