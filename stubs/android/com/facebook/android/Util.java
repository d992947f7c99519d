package com.facebook.android;

import android.os.Bundle;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Stand-in for the Facebook SDK's URL helpers (sign-in is not rebuilt here): only the members the
 * app calls.
 */
public final class Util {

	/** "k1=v1&k2=v2", URL-encoded; values that are not strings (byte arrays) are left out. */
	public static String encodeUrl(Bundle parameters) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (!(value instanceof String)) continue;
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode((String) value, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The parameters of a URL's query and of its fragment, decoded, in one Bundle. */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		int start = url.indexOf('?') >= 0 ? url.indexOf('?') : url.indexOf('#');
		if (start < 0) return params;
		for (String pair : url.substring(start + 1).split("[&#]")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			try {
				params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return params;
	}
}
