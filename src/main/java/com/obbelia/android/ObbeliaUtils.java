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
  public static String sanitizeName(String name)
  {
    if (name != null)
    {
      String cleaned = name.replaceAll("[^A-Z_a-z0-9\\-]", "");
      name = cleaned.substring(0, Math.min(cleaned.length(), 32));
    }
    return name;
  }

  public static String md5Hex(String text)
  {
    String hex;
    // toString(16) drops leading zeros. A digest starting with byte 0x0f gives 31 digits, and
    // padding restores "0f..." at 32.
    for (hex = md5Digest(text).toString(16); hex.length() < 32; hex = "0" + hex);
    return hex;
  }

  /**
   * A missing or empty attribute keeps the default. Any text other than "true", ignoring case,
   * parses as false.
   */
  public static boolean getBooleanAttribute(XmlPullParser parser, String name, boolean defaultValue)
  {
    String text = parser.getAttributeValue(null, name);
    if (!TextUtils.isEmpty(text))
      defaultValue = Boolean.parseBoolean(text);
    return defaultValue;
  }

  /**
   * Signum 1 keeps the 128-bit digest non-negative. Returns null if MD5 is unavailable. Bytes come
   * from the platform default charset.
   */
  public static BigInteger md5Digest(String text)
  {
    BigInteger digest = null;
    try
    {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.reset();
      md5.update(text.getBytes());
      byte[] hash = md5.digest();
      digest = new BigInteger(1, hash);
    }
    catch (NoSuchAlgorithmException e)
    {
    }
    return digest;
  }

  /**
   * A missing, empty or non-numeric attribute yields the default.
   */
  public static int getIntAttribute(XmlPullParser parser, String name, int defaultValue)
  {
    String text = parser.getAttributeValue(null, name);
    if (!TextUtils.isEmpty(text))
      try
      {
        defaultValue = Integer.parseInt(text);
      }
      catch (NumberFormatException e)
      {
      }
    return defaultValue;
  }

  /**
   * null becomes "", and longer strings are cut to maxLength characters.
   */
  static String truncate(String text, int maxLength)
  {
    if (text == null)
      text = "";
    else if (text.length() > maxLength)
      text = text.substring(0, maxLength);
    return text;
  }

  public static long getLongAttribute(XmlPullParser parser, String name)
  {
    // 180 is returned when the attribute is missing, empty or not a valid long.
    long value = 180L;
    String text = parser.getAttributeValue(null, name);
    if (!TextUtils.isEmpty(text))
      try
      {
        long parsed = Long.parseLong(text);
        value = parsed;
      }
      catch (NumberFormatException e)
      {
      }
    return value;
  }

  /**
   * On failure it logs and returns "" instead of throwing.
   */
  static String urlEncode(String text)
  {
    String encoded;
    try
    {
      encoded = URLEncoder.encode(text, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      Logger.warn("FlurryAgent", "Cannot encode '" + text + "'");
      encoded = "";
    }
    return encoded;
  }

  // Advances the parser until the end of the document or the next end tag.
  public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    // 1 and 3 are END_DOCUMENT and END_TAG. The first end tag met ends the loop, whatever its
    // depth.
    for (int eventType = parser.next(); (eventType != 1) && (eventType != 3); eventType = parser.next());
  }

  /**
   * Accepts null. Any Throwable thrown by close is swallowed.
   */
  static void closeQuietly(Closeable closeable)
  {
    if (closeable != null)
      try
      {
        closeable.close();
      }
      catch (Throwable e)
      {
      }
  }
}
