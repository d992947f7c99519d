package com.obbelia.android;

import java.net.URI;

/**
 * One request for {@link HttpFetcher}: where it goes, its timeout in milliseconds, how many times it
 * is tried and the pause in milliseconds between tries.
 */
public final class HttpRequest {
	public URI uri;
	public int timeout;
	public int retries;
	public long retryDelay;

	public HttpRequest(URI uri) {
		this(uri, 1);
	}

	public HttpRequest(URI uri, int retries) {
		this(uri, retries, 20000, 1000);
	}

	public HttpRequest(URI uri, int retries, int timeout, int retryDelay) {
		this.uri = uri;
		this.retries = retries;
		this.timeout = timeout;
		this.retryDelay = retryDelay;
	}
}
