package cc.velleto.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import cc.velleto.R;
import cc.velleto.contracts.Constants;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.S3Signature;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem;
import cc.velleto.ui.StatusBubbleShape;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Helpers shared across the app: byte strings in text form, texts of times and counts, pictures,
 * the calendar, location.
 */
public class GlobalUtils {

	private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/**
	 * Base64 without line breaks, so the text survives extras, parcels and database columns, and
	 * stringToByteString gives the same bytes back.
	 */
	public static String byteStringToString(ByteString bytes) {
		return bytes == null ? null : Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * null stays null and "" is ByteString.EMPTY itself, which callers compare by reference.
	 */
	public static ByteString stringToByteString(String text) {
		if (text == null) return null;
		if (text.length() == 0) return ByteString.EMPTY;
		return ByteString.copyFrom(Base64.decode(text, Base64.NO_WRAP));
	}

	/**
	 * The id is the name users see.
	 */
	public static String useridToUsername(String userid) {
		return userid == null ? "" : userid;
	}

	public static boolean isStringNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static Profile getAnonymousProfile() {
		return Account.getInstance().getAnonymousProfile();
	}

	/**
	 * The first signature that has not expired, taken out of AmazonManager's list; null when
	 * there is none.
	 */
	public static S3Signature getValidAmazonSignature() {
		ArrayList<S3Signature> signatures = AmazonManager.getInstance().getSignatures();
		for ( int i = 0; i < signatures.size(); i++ ) {
			// Expiry is compared with currentTimeMillis, so it is in epoch milliseconds. The first
			// unexpired signature wins, and expired ones stay in the list.
			if ( signatures.get( i ).getTimeExpires() > System.currentTimeMillis() ) {
				// Removing it from the list returned by getSignatures keeps it from being picked again
				// from that list.
				return signatures.remove( i );
			}
		}
		return null;
	}

	public static void cacheException(Exception e) {
		Logger.debug("Exception: " + Log.getStackTraceString(e));
	}

	public static void cacheRequest(String request) {
		Logger.verbose("Request: " + request);
	}

	public static void cacheRequest(String service, String method, String details) {
		Logger.verbose("Request: " + service + "." + method + " " + details);
	}

	/**
	 * A random id, which the caller stores once per install.
	 */
	/**
	 * The device's own id, so a reinstall on the same device finds its account again; a random
	 * one where the device has none.
	 */
	public static String generateUniqueDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : UUID.randomUUID().toString();
	}

	public static String getHexString(byte[] raw) throws UnsupportedEncodingException {
		byte[] digits = "0123456789abcdef".getBytes("ASCII");
		byte[] hex = new byte[raw.length * 2];
		for (int i = 0; i < raw.length; i++) {
			hex[2 * i] = digits[(raw[i] >> 4) & 0xf];
			hex[2 * i + 1] = digits[raw[i] & 0xf];
		}
		return new String(hex, "ASCII");
	}

	//=== texts of times and counts ===

	/**
	 * The Russian form for n: x1 (1, 21, 101), x234 (2-4, 22-24), 5_19 (5-19, 111-119),
	 * x567890 (the rest); each string holds %d.
	 */
	private static String plural(Context c, long n, int x1, int x234, int x5_19, int x567890) {
		long last = n % 10, lastTwo = n % 100;
		int id = lastTwo >= 5 && lastTwo <= 19 ? x5_19 : last == 1 ? x1 : last >= 2 && last <= 4 ? x234 : x567890;
		return c.getString(id, n);
	}

	/**
	 * Age of a time in ms, shortest unit, e.g. "5 мин".
	 */
	public static String getMessageTimeTextShort(Context c, long time) {
		long age = Math.max(0, System.currentTimeMillis() - time);
		if (age < MINUTE) return c.getString(R.string.seconds_short, age / SECOND);
		if (age < HOUR) return c.getString(R.string.minutes_short, age / MINUTE);
		if (age < DAY) return c.getString(R.string.hours_short, age / HOUR);
		return c.getString(R.string.days_short, age / DAY);
	}

	/**
	 * Age of a time in ms, e.g. "5 минут назад".
	 */
	public static String getDialogTimeText(Context c, long time) {
		long age = Math.max(0, System.currentTimeMillis() - time);
		if (age < MINUTE) return plural(c, age / SECOND, R.string.seconds_ago_x1, R.string.seconds_ago_x234,
				R.string.seconds_ago_5_19, R.string.seconds_ago_x567890);
		if (age < HOUR) return plural(c, age / MINUTE, R.string.minutes_ago_x1, R.string.minutes_ago_x234,
				R.string.minutes_ago_5_19, R.string.minutes_ago_x567890);
		if (age < DAY) return plural(c, age / HOUR, R.string.hours_ago_x1, R.string.hours_ago_x234,
				R.string.hours_ago_5_19, R.string.hours_ago_x567890);
		return plural(c, age / DAY, R.string.days_ago_x1, R.string.days_ago_x234, R.string.days_ago_5_19,
				R.string.days_ago_x567890);
	}

	/**
	 * Time left until a time in ms, rounded up, e.g. "меньше 3 часов".
	 */
	public static String getMessageTimeText(Context c, long time) {
		long left = Math.max(0, time - System.currentTimeMillis());
		long hours = (left + HOUR - 1) / HOUR;
		if (hours <= 1) return c.getString(R.string.hour_less);
		if (hours < 24) return plural(c, hours, R.string.hours_less_x1, R.string.hours_less_2_19,
				R.string.hours_less_2_19, R.string.hours_less_x567890);
		long days = (left + DAY - 1) / DAY;
		if (days <= 1) return c.getString(R.string.day_less);
		return plural(c, days, R.string.days_less_x1, R.string.days_less_2_19, R.string.days_less_2_19,
				R.string.days_less_x567890);
	}

	public static String getDaysText(Context c, long days) {
		return plural(c, days, R.string.days_x1, R.string.days_x234, R.string.days_5_19, R.string.days_x567890);
	}

	public static String getMeetingStartTimeText(Context c, long time) {
		return DateUtils.formatDateTime(c, time,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
	}

	public static String getMeetingStartTimeTextForView(Context c, long time) {
		return DateUtils.formatDateTime(c, time,
				DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
	}

	public static String getNotifcationBarText(Context c, int count) {
		if (count <= 1) return c.getString(R.string.single_new_notification);
		String word = plural(c, count, R.string.new_notifications_x1, R.string.new_notifications_x234,
				R.string.new_notifications_5_19, R.string.new_notifications_x567890);
		return c.getString(R.string.new_notifications_formatted, count, word);
	}

	public static String getOnlineUsersText(Context c, int count) {
		return plural(c, count, R.string.online_single_people, R.string.online_some_people,
				R.string.online_unsingle_people, R.string.online_unsingle_people);
	}

	//=== prices ===

	public static int getRoomCreatePrice() {
		return getDefaultPrice(Account.getInstance().getRoomProlongationItems());
	}

	public static int getBrandingRoomCreatePrice() {
		return getDefaultPrice(Account.getInstance().getBrandRoomProlongationItems());
	}

	/**
	 * Price of the default item, 0 while the server sent none.
	 */
	private static int getDefaultPrice(ArrayList<RoomProlongationItem> items) {
		if (items != null) {
			for (RoomProlongationItem item : items) {
				if (item.getIsDefault()) return (int) item.getPrice();
			}
		}
		return 0;
	}

	//=== pictures and text sizes ===

	public static int getTextHeight(Layout layout) {
		return layout.getHeight();
	}

	/**
	 * Height of one line of text in this paint.
	 */
	public static int getTextHeight(TextPaint paint, String text) {
		return (int) Math.ceil(paint.descent() - paint.ascent());
	}

	public static Bitmap getNotificationBitmap(Context context, AbstractNotification.NotificationType type) {
		int resource;
		switch (type) {
			case TYPE_ROOM_INVITE:
			case TYPE_ROOM_INVITE_FACE_2_FACE:
			case TYPE_MEETING_CHANGED:
			case TYPE_NEW_MEETING:
				resource = R.drawable.notific_room;
				break;
			case TYPE_ROOM_EXPIRATION:
			case TYPE_MEETING_START_SOON_NOTIFICATION:
				resource = R.drawable.notific_time;
				break;
			case TYPE_USER_NEAR:
			case TYPE_USER_INTEREST:
				resource = R.drawable.notific_user;
				break;
			default:
				resource = R.drawable.notific_message;
		}
		return GlobalBitmapCache.getInstance(context).get(resource);
	}

	public static int getStatusBarIcon() {
		if (Constants.SUPPORTS_HONEYCOMB) return R.drawable.status_bar_icon_honeycomb;
		if (Constants.SUPPORTS_GINGERBREAD) return R.drawable.status_bar_icon_gingerbread;
		return R.drawable.status_bar_icon;
	}

	/**
	 * Rounded background of a status, in the profile's colour.
	 */
	public static ShapeDrawable getStatusBubbleShape(Profile profile) {
		int color = UIConstants.nosex_border_color;
		if (profile.isAnonimous()) color = UIConstants.anon_border_color;
		else if (profile.sex == Sex.MALE) color = UIConstants.male_border_color;
		else if (profile.sex == Sex.FEMALE) color = UIConstants.female_border_color;
		float[] radii = new float[8];
		Arrays.fill(radii, UIConstants.status_bubble_radius);
		return new StatusBubbleShape(new RoundRectShape(radii, null, null), color);
	}

	/**
	 * Inner margin of a chat bubble background: how far its arrow sticks out, counted in
	 * transparent pixels from either side along one row (the middle row when row is -1).
	 */
	public static int prepareBubbleArrow(Context context, int resource, int row) {
		Bitmap bubble = GlobalBitmapCache.getInstance(context).get(resource);
		if (bubble == null) return 0;
		int y = row < 0 ? bubble.getHeight() / 2 : row;
		int width = bubble.getWidth();
		int left = 0, right = 0;
		while (left < width && bubble.getPixel(left, y) >>> 24 == 0) left++;
		while (right < width - left && bubble.getPixel(width - 1 - right, y) >>> 24 == 0) right++;
		return Math.max(left, right);
	}

	/**
	 * {width, height} of the drawable as decoded.
	 */
	public static int[] getBitmapHeight(Context context, int resource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resource, options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/**
	 * A new bitmap with base at the origin and overlay at x, y, large enough for both.
	 */
	public static Bitmap createOverlayBitmap(Bitmap base, Bitmap overlay, int x, int y) {
		Bitmap result = Bitmap.createBitmap(Math.max(base.getWidth(), x + overlay.getWidth()),
				Math.max(base.getHeight(), y + overlay.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(base, 0, 0, null);
		canvas.drawBitmap(overlay, x, y, null);
		return result;
	}

	/**
	 * The app's photo folder (without a trailing separator); callers create it.
	 */
	public static String getSDCardPath(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) root = context.getFilesDir();
		return new File(root, "velleto").getPath();
	}

	/**
	 * The EXIF orientation of a photo file, 0 when it can't be read.
	 */
	public static int getImageOrientation(Context context, String path) {
		try {
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
	}

	/**
	 * Copies a photo for upload: upright, at most 1024 px a side, as JPEG in the cache folder.
	 * Returns its path, or null when there is no photo to send.
	 */
	public static String handlePhotoToSend(Context context, String path) {
		if (isStringNullOrEmpty(path) || !new File(path).isFile()) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) return null;
		int degrees = 0;
		switch (getImageOrientation(context, path)) {
			case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
			case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
			case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File out = new File(context.getCacheDir(), "upload" + System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
			return out.getPath();
		} catch (IOException e) {
			cacheException(e);
			return null;
		} finally {
			IOUtils.close(stream);
		}
	}

	/**
	 * Older Android builds whose camera ignores a file output that isn't a content URI.
	 */
	public static boolean hasImageCaptureBug() {
		String device = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE;
		return Arrays.asList("android-devphone1/dream_devphone/dream", "generic/sdk/generic",
				"vodafone/vfpioneer/sapphire", "tmobile/kila/dream", "verizon/voles/sholes",
				"google_ion/google_ion/sapphire").contains(device);
	}

	//=== the support room ===

	/**
	 * The room where users write to the app's team.
	 */
	public static Room getFeedbackRoom(Context context) {
		Room room = new Room();
		room.setUid(ByteString.copyFromUtf8("feedback"));
		room.setTitle(context.getString(R.string.feedback_room_title));
		room.setDescription(context.getString(R.string.feedback_room_description));
		room.setFeedback(true);
		return room;
	}

	//=== the calendar ===

	public static long addEventToCalendarICS(Context context, Room meeting) {
		return addEvent(context, CalendarContract.Calendars.CONTENT_URI, CalendarContract.Events.CONTENT_URI, meeting);
	}

	public static long addEventToCalendar(Context context, Room meeting) {
		return addEvent(context, Uri.parse("content://com.android.calendar/calendars"),
				Uri.parse("content://com.android.calendar/events"), meeting);
	}

	public static void removeEventFromCalendarICS(Context context, long eventId) {
		removeEvent(context, CalendarContract.Events.CONTENT_URI, eventId);
	}

	public static void removeEventFromCalendar(Context context, long eventId) {
		removeEvent(context, Uri.parse("content://com.android.calendar/events"), eventId);
	}

	/**
	 * Puts the meeting into the first calendar; the event id, or 0 when there is no calendar or
	 * no access to it. Room times are in µs.
	 */
	private static long addEvent(Context context, Uri calendars, Uri events, Room meeting) {
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		try {
			c = resolver.query(calendars, new String[]{"_id"}, null, null, null);
			if (c == null || !c.moveToFirst()) return 0;
			ContentValues values = new ContentValues();
			values.put("calendar_id", c.getLong(0));
			values.put("title", meeting.getTitle());
			values.put("description", meeting.getDescription());
			values.put("eventLocation", meeting.getLocation());
			values.put("dtstart", meeting.getStartTime() / 1000);
			values.put("dtend", Math.max(meeting.getEndTime(), meeting.getStartTime()) / 1000);
			values.put("eventTimezone", TimeZone.getDefault().getID());
			Uri event = resolver.insert(events, values);
			return event == null ? 0 : ContentUris.parseId(event);
		} catch (Exception e) {
			cacheException(e);
			return 0;
		} finally {
			if (c != null) c.close();
		}
	}

	private static void removeEvent(Context context, Uri events, long eventId) {
		try {
			context.getContentResolver().delete(ContentUris.withAppendedId(events, eventId), null, null);
		} catch (Exception e) {
			cacheException(e);
		}
	}

	//=== location ===

	/**
	 * Whether a new fix is better than the current one: much newer, more accurate, or newer and
	 * not much coarser from the same provider.
	 */
	public static boolean isBetterLocation(Location location, Location current) {
		if (location == null) return false;
		if (current == null) return true;
		long newer = location.getTime() - current.getTime();
		if (newer > 2 * MINUTE) return true;
		if (newer < -2 * MINUTE) return false;
		float coarser = location.getAccuracy() - current.getAccuracy();
		if (coarser < 0) return true;
		if (newer > 0 && coarser == 0) return true;
		return newer > 0 && coarser <= 200 && location.getProvider() != null
				&& location.getProvider().equals(current.getProvider());
	}
}
