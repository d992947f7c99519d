package cc.velleto.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The user's side of the social networks for tests and runs: the browser that a sign-in screen's
 * WebView is, and the phone's contacts.
 */
public class SocialWeb {

	/**
	 * Does what the WebView of the activity does with the page it was told to load: fetches the
	 * page from the networks' stand-in and hands the address it redirects to to the screen's
	 * WebViewClient, as a WebView does on navigation. Returns false while nothing is loaded yet.
	 */
	public static boolean browse(Activity activity) throws Exception {
		WebView view = find(activity.getWindow().getDecorView());
		String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
		if (url == null)
			return false;
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setInstanceFollowRedirects(false);
		String next = page.getHeaderField("Location");
		page.disconnect();
		arrive(activity, next);
		return true;
	}

	/** What the activity's WebView does when it is sent to the address. */
	public static void arrive(Activity activity, String url) {
		WebView view = find(activity.getWindow().getDecorView());
		WebViewClient client = shadowOf(view).getWebViewClient();
		if (!client.shouldOverrideUrlLoading(view, url)) {
			client.onPageStarted(view, url, null);
			client.onPageFinished(view, url);
		}
	}

	private static WebView find(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** The phone's contacts provider, as far as the app reads it: phone numbers and e-mail addresses. */
	public static class PhoneBook extends ContentProvider {
		/** contact id, name, "phones" or "emails", the number or address */
		private static final List<Object[]> rows = new ArrayList<Object[]>();

		public static void install(Object[]... entries) {
			rows.clear();
			for (Object[] entry : entries)
				rows.add(entry);
			Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = projection != null ? projection : new String[] { "_id", "contact_id", "display_name", "data1" };
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < rows.size(); i++) {
				Object[] entry = rows.get(i);
				if (!entry[2].equals(uri.getLastPathSegment()))
					continue;
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++)
					row[c] = columns[c].equals("_id") ? i + 100 : columns[c].equals("contact_id") ? entry[0]
							: columns[c].equals("display_name") ? entry[1] : columns[c].equals("data1") ? entry[3] : null;
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
