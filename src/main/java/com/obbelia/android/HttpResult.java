/*
 * Holds either a response body stream and HTTP status with error null, or, from the failure
 * constructor, a null stream, status -1 and the IOException that ended the request.
 */
package com.obbelia.android;

import java.io.IOException;
import java.io.InputStream;

/** Wrapper class for the result of an http request. */
public final class HttpResult {
    public InputStream stream;
    public int statusCode;
    public IOException error;

    public HttpResult(InputStream is, int code) {
        this(is, code, null);
    }

    public HttpResult(IOException err) {
        this(null, -1, err);
    }

    private HttpResult(InputStream stream, int code, IOException error) {
        this.stream = stream;
        this.statusCode = code;
        this.error = error;
    }
}
