package cc.velleto.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file to an upload server as a multipart/form-data POST and returns the server's
 * reply.
 */
public class HttpFileUploader {

    private static final String BOUNDARY = "----VelletoFormBoundary";

    private final String url;
    private final File file;

    public HttpFileUploader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Sends the file under the form field fieldName and returns the reply body; a status other
     * than 200 throws IOException.
     */
    public String executeMultipartPost(String fieldName) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        InputStream in = null;
        try {
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + file.getName() + ".png\"\r\nContent-Type: image/png\r\n\r\n");
            in = new FileInputStream(file);
            byte[] b = new byte[8192];
            for (int n = in.read(b); n != -1; n = in.read(b))
                out.write(b, 0, n);
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("upload failed: " + conn.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in = conn.getInputStream();
        try {
            byte[] b = new byte[8192];
            for (int n = in.read(b); n != -1; n = in.read(b))
                body.write(b, 0, n);
        } finally {
            IOUtils.close(in);
        }
        return body.toString("UTF-8");
    }
}
