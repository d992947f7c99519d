/*
 * Keeps a per-service XML configuration file in app-private storage and parses it into a
 * ServiceConfig for a given MCC and MNC. loadOfflineXml reads the cached file or a bundled
 * resource, and refresh downloads a new copy, which onResponse writes over the cache. A lock file
 * shared by these methods marks the cache as unusable. Parse failures create it, loadOfflineXml
 * returns null while it exists, refresh always refetches while it exists, and only a completed
 * download deletes it. Call setSource before loadOfflineXml, since its value goes to the parser.
 */
package com.obbelia.android.lib.model;

import android.content.Context;

import com.obbelia.android.Analytics;
import com.obbelia.android.DebugLog;
import com.obbelia.android.ApiException;
import com.obbelia.android.HttpFetcher;
import com.obbelia.android.HttpRequest;
import com.obbelia.android.HttpResult;
import com.obbelia.android.ServicesXmlParser;
import com.obbelia.android.SessionStatistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

public final class BigXmlCache extends HttpFetcher
{
    /**
     * The following units are for maximum age in milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private static final long DAY = 24 * HOUR;

    /**
     * WEEK is 7 * 24 * 3,600,000 = 604,800,000 ms, the cache age after which refresh fetches
     * again.
     */
    private static final long WEEK = 7 * DAY;

    private final String serviceId;

    private final String suffix;

    private final File cacheFile;

    private final File lockFile;

    /**
     * Handed to the parser through setSku, and null until setSource is called.
     */
    private String source;

    public BigXmlCache(final Context context, final String serviceId,
            final String paysafecardSuccessRedirectUrl)
    {
        super(context);

        this.serviceId = serviceId;
        this.suffix = paysafecardSuccessRedirectUrl;
        // getFileStreamPath puts both files in the app's private files directory, so serviceId
        // "abc" gives abc.xml and abc.lock.
        this.cacheFile = context.getFileStreamPath(serviceId + ".xml");
        this.lockFile = context.getFileStreamPath(serviceId + ".lock");

    }

    /**
     * Returns null while the lock file exists. A user-visible ApiException or any other
     * exception during parsing creates the lock, so the next refresh() fetches again. The stream
     * is always closed in the finally block.
     */
    public ServiceConfig loadOfflineXml(final int mcc, final int mnc)
            throws ApiException
    {

        InputStream xmlStream = null;
        try
        {
            if (lockFile.exists())
            {
                return null;
            }

            // Null when no source could be opened, and the parser then receives that null stream.
            xmlStream = openXmlStream();
            final ServicesXmlParser servicesXmlParser = new ServicesXmlParser(
                this.appContext, serviceId, suffix, mcc, mnc);

            servicesXmlParser.setSku(source);

            final ServiceConfig config = servicesXmlParser.parse(xmlStream);
            return config;
        }
        catch (final ApiException ex)
        {
            // Other ObbeliaExceptions are rethrown without locking, which leaves the cached file
            // usable.
            if (ex.isUserVisible())
            {
                lock();
            }
            throw ex;
        }
        catch (final Exception ex)
        {
            // Any other failure is logged, locks the cache and surfaces as an ApiException with
            // code -1, so callers only see ApiException.
            DebugLog.error("Exception while offline xml parsing occured:", ex);
            lock();
            throw new ApiException(false, -1,
                    "Unknown error while offline xml parsing occured.");
        }
        finally
        {
            closeQuietly(xmlStream);
        }
    }

    /**
     * Tries the cached file, then the bundled /obbelia_res/xml/<serviceId>.xml, then the bundled
     * service.xml. Returns null when none can be opened.
     */
    private InputStream openXmlStream()
    {

        InputStream xmlStream = null;
        if (cacheFile.exists() && cacheFile.canRead())
        {
            FileInputStream fis = null;
            try
            {
                // A FileNotFoundException leaves fis null, so the bundled resources below are
                // tried.
                fis = new FileInputStream(cacheFile);
            }
            catch (final FileNotFoundException e)
            {
                // Will be handled after;
            }
            xmlStream = fis;

            // The age is in whole hours by integer division, so a file written 90 minutes ago
            // reports 1.
            SessionStatistics.addParam("offline xml age", Long.toString((System
                .currentTimeMillis() - cacheFile.lastModified()) / (1000L * 60 * 60)));
        }
        if (xmlStream == null)
        {
            // A resource named after serviceId takes precedence over the generic service.xml.
            xmlStream = ServiceRequester.class.getResourceAsStream("/obbelia_res/xml/" + serviceId
                    + ".xml");
        }
        if (xmlStream == null)
        {
            xmlStream = ServiceRequester.class.getResourceAsStream("/obbelia_res/xml/service.xml");
        }
        return xmlStream;
    }

    /**
     * Close failures are only logged, so they never replace the outcome of the try block that
     * calls this from finally.
     */
    private static void closeQuietly(final InputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (final IOException e)
            {
                DebugLog.warn("Error while closing input stream.", e);
            }
        }
    }

    /**
     * Returns true also when the lock already existed, since createNewFile then returns false
     * without throwing; false comes only from an exception.
     */
    public boolean lock()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("service id", serviceId);
        Analytics.trackEventWith("Big XML locked", map);
        try
        {
            lockFile.createNewFile();
            return true;
        }
        catch (final Exception e)
        {
            DebugLog.error("Unexpected exception:", e);
            return false;
        }
    }

    public void refresh()
    {
        // A missing file has lastModified 0, so its age exceeds WEEK as well.
        boolean cacheFileNotValid = System.currentTimeMillis() - cacheFile.lastModified() > WEEK;
        if (lockFile.exists() || !cacheFile.exists() || cacheFileNotValid)
        {
            final String sku = concatParts(new String[]{serviceId, suffix});

            final URI uri = URI.create(String.format("%s/%s/%s.%s.xml", "https://api.billing.example/api",
                "services/7", serviceId, sku));
            final HttpRequest req = new HttpRequest(uri);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("service id", serviceId);
            Analytics.trackEventWith("Big XML fetching started", map);
            execute(req);
        }
    }

    @Override
    protected void onResponse(final HttpResult result) throws IOException
    {
        super.onResponse(result);

        if ((result.stream != null) && (result.error == null))
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("service id", serviceId);
            Analytics.trackEventWith("Big XML fetching success", map);
            final FileOutputStream f = new FileOutputStream(cacheFile, false);
            boolean copied = false;
            try
            {
                copyStream(result.stream, f);
                copied = true;
            }
            finally
            {
                try
                {
                    f.close();
                }
                finally
                {
                    // If the copy threw, the partial file is deleted after closing, so a truncated
                    // download is never read as the cache; the IOException still propagates.
                    if (!copied)
                    {
                        cacheFile.delete();
                    }
                }
            }
            // Reached only after a full copy, so the lock is cleared only once a fresh file is in
            // place.
            if (lockFile.exists())
            {
                lockFile.delete();
            }
        }
        else
        {
            // A failed fetch leaves the existing cache and lock file as they were.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("service id", serviceId);
            Analytics.trackEventWith("Big XML fetching failed", map);
        }
    }

    public void setSource(final String source)
    {
        this.source = source;
    }
}
