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

  static String decompress(byte[] paramArrayOfByte) throws IOException
  {
    return gunzipToString(paramArrayOfByte);
  }

  static JSONArray readArray(File paramFile)
  {
    return loadArrayFromFile(paramFile);
  }

  /**
   * close must come before toByteArray so the gzip trailer is written. Text is encoded as UTF-8.
   */
  static byte[] compress(String paramString) throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
    localGZIPOutputStream.write(paramString.getBytes("UTF8"));
    localGZIPOutputStream.close();
    return localByteArrayOutputStream.toByteArray();
  }

  /**
   * Starts a new session and discards any unsaved one. On JSONException no session exists, so
   * later events and params are ignored.
   */
  public static void initSession(Context paramContext)
  {
    sessionJson = new JSONObject();
    try
    {
      sessionJson.put("l", new JSONArray());
      JSONObject localJSONObject1 = sessionJson;
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("v", "7.3");
      localJSONObject2.put("b", "447");
      localJSONObject2.put("ts", System.currentTimeMillis());
      localJSONObject2.put("d", false);
      localJSONObject2.put("brand", Build.BRAND);
      localJSONObject2.put("model", Build.MODEL);
      localJSONObject2.put("android", Build.VERSION.RELEASE);
      localJSONObject2.put("id", Settings.Secure.getString(paramContext.getContentResolver(), "android_id"));
      localJSONObject2.put("nfc", isPackageFeatureEnabled(paramContext, "android.hardware.nfc"));
      localJSONObject2.put("telephony", isPackageFeatureEnabled(paramContext, "android.hardware.telephony"));
      localJSONObject2.put("package", paramContext.getPackageName());
      Object localObject = getInstallerPackage(paramContext);
      // put with null would remove the key. JSONObject.NULL keeps "installer" present as JSON
      // null.
      localJSONObject2.put("installer", localObject == null ? JSONObject.NULL : localObject);
      localJSONObject2.put("locale", paramContext.getResources().getConfiguration().locale.toString());
      Display localDisplay = ((WindowManager)paramContext.getSystemService("window")).getDefaultDisplay();
      localJSONObject2.put("scw", localDisplay.getWidth());
      localJSONObject2.put("sch", localDisplay.getHeight());
      MccMnc localMccMnc = DeviceInfo.getMccMnc(paramContext);
      localJSONObject2.put("mcc", localMccMnc.mcc);
      localJSONObject2.put("mnc", localMccMnc.mnc);
      localJSONObject2.put("sim", DeviceInfo.getSimState(paramContext));
      localJSONObject2.put("msisdn", TextUtils.isEmpty(DeviceInfo.getMsisdn(paramContext)));
      localJSONObject2.put("network", DeviceInfo.getNetworkType(paramContext));
      localJSONObject2.put("brc", Obbelia.isPaymentBroadcastEnabled(paramContext));
      localJSONObject2.put("tablet", DeviceInfo.isTablet(paramContext));
      localJSONObject1.put("i", localJSONObject2);
    }
    catch (JSONException localJSONException)
    {
      sessionJson = null;
    }
  }

  /**
   * Does nothing without a session. Each event stores its name "e", params "p" and time "ts" in
   * milliseconds.
   */
  public static void addEvent(String paramString, Map paramMap)
  {
    if (sessionJson != null)
    {
      try
      {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("p", new JSONObject(paramMap));
        localJSONObject.put("ts", System.currentTimeMillis());
        localJSONObject.put("e", paramString);
        sessionJson.getJSONArray("l").put(localJSONObject);
      }
      catch (JSONException localJSONException)
      {
      }
    }
  }

  /**
   * Adds or overwrites a device-info key. putOpt skips a null key or value, and calls without a
   * session are ignored.
   */
  public static void addParam(String paramString1, String paramString2)
  {
    try
    {
      sessionJson.getJSONObject("i").putOpt(paramString1, paramString2);
      return;
    }
    catch (JSONException localJSONException)
    {
      String str2 = "Error while adding param " + paramString1 + "=" + paramString2;
      return;
    }
    catch (NullPointerException localNullPointerException)
    {
      String str1 = "Statistics: Can't add parameter " + paramString1 + ", session isn't started.";
    }
  }

  /**
   * The session is detached before the upload thread starts. Events added later are dropped until
   * initSession runs again.
   */
  public static void saveSession(Context paramContext)
  {
    if (sessionJson != null)
    {
      JSONObject localJSONObject = sessionJson;
      File localFile = paramContext.getCacheDir();
      sessionJson = null;
      new Thread(new JsonUploadTask(localFile, localJSONObject)).start();
    }
  }

  /**
   * Reads and gunzips the whole file. A missing file, empty text, I/O error or bad JSON gives an
   * empty array.
   */
  private static JSONArray loadArrayFromFile(File paramFile)
  {
    if (!paramFile.exists())
      return new JSONArray();
    FileInputStream localFileInputStream = null;
    try
    {
      localFileInputStream = new FileInputStream(paramFile);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte = new byte[4096];
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        if (i == -1)
          break;
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
      String str = gunzipToString(localByteArrayOutputStream.toByteArray());
      String str2 = "Array from disk: " + str;
      if (str.length() <= 0)
        return new JSONArray();
      JSONArray localJSONArray1 = new JSONArray(str);
      // Only one entry is dropped per load. For example, a stored list of 105 comes back with 104.
      if (localJSONArray1.length() > 100)
      {
        // Drop the oldest entry once the stored list grows too long.
        JSONArray localJSONArray = new JSONArray();
        for (int j = 1; j < localJSONArray1.length(); j++)
          localJSONArray.put(localJSONArray.length(), localJSONArray1.get(j));
        return localJSONArray;
      }
      return localJSONArray1;
    }
    catch (IOException localIOException)
    {
      return new JSONArray();
    }
    catch (JSONException localJSONException)
    {
      return new JSONArray();
    }
    finally
    {
      if (localFileInputStream != null)
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException1)
        {
        }
    }
  }

  // Looked up by reflection as the method is missing on old platform versions.
  private static boolean isPackageFeatureEnabled(Context paramContext, String paramString)
  {
    boolean bool;
    PackageManager localPackageManager = paramContext.getPackageManager();
    try
    {
      Class localClass = PackageManager.class;
      Class[] arrayOfClass = new Class[1];
      arrayOfClass[0] = String.class;
      Method localMethod = localClass.getMethod("hasSystemFeature", arrayOfClass);
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramString;
      bool = (Boolean)localMethod.invoke(localPackageManager, arrayOfObject);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      bool = false;
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      bool = false;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Returns null when the method is unavailable or fails. The platform may also return null
   * itself.
   */
  private static String getInstallerPackage(Context paramContext)
  {
    String str1;
    PackageManager localPackageManager = paramContext.getPackageManager();
    String str2 = paramContext.getPackageName();
    try
    {
      Class localClass = PackageManager.class;
      Class[] arrayOfClass = new Class[1];
      arrayOfClass[0] = String.class;
      Method localMethod = localClass.getMethod("getInstallerPackageName", arrayOfClass);
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = str2;
      str1 = (String)localMethod.invoke(localPackageManager, arrayOfObject);
      String str3 = "Installer package: " + str1;
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      str1 = null;
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      str1 = null;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      str1 = null;
    }
    return str1;
  }

  private static String gunzipToString(byte[] paramArrayOfByte)
    throws IOException
  {
    // "\\A" matches only at the start, so next() returns the whole decompressed text as one token.
    return new Scanner(new GZIPInputStream(new ByteArrayInputStream(paramArrayOfByte)), "UTF8").useDelimiter("\\A").next();
  }
}
