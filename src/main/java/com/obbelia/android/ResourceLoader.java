/*
 * Supplies images and localized strings from bundled classpath resources, or, for strings, from a
 * downloaded translation zip once switchToVersion has opened one. Drawables are decoded once per
 * id and cached. Strings are resolved through an ordered list of candidate strings.xml files built
 * for the current locale and mobile operator code, and that list is rebuilt whenever the locale
 * changes. switchToVersion stores the highest requested version in SharedPreferences, swaps the
 * zip and resets the string state, and starts a download when the zip for a version is absent.
 */
package com.obbelia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads drawables and translated strings for the sdk.
 * 
 */
public class ResourceLoader {

	/**
	 * Non-null only while a translation version other than 1 is open; openResource then reads from
	 * it and not from the classpath.
	 */
	private static ZipFile zipFile;
	/**
	 * Keys are weakly held, so an entry can be dropped once its id string is no longer referenced
	 * elsewhere, and a later lookup just reloads.
	 */
	private static WeakHashMap drawableCache = new WeakHashMap();
	private static WeakHashMap stringCache = new WeakHashMap();
	/**
	 * Existing candidate strings.xml paths in lookup priority order.
	 */
	private static List resourceFiles = new ArrayList();
	/**
	 * Locale that resourceFiles and stringCache were built for; setting it to null forces a
	 * rebuild on the next getString.
	 */
	private static Locale locale;

	/**
	 * Active translation version; 1 means the bundled classpath strings.
	 */
	private static int version = 1;

	/**
	 * Loads drawable-<density>/<id>.png, for example "button" on a high-density screen resolves to
	 * drawable-hdpi/button.png.
	 */
	private static Bitmap loadBitmap(Context ctx, String id) {
		InputStream is = null;
		String country = "";

		if (!TextUtils.isEmpty(country)) {
			is = ResourceLoader.class.getResourceAsStream("/obbelia_res/"
					+ getDensityFolder(ctx, country) + id + ".png");
		}
		if (is == null) {
			is = ResourceLoader.class.getResourceAsStream("/obbelia_res/"
					+ getDensityFolder(ctx, null) + id + ".png");
		}

		Bitmap bmp = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}

		return bmp;
	}

	/**
	 * Bitmaps that carry a nine-patch chunk become stretchable NinePatchDrawables with zero
	 * padding; others become BitmapDrawables targeted at the display's density so they scale to
	 * its pixels.
	 */
	public static Drawable getDrawable(Context ctx, String id) {
		Drawable d = (Drawable) drawableCache.get(id);
		if (d == null) {
			Bitmap bmp = loadBitmap(ctx, id);

			/* 9-patch support */
			byte[] chunk = bmp.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				d = new NinePatchDrawable(bmp, chunk, new Rect(), null);
			} else {
				BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
				Display display = ((WindowManager) ctx
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				DisplayMetrics displaymetrics = new DisplayMetrics();
				display.getMetrics(displaymetrics);

				bmpDrawable.setTargetDensity(displaymetrics);

				d = bmpDrawable;
			}
			drawableCache.put(id, d);
		}

		return d;
	}

	public static String getString(Context ctx, String id, String... params) {
		Locale currentLocale = ctx.getResources().getConfiguration().locale;
		if (!currentLocale.equals(locale)) {
			stringCache.clear();
			locale = currentLocale;

			MccMnc mccMnc = DeviceInfo.getMccMnc(ctx);
			// Both codes are zero-padded to three digits, e.g. mcc 250 and mnc 1 give "250001", so
			// the string is never empty and the operator candidates below are always added.
			String mccmnc = String.format("%03d%03d", mccMnc.mcc, mccMnc.mnc);

			resourceFiles.clear();
			List files = new ArrayList();
			String oper = "-oper" + mccmnc;
			String language = "-" + locale.getLanguage();
			String country = "-r" + locale.getCountry();

			if (!TextUtils.isEmpty(mccmnc)) {
				// For locale ru_RU and operator 250001 the order is values-ru-rRU-oper250001,
				// values-ru-oper250001, values-en-oper250001, then values-ru-rRU, values-ru and
				// values-en.
				files.add("/obbelia_res/values" + language + country + oper
						+ "/strings.xml");
				files.add("/obbelia_res/values" + language + oper
						+ "/strings.xml");
				files.add("/obbelia_res/values-" + "en" + oper + "/strings.xml");
			}

			String country_code = "";
			if (!TextUtils.isEmpty(country_code)) {
				files.add("/obbelia_res/values-" + language + country + "/strings.xml");
				files.add("/obbelia_res/values-" + language + "/strings.xml");
				files.add("/obbelia_res/values-" + "-en" + "/strings.xml");
			}

			files.add("/obbelia_res/values" + language + country
					+ "/strings.xml");
			files.add("/obbelia_res/values" + language + "/strings.xml");
			files.add("/obbelia_res/values-" + "en" + "/strings.xml");

			// Each candidate is probed by opening and closing it, and only the ones that exist are
			// kept, so lookups skip missing files.
			for (Iterator it = files.iterator(); it.hasNext();) {
				String file = (String) it.next();
				InputStream stream = openResource(file);
				if (stream != null) {
					resourceFiles.add(file);
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// readStringResource stores found values in stringCache, so repeat lookups skip the file
		// scan until the locale changes or a version switch clears the cache.
		String s = (String) stringCache.get(id);
		if (s == null) {
			for (Iterator it = resourceFiles.iterator(); it.hasNext();) {
				String file = (String) it.next();
				InputStream stream = openResource(file);
				s = readStringResource(stream, id);
				if (s != null) {
					break;
				}
			}
		}

		// Placeholders are positional, e.g. "Pay %0% now" with params ("5 EUR") becomes "Pay 5 EUR
		// now"; a placeholder absent from the string is skipped, and a null result skips
		// substitution.
		for (int i = 0; s != null && i < params.length; i++) {
			String ph = "%" + String.valueOf(i) + "%";
			if (s.indexOf(ph) >= 0) {
				s = s.replace(ph, params[i]);
			} else {
				String warning = "Param " + ph + " isn't found in string " + id + ".";
			}
		}

		return s;
	}

	/**
	 * Returns the text of the first string element whose name equals id exactly, with the tag name
	 * compared case-insensitively; the stream is closed in every case, and no match or a parse
	 * error yields null.
	 */
	private static String readStringResource(InputStream is, String id) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(is, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equalsIgnoreCase("string")
						&& id.equals(parser.getAttributeValue(null, "name"))) {
					String text = parser.nextText();
					stringCache.put(id, text);
					return text;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * With a zip open, the leading slash is removed so the absolute resource path becomes a zip
	 * entry name; a missing entry gives null, with no fallback to the classpath.
	 */
	private static InputStream openResource(String path) {
		InputStream stream;
		if (zipFile == null) {
			stream = ResourceLoader.class.getResourceAsStream(path);
		} else {
			stream = null;
			ZipEntry entry = zipFile.getEntry(path.substring(1));
			if (entry != null) {
				try {
					stream = zipFile.getInputStream(entry);
				} catch (IOException e) {
				}
			}
		}
		return stream;
	}

	/**
	 * Density fields are read by reflection; if that throws, or the density is neither high nor
	 * low, the mdpi folder is used. With country "de" on a high-density screen the result is
	 * "drawable-de-hdpi/".
	 */
	private static String getDensityFolder(Context ctx, String country) {
		String name = "drawable";
		if(country != null && !TextUtils.isEmpty(country)) {
			name = name + "-" + country;
		}

		Display display = ((WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		try {
			Field f = DisplayMetrics.class.getField("densityDpi");
			int density = f.getInt(displaymetrics);
			f = DisplayMetrics.class.getField("DENSITY_HIGH");
			int densityHigh = f.getInt(null);
			f = DisplayMetrics.class.getField("DENSITY_LOW");
			int densityLow = f.getInt(null);
			if (density == densityHigh) {
				return name + "-hdpi/";
			} else if (density == densityLow) {
				return name + "-ldpi/";
			}
		} catch (Exception e) {
		}

		return name + "-mdpi/";
	}

	/**
	 * The stored version only grows: stored 3 with ver 2 stays 3. ver 1 reverts to classpath
	 * strings. Any other version opens its zip if the file exists, replacing the current zip and
	 * clearing the cache and locale so getString rebuilds its file list; version is set first and
	 * reset to 1 if the zip cannot be opened. If the file is absent, a download is started
	 * instead.
	 */
	public static void switchToVersion(Context ctx, int ver) {
		String message = "Resources.switchToVersion  ver = " + ver;
		if (zipFile != null) {
			String fileMessage = "Resource file: " + zipFile.toString();
		}

		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.obbelia.android.PREFS", Context.MODE_PRIVATE);
		int current_ver = prefs.getInt("translate_ver", 1);
		if (current_ver < ver) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("translate_ver", ver);
			EditorCompat.applyChanges(editor);
		}
		
		// The requested version is reported even when no switch happens.
		SessionStatistics.addParam("translation version", Integer.toString(ver));

		if (ver != version) {
			if (ver == 1) {
				version = 1;
				zipFile = null;
				stringCache.clear();
				locale = null;
			} else {
				File f = getTranslationFile(ctx, ver);
				if (f.exists()) {
					version = ver;
					try {
						ZipFile newZip = new ZipFile(f);
						if (zipFile != null) {
							try {
								zipFile.close();
							} catch (IOException e) {
							}
						}
						zipFile = newZip;
						stringCache.clear();
						locale = null;
					} catch (IOException e) {
						version = 1;
					}
				} else {
					// The downloader calls back into switchToVersion after handling its response.
					new TranslationDownloader(ctx, ver).download();
				}
			}
		}
	}

	/**
	 * Re-applies the persisted version; when nothing is stored, version 1 matches the default, so
	 * only the preference check and statistics step run.
	 */
	public static void restoreTranslationVersion(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.obbelia.android.PREFS", Context.MODE_PRIVATE);
		int cachedVersion = prefs.getInt("translate_ver", 1);
		switchToVersion(ctx, cachedVersion);
	}

	private static File getTranslationFile(Context ctx, int ver) {
		return ctx.getFileStreamPath("obbelia_values" + ver + ".zip");
	}

	/**
	 * The cast truncates toward zero: at density 1.5, 10dp gives 15px, but 3dp gives 4.5 and
	 * becomes 4.
	 */
	public static int dpToPx(Context ctx, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());
	}
}
