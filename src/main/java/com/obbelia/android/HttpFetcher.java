/*
 * Base for HTTP GET loaders built on the Apache HttpClient. execute performs a request with
 * retries on the calling thread and passes each successful response to onResponse on that same
 * thread. fetchAsync runs execute on a new FetchThread and delivers the result to onFetched on the
 * main looper through DeliverResultTask. Subclasses parse in onResponse and request a retry by
 * throwing IOException from it.
 */
package com.obbelia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/** Implementation for an asynchronous http loader.
 */
public abstract class HttpFetcher {

	/**
	 * Shared by every fetcher; when set, it is sent as User-Agent on each attempt.
	 */
	public static String userAgent = null;
	/**
	 * volatile so that cancel, called on another thread, sees the request that execute is
	 * currently running.
	 */
	private volatile HttpGet currentGet;


	protected Context appContext;
	private HttpClient httpClient;

	public HttpFetcher(Context appContext) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);

		httpClient = new DefaultHttpClient(params);
		this.appContext = appContext;
	}

	/** Executes an HttpRequest and retries it with a new connection if needed. */
	protected HttpResult execute(HttpRequest req) {
		// Timeouts come from each request and are written into the client's params, so they stay
		// in force for later requests on this fetcher until overwritten.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), req.timeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), req.timeout);
		HttpResult ret = null;
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is read once, so every retry uses the state seen before the first attempt.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		for (int i = 0; ; ++i) {
			currentGet = new HttpGet(req.uri);
			
			if(HttpFetcher.userAgent != null) {
			    currentGet.setHeader("User-Agent", HttpFetcher.userAgent);
			}
			currentGet.setHeader("Accept-Encoding", "gzip");
			HttpResponse httpRes = null;

			try {
				if (ni == null || ni.getState() == NetworkInfo.State.DISCONNECTED) {
					throw new ApiException(true, -2,
							"current data connectivity is in disconnected state");
				}

				httpRes = httpClient.execute(currentGet);

				HttpEntity httpEnt = httpRes.getEntity();
				Header cenc = httpEnt.getContentEncoding();
				if (cenc != null && "gzip".equals(cenc.getValue())) {
					GZIPInputStream gzipped = new GZIPInputStream(httpEnt.getContent());
					ret = new HttpResult(gzipped, httpRes.getStatusLine().getStatusCode());
				} else {
					ret = new HttpResult(httpEnt.getContent(), httpRes.getStatusLine().getStatusCode());
				}

				onResponse(ret);
				break;
			} catch (IOException e) {
				// Each request gets req.retries attempts: with retries 3, failures at i 0 and 1
				// retry, and a failure at i 2 becomes the result. A fatal ApiException ends the
				// loop on its first failure.
				if (i < req.retries - 1 && (e instanceof ApiException == false || !((ApiException)e).isFatal()) ) {
					// httpRes is still null when the connection itself failed, so this cleanup may
					// throw, and that is ignored.
					try {
						// in some cases this can throw exception, this is why they are in try block
						httpRes.getEntity().consumeContent();
						httpRes.getEntity().getContent().close();
					} catch (Exception e1) {
					}
					currentGet.abort();
					try {
						Thread.sleep(req.retryDelay);
					} catch (InterruptedException e1) {
					}
				} else {
					ret = new HttpResult(e);
					break;
				}
			}
		}
		return ret;
	}

	protected static String concatParts(String ... parts) {
		StringBuilder buff = new StringBuilder();
		for (String part : parts) {
			buff.append(part);
		}
		
		// Parts are joined with no separator, so ("ab","c") and ("a","bc") give the same input; a
		// null part adds the text "null".
		return ObbeliaUtils.md5Hex(buff.toString());
	}

	protected void onResponse(HttpResult res) throws IOException {
	}

	protected void onFetched(HttpResult res) {
	}

	public final void fetchAsync(HttpRequest req) {
		final Handler h = new Handler(Looper.getMainLooper());
		FetchThread thread = new FetchThread(this, req, h);
		thread.start();
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; neither stream is closed here.
	 */
	protected static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int kBuffSize = 4096;
		byte[] buff = new byte[kBuffSize];
		while (true) {
			int bytesRead = is.read(buff);
			if (bytesRead == -1) {
				break;
			}
			os.write(buff, 0, bytesRead);
		}
	}

	public void cancel() {
		currentGet.abort();
	}
}
