package cc.velleto.lazylist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cc.velleto.models.ui.BitmapInfo;
import cc.velleto.ui.FlingView;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.IImageDownloadListener;
import cc.velleto.utils.IOUtils;
import cc.velleto.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL: from GlobalBitmapCache's memory, else from the FileCache folder, else over
 * HTTP into that folder. Loading runs on worker threads; what the caller hands in for the result
 * (a view to update or invalidate, a listener, a runnable) runs on the main thread afterwards,
 * whether the load worked or not, and the list view set last is redrawn.
 */
public class ImageLoader {

    private final Context context;
    private final FileCache fileCache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Callbacks per URL being loaded, so that a URL asked for again while loading is loaded once.
     */
    private final HashMap<String, ArrayList<Runnable>> waiting = new HashMap<String, ArrayList<Runnable>>();
    /**
     * The URL last asked for each view; a row view reused for another URL ignores the older one.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * The list on screen, redrawn after each load.
     */
    private WeakReference<FlingView> flingView;

    public ImageLoader(Context context) {
        this.context = context;
        this.fileCache = new FileCache(context);
    }

    /**
     * The image if it is in memory, else the placeholder; the view is invalidated once the image
     * is loaded.
     */
    public Bitmap DisplayImage(String url, final FlingView view, int placeholder) {
        Bitmap bitmap = memory(url);
        if (bitmap != null) return bitmap;
        if (url != null && url.length() > 0) {
            load(url, view == null ? null : new Runnable() {
                public void run() {
                    view.invalidate();
                }
            });
        }
        return GlobalBitmapCache.getInstance(context).get(placeholder);
    }

    public Bitmap DisplayImage(String url, int placeholder) {
        return DisplayImage(url, (FlingView) null, placeholder);
    }

    public void DisplayImage(String url, ImageView view, int placeholder) {
        views.put(view, url);
        Bitmap bitmap = memory(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(placeholder);
            show(url, view);
        }
    }

    public void download(String url, ImageView view) {
        views.put(view, url);
        Bitmap bitmap = memory(url);
        if (bitmap != null) view.setImageBitmap(bitmap);
        else show(url, view);
    }

    public void getBitmapOrDownload(String url, ImageView view, int placeholder, IImageDownloadListener listener) {
        getBitmapOrDownload(url, view, placeholder, false, listener);
    }

    /**
     * Hands the listener its own copy of the image, at once when it is in memory, else once it is
     * loaded (the view shows the placeholder meanwhile). With showProgress, the load is framed by
     * the cc.velleto.download_in_progress and cc.velleto.download_finished broadcasts.
     */
    public void getBitmapOrDownload(final String url, ImageView view, int placeholder, final boolean showProgress,
                                    final IImageDownloadListener listener) {
        Bitmap bitmap = memory(url);
        if (bitmap != null) {
            listener.onImageDownloaded(copy(bitmap));
            return;
        }
        view.setImageResource(placeholder);
        if (url == null || url.length() == 0) return;
        if (showProgress) context.sendBroadcast(new Intent("cc.velleto.download_in_progress"));
        load(url, new Runnable() {
            public void run() {
                if (showProgress) context.sendBroadcast(new Intent("cc.velleto.download_finished"));
                Bitmap loaded = memory(url);
                if (loaded != null) listener.onImageDownloaded(copy(loaded));
            }
        });
    }

    /**
     * The image if it is in memory, else the placeholder marked as a resource; onDownloaded runs
     * once the image is loaded.
     */
    public BitmapInfo getImage(String url, int placeholder, Runnable onDownloaded) {
        Bitmap bitmap = memory(url);
        if (bitmap != null) return new BitmapInfo(bitmap, null, false);
        if (url != null && url.length() > 0) load(url, onDownloaded);
        return new BitmapInfo(GlobalBitmapCache.getInstance(context).get(placeholder), null, true);
    }

    public void setFlingView(FlingView view) {
        flingView = new WeakReference<FlingView>(view);
    }

    /**
     * Path of the downloaded file, or null while there is none.
     */
    public String getImagePath(String url) {
        return fileCache.getFileAbsolutePath(url);
    }

    /**
     * Downloads the image into the cache folder, on the calling thread.
     */
    public void saveBitmapFromWeb(String url) throws IOException {
        File file = fileCache.getFile(url);
        // each download writes a part file of its own, as two threads may fetch the same picture
        File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = connection.getInputStream();
            os = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int count;
            while ((count = is.read(buf)) > 0) {
                os.write(buf, 0, count);
            }
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
            connection.disconnect();
        }
        // A download that broke off never takes the cache file's name.
        if (!part.renameTo(file)) throw new IOException("cannot store " + url);
    }

    private Bitmap memory(String url) {
        return url == null || url.length() == 0 ? null : GlobalBitmapCache.getInstance(context).get(url);
    }

    private static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }

    private void show(final String url, final ImageView view) {
        views.put(view, url);
        if (url == null || url.length() == 0) return;
        load(url, new Runnable() {
            public void run() {
                Bitmap bitmap = memory(url);
                if (bitmap != null && url.equals(views.get(view))) view.setImageBitmap(bitmap);
            }
        });
    }

    private void load(final String url, Runnable done) {
        synchronized (waiting) {
            ArrayList<Runnable> callbacks = waiting.get(url);
            boolean started = callbacks != null;
            if (!started) {
                callbacks = new ArrayList<Runnable>();
                waiting.put(url, callbacks);
            }
            if (done != null) callbacks.add(done);
            if (started) return;
        }
        executor.execute(new Runnable() {
            public void run() {
                try {
                    if (fileCache.isFileExists(url) == null) saveBitmapFromWeb(url);
                    Bitmap bitmap = BitmapFactory.decodeFile(fileCache.getFile(url).getPath());
                    if (bitmap != null) GlobalBitmapCache.getInstance(context).put(url, bitmap);
                } catch (IOException e) {
                    Logger.debug("image not loaded: " + url + " " + e);
                }
                final ArrayList<Runnable> callbacks;
                synchronized (waiting) {
                    callbacks = waiting.remove(url);
                }
                handler.post(new Runnable() {
                    public void run() {
                        for (Runnable callback : callbacks) callback.run();
                        FlingView view = flingView == null ? null : flingView.get();
                        if (view != null) view.invalidate();
                    }
                });
            }
        });
    }
}
