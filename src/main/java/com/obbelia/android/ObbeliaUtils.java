package com.obbelia.android;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ObbeliaUtils
{
  /**
   * Keeps only ASCII letters, digits, underscore and hyphen, then cuts to 32 characters. For
   * example, "my item!" becomes "myitem". null stays null.
   */
  public static String sanitizeName(String paramString)
  {
    if (paramString != null)
    {
      String str = paramString.replaceAll("[^A-Z_a-z0-9\\-]", "");
      paramString = str.substring(0, Math.min(str.length(), 32));
    }
    return paramString;
  }

  public static String md5Hex(String paramString)
  {
    String str;
    // toString(16) drops leading zeros. A digest starting with byte 0x0f gives 31 digits, and
    // padding restores "0f..." at 32.
    for (str = md5Digest(paramString).toString(16); str.length() < 32; str = "0" + str);
    return str;
  }

  /**
   * A missing or empty attribute keeps the default. Any text other than "true", ignoring case,
   * parses as false.
   */
  public static boolean getBooleanAttribute(XmlPullParser paramXmlPullParser, String paramString, boolean paramBoolean)
  {
    String str = paramXmlPullParser.getAttributeValue(null, paramString);
    if (!TextUtils.isEmpty(str))
      paramBoolean = Boolean.parseBoolean(str);
    return paramBoolean;
  }

  /**
   * Signum 1 keeps the 128-bit digest non-negative. Returns null if MD5 is unavailable. Bytes come
   * from the platform default charset.
   */
  public static BigInteger md5Digest(String paramString)
  {
    BigInteger localBigInteger = null;
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      localMessageDigest.reset();
      localMessageDigest.update(paramString.getBytes());
      byte[] arrayOfByte = localMessageDigest.digest();
      localBigInteger = new BigInteger(1, arrayOfByte);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
    }
    return localBigInteger;
  }

  /**
   * A missing, empty or non-numeric attribute yields the default.
   */
  public static int getIntAttribute(XmlPullParser paramXmlPullParser, String paramString, int paramInt)
  {
    String str = paramXmlPullParser.getAttributeValue(null, paramString);
    if (!TextUtils.isEmpty(str))
      try
      {
        paramInt = Integer.parseInt(str);
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
    return paramInt;
  }

  /**
   * null becomes "", and longer strings are cut to paramInt characters.
   */
  static String truncate(String paramString, int paramInt)
  {
    if (paramString == null)
      paramString = "";
    else if (paramString.length() > paramInt)
      paramString = paramString.substring(0, paramInt);
    return paramString;
  }

  public static long getLongAttribute(XmlPullParser paramXmlPullParser, String paramString)
  {
    // 180 is returned when the attribute is missing, empty or not a valid long.
    long l1 = 180L;
    String str = paramXmlPullParser.getAttributeValue(null, paramString);
    if (!TextUtils.isEmpty(str))
      try
      {
        long l2 = Long.parseLong(str);
        l1 = l2;
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
    return l1;
  }

  /**
   * On failure it logs and returns "" instead of throwing.
   */
  static String urlEncode(String paramString)
  {
    String str1;
    try
    {
      str1 = URLEncoder.encode(paramString, "UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      Logger.warn("FlurryAgent", "Cannot encode '" + paramString + "'");
      str1 = "";
    }
    return str1;
  }

  // Advances the parser until the end of the document or the next end tag.
  public static void skipElement(XmlPullParser paramXmlPullParser) throws IOException, XmlPullParserException
  {
    // 1 and 3 are END_DOCUMENT and END_TAG. The first end tag met ends the loop, whatever its
    // depth.
    for (int i = paramXmlPullParser.next(); (i != 1) && (i != 3); i = paramXmlPullParser.next());
  }

  /**
   * Accepts null. Any Throwable thrown by close is swallowed.
   */
  static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable != null)
      try
      {
        paramCloseable.close();
      }
      catch (Throwable localThrowable)
      {
      }
  }
}
