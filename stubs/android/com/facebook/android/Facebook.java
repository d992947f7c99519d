package com.facebook.android;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Facebook SDK's session class (sign-in is not rebuilt here): it keeps the access
 * token it is given and sends Graph calls to https://graph.facebook.com/, which stubs/hosts points at
 * the social stand-in on this machine. Only the members the app calls.
 */
public class Facebook {
	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";
	static final String GRAPH_BASE_URL = "https://graph.facebook.com/";

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0;
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/** GET sends the parameters in the query; POST sends them as multipart/form-data (byte arrays as files). */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (isSessionValid()) params.putString(TOKEN, accessToken);
		boolean post = "POST".equalsIgnoreCase(httpMethod);
		String url = GRAPH_BASE_URL + graphPath + (post ? "" : "?" + Util.encodeUrl(params));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (post) {
			String boundary = "stand-in-" + appId.hashCode() + System.nanoTime();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (String key : params.keySet()) {
				Object value = params.get(key);
				boolean file = value instanceof byte[];
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\""
						+ (file ? "; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream" : "")
						+ "\r\n\r\n").getBytes("UTF-8"));
				out.write(file ? (byte[]) value : String.valueOf(value).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; in != null && (n = in.read(b)) != -1; ) body.write(b, 0, n);
		return body.toString("UTF-8");
	}

	/** Callbacks of the sign-in dialog. */
	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
