package com.obbelia.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one session in memory as JSON, with device info under "i" and timestamped events under
 * "l". saveSession hands it to a background upload.
 */
public final class SessionStatistics
{
  private static JSONObject sessionJson;
  static String sessionFileName = "session-data.file";

  static String decompress(byte[] data) throws IOException
  {
    return gunzipToString(data);
  }

  static JSONArray readArray(File file)
  {
    return loadArrayFromFile(file);
  }

  /**
   * close must come before toByteArray so the gzip trailer is written. Text is encoded as UTF-8.
   */
  static byte[] compress(String text) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    GZIPOutputStream gzip = new GZIPOutputStream(bytes);
    gzip.write(text.getBytes("UTF8"));
    gzip.close();
    return bytes.toByteArray();
  }

  /**
   * Starts a new session and discards any unsaved one. On JSONException no session exists, so
   * later events and params are ignored.
   */
  public static void initSession(Context context)
  {
    sessionJson = new JSONObject();
    try
    {
      sessionJson.put("l", new JSONArray());
      JSONObject session = sessionJson;
      JSONObject info = new JSONObject();
      info.put("v", "7.3");
      info.put("b", "447");
      info.put("ts", System.currentTimeMillis());
      info.put("d", false);
      info.put("brand", Build.BRAND);
      info.put("model", Build.MODEL);
      info.put("android", Build.VERSION.RELEASE);
      info.put("id", Settings.Secure.getString(context.getContentResolver(), "android_id"));
      info.put("nfc", isPackageFeatureEnabled(context, "android.hardware.nfc"));
      info.put("telephony", isPackageFeatureEnabled(context, "android.hardware.telephony"));
      info.put("package", context.getPackageName());
      Object installer = getInstallerPackage(context);
      // put with null would remove the key. JSONObject.NULL keeps "installer" present as JSON
      // null.
      info.put("installer", installer == null ? JSONObject.NULL : installer);
      info.put("locale", context.getResources().getConfiguration().locale.toString());
      Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      info.put("scw", display.getWidth());
      info.put("sch", display.getHeight());
      MccMnc mccMnc = DeviceInfo.getMccMnc(context);
      info.put("mcc", mccMnc.mcc);
      info.put("mnc", mccMnc.mnc);
      info.put("sim", DeviceInfo.getSimState(context));
      info.put("msisdn", TextUtils.isEmpty(DeviceInfo.getMsisdn(context)));
      info.put("network", DeviceInfo.getNetworkType(context));
      info.put("brc", Obbelia.isPaymentBroadcastEnabled(context));
      info.put("tablet", DeviceInfo.isTablet(context));
      session.put("i", info);
    }
    catch (JSONException e)
    {
      sessionJson = null;
    }
  }

  /**
   * Does nothing without a session. Each event stores its name "e", params "p" and time "ts" in
   * milliseconds.
   */
  public static void addEvent(String name, Map params)
  {
    if (sessionJson != null)
    {
      try
      {
        JSONObject event = new JSONObject();
        event.put("p", new JSONObject(params));
        event.put("ts", System.currentTimeMillis());
        event.put("e", name);
        sessionJson.getJSONArray("l").put(event);
      }
      catch (JSONException e)
      {
      }
    }
  }

  /**
   * Adds or overwrites a device-info key. putOpt skips a null key or value, and calls without a
   * session are ignored.
   */
  public static void addParam(String key, String value)
  {
    try
    {
      sessionJson.getJSONObject("i").putOpt(key, value);
      return;
    }
    catch (JSONException e)
    {
      String message = "Error while adding param " + key + "=" + value;
      return;
    }
    catch (NullPointerException e)
    {
      String message = "Statistics: Can't add parameter " + key + ", session isn't started.";
    }
  }

  /**
   * The session is detached before the upload thread starts. Events added later are dropped until
   * initSession runs again.
   */
  public static void saveSession(Context context)
  {
    if (sessionJson != null)
    {
      JSONObject session = sessionJson;
      File cacheDir = context.getCacheDir();
      sessionJson = null;
      new Thread(new JsonUploadTask(cacheDir, session)).start();
    }
  }

  /**
   * Reads and gunzips the whole file. A missing file, empty text, I/O error or bad JSON gives an
   * empty array.
   */
  private static JSONArray loadArrayFromFile(File file)
  {
    if (!file.exists())
      return new JSONArray();
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(file);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      while (true)
      {
        int count = in.read(buffer);
        if (count == -1)
          break;
        bytes.write(buffer, 0, count);
      }
      String text = gunzipToString(bytes.toByteArray());
      String message = "Array from disk: " + text;
      if (text.length() <= 0)
        return new JSONArray();
      JSONArray stored = new JSONArray(text);
      // Only one entry is dropped per load. For example, a stored list of 105 comes back with 104.
      if (stored.length() > 100)
      {
        // Drop the oldest entry once the stored list grows too long.
        JSONArray trimmed = new JSONArray();
        for (int j = 1; j < stored.length(); j++)
          trimmed.put(trimmed.length(), stored.get(j));
        return trimmed;
      }
      return stored;
    }
    catch (IOException e)
    {
      return new JSONArray();
    }
    catch (JSONException e)
    {
      return new JSONArray();
    }
    finally
    {
      if (in != null)
        try
        {
          in.close();
        }
        catch (IOException e)
        {
        }
    }
  }

  // Looked up by reflection as the method is missing on old platform versions.
  private static boolean isPackageFeatureEnabled(Context context, String feature)
  {
    boolean enabled;
    PackageManager packageManager = context.getPackageManager();
    try
    {
      Class managerClass = PackageManager.class;
      Class[] parameterTypes = new Class[1];
      parameterTypes[0] = String.class;
      Method method = managerClass.getMethod("hasSystemFeature", parameterTypes);
      Object[] args = new Object[1];
      args[0] = feature;
      enabled = (Boolean)method.invoke(packageManager, args);
    }
    catch (NoSuchMethodException e)
    {
      enabled = false;
    }
    catch (InvocationTargetException e)
    {
      enabled = false;
    }
    catch (IllegalAccessException e)
    {
      enabled = false;
    }
    return enabled;
  }

  /**
   * Returns null when the method is unavailable or fails. The platform may also return null
   * itself.
   */
  private static String getInstallerPackage(Context context)
  {
    String installer;
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    try
    {
      Class managerClass = PackageManager.class;
      Class[] parameterTypes = new Class[1];
      parameterTypes[0] = String.class;
      Method method = managerClass.getMethod("getInstallerPackageName", parameterTypes);
      Object[] args = new Object[1];
      args[0] = packageName;
      installer = (String)method.invoke(packageManager, args);
      String message = "Installer package: " + installer;
    }
    catch (NoSuchMethodException e)
    {
      installer = null;
    }
    catch (InvocationTargetException e)
    {
      installer = null;
    }
    catch (IllegalAccessException e)
    {
      installer = null;
    }
    return installer;
  }

  private static String gunzipToString(byte[] data)
    throws IOException
  {
    // "\\A" matches only at the start, so next() returns the whole decompressed text as one token.
    return new Scanner(new GZIPInputStream(new ByteArrayInputStream(data)), "UTF8").useDelimiter("\\A").next();
  }
}
