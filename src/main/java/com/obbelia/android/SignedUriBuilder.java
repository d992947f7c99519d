/*
 * Builds a URI whose query parameters are sorted case-insensitively by name. If signWith was
 * called, a sig parameter follows them: the MD5 hex of every name=value pair, concatenated in that
 * same order, with the secret appended. Each setter returns this for chaining, and build writes
 * into the wrapped Uri.Builder.
 */
package com.obbelia.android;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class SignedUriBuilder {
	private TreeMap params;
	private String secret;
	private Uri.Builder builder;
	private boolean signed;
	
	public SignedUriBuilder() {
		// Because keys ignore case, "Amount" and "amount" are one parameter; a later put keeps the
		// first key's spelling but takes the new value.
		params = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		builder = new Uri.Builder();	
	}
	
	public final SignedUriBuilder scheme(String scheme) {
		builder.scheme(scheme);
		return this;
	}
	
	public final SignedUriBuilder authority(String authority) {
		builder.authority(authority);
		return this;
	}
	
	public final SignedUriBuilder path(String path) {
		builder.appendPath(path);
		return this;
	}
	
	public final SignedUriBuilder signWith(String secret) {
		this.signed = true;
		this.secret = secret;
		return this;
	}
	
	public final SignedUriBuilder addParameter(String name, String value) {
		params.put(name, value);
		return this;
	}
	
	public final Uri build() {
		for(Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			builder.appendQueryParameter((String)entry.getKey(), (String)entry.getValue());
		}
		if(signed) {
			StringBuilder sb = new StringBuilder();
			for(Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();				
				// Pairs are joined with no separator, e.g. a=1 and b=2 with secret s hash the
				// string "a=1b=2s".
				sb.append((String)entry.getKey()).append('=').append((String)entry.getValue());
			}
			sb.append(secret);
			builder.appendQueryParameter("sig", ObbeliaUtils.md5Hex(sb.toString()));
		}
		return builder.build();
	}
}
