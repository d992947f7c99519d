package cc.velleto.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/**
	 * Closes the stream if there is one; a failure to close is only logged.
	 */
	public static void close(Closeable stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
			Logger.debug("close failed: " + e);
		}
	}
}
