/*
 * Maps URLs to files in one cache directory. That directory is on external storage when it is
 * mounted, and is the app's internal cache otherwise. The file name is the decimal string of the
 * URL's hashCode, so getFile, isFileExists and tempFile resolve the same path for a URL, and URLs
 * with equal hashes share a file. The constructor creates the directory and an empty .nomedia
 * marker; clear deletes the directory's entries, the marker included.
 */
package cc.velleto.lazylist;

import android.content.Context;
import android.os.Environment;

import cc.velleto.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCache {

    private File cacheDir;
    private Context context;

    public FileCache(Context context) {
        this.context = context;

        //Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            this.cacheDir = new File(Environment.getExternalStorageDirectory(), "velleto_cache");
        else
            this.cacheDir = context.getCacheDir();

        // mkdirs also creates missing parents; the marker below can only be written once the
        // directory exists.
        if (!this.cacheDir.exists())
            this.cacheDir.mkdirs();

        // The .nomedia marker keeps the cached images out of the gallery.
        File file = new File(this.cacheDir, ".nomedia");

        try {
            // Opening and closing the stream creates the empty marker, or truncates an existing
            // one.
            FileOutputStream fos = new FileOutputStream(file);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getFile(String url) {
        // For example, a URL whose hashCode is -42 maps to a file named "-42".
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);

        return f;
    }

    public String getFileAbsolutePath(String url) {
        // Returns null when no cached file exists for the URL.
        File file = isFileExists(url);

        if (file != null)
            return file.getAbsolutePath();

        return null;
    }

    public File isFileExists(String url) {
        String filename = String.valueOf(url.hashCode());
        File file = new File(cacheDir, filename);

        if (!file.exists())
            file = null;

        return file;
    }

    /**
     * Every call copies into the same temp.png in the internal cache, overwriting the previous
     * copy. Returns null if the copy fails.
     */
    public File tempFile(String url, String filePrefix) {
        File temp;
        // The copy goes to the internal cache, wherever cacheDir is.
        File dir = this.context.getCacheDir();
        File src = getFile(url);
        String name = "temp.png";

        temp = new File(dir, name);

        InputStream is = null;
        FileOutputStream out = null;
        byte[] buf = new byte[8192];

        try {
            is = new FileInputStream(src);
            out = new FileOutputStream(temp);

            int count;
            // read returns -1 at end of stream, which ends the 8 KB chunk loop.
            while ((count = is.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Closing before delete lets the partial copy be removed; a missing source also lands
            // here and returns null.
            IOUtils.close(out);
            temp.delete();
            return null;
        } finally {
            IOUtils.close(is);
            IOUtils.close(out);
        }

        return temp;
    }

    public void clear() {
        File[] files = cacheDir.listFiles();

        // listFiles gives null if the directory is missing or unreadable.
        if (files == null)
            return;

        for (File f : files)
            f.delete();
    }
}
