/*
 * Appends one JSON payload to the session statistics kept in a file under the given directory,
 * then posts the whole array, gzipped, to a statistics endpoint. Before sending, the file is
 * rewritten with the gzipped bytes. It is deleted only on an HTTP 200 reply, so after a failed
 * upload the entries are still there for the next run. Stored JSON that cannot be parsed ends the
 * task before any upload, and network errors are swallowed.
 */
package com.obbelia.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends a JSON payload to the stored session data and uploads it gzipped.
 */
final class JsonUploadTask implements Runnable {
    private File storageDir;
    private JSONObject payload;

    JsonUploadTask(File storageDir, JSONObject payload) {
        this.storageDir = storageDir;
        this.payload = payload;
    }

    @Override
    public final void run() {
        JSONArray jsonArray;
        try {
            jsonArray = SessionStatistics.readArray(new File(storageDir, SessionStatistics.sessionFileName));
            // A null result starts a new array, so the first payload is sent by itself.
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // Putting at index length() appends the payload after the stored entries.
            jsonArray.put(jsonArray.length(), payload);
        } catch (JSONException e) {
            return;
        }

        // set up HTTP parameters
        final BasicHttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        // Redirects are followed, so a redirected POST can still reach the endpoint.
        HttpClientParams.setRedirecting(httpParams, true);

        HttpClient httpclient = new DefaultHttpClient(httpParams);

        HttpPost request = new HttpPost("https://stats.example/api/v1/in-app/android.json");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Content-Encoding", "gzip");
        try {
            byte[] jsonGzipped = SessionStatistics.compress(jsonArray.toString());

            File buffer = new File(storageDir, SessionStatistics.sessionFileName);
            // The data is saved before the request, so the entries survive a failed or interrupted
            // upload.
            FileOutputStream fos = new FileOutputStream(buffer);
            fos.write(jsonGzipped);
            fos.close();
            request.setEntity(new ByteArrayEntity(jsonGzipped));
            HttpResponse response = httpclient.execute(request);
            StatusLine status = response.getStatusLine();
            // Only status 200 deletes the file. Any other status keeps it, and it is resent
            // together with the next payload.
            if (status.getStatusCode() == HttpStatus.SC_OK) buffer.delete();

            // Decompresses the bytes again only to build a debug string. This does not affect the
            // upload.
            String hexString = SessionStatistics.decompress(jsonGzipped);
            String s = "JSON: " + hexString;
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }
}
