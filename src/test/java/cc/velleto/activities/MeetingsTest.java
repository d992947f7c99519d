package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.TestClient;
import cc.velleto.VelletoApplication;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.proto.requests.Rooms.GetRoomsListRequest.RoomsListType;
import cc.velleto.storage.GroupStorage;
import cc.velleto.stub.Peer;
import cc.velleto.stub.StubServer;
import cc.velleto.utils.VelletoPreferences;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.protobuf.ByteString;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import social.SocialServer;

/** The map workspace (my or other coordinates), creating a meeting, viewing and joining one, its album. */
@RunWith(AppTestRunner.class)
public class MeetingsTest {

	private StubServer server;
	private AppHost host;

	/** The app started, signed in and on its tabs. */
	private void startApp() throws Exception {
		server = AppHost.server();
		host = new AppHost();
		host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityTabs && ServerConnectionManager.getInstance().isLoggedId(), 20000));
	}

	/** A finger drag on a view, from one point to another. */
	private static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** A finger tap on a view at this point. */
	private static void tap(android.view.View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The device's calendar: one calendar, its events kept in memory by id. */
	public static class Calendar extends ContentProvider {
		final Map<Long, ContentValues> events = new HashMap<Long, ContentValues>();
		private long lastId = 0;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor calendars = new MatrixCursor(new String[] {"_id"});
			calendars.addRow(new Object[] {1L});
			return uri.getPath().startsWith("/calendars") ? calendars : null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			events.put(++lastId, values);
			return ContentUris.withAppendedId(uri, lastId);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The app's account gets a profile of its own, as after sign-up, and signs in to it. */
	private void signUp(String name) throws Exception {
		Peer.addUser(server, server.accounts.get(ByteString.copyFrom(VelletoPreferences.getInstance(host.app).getAccountId())), name);
		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		assertTrue(host.runUntil(() -> !Account.getInstance().getActiveUserProfile().isAnonimous(), 20000));
	}

	/** A meeting of another user at this place, starting in a day. */
	private StubServer.Room meeting(String title, float latitude, float longitude) {
		StubServer.Room room = new StubServer.Room();
		room.room = VelletoRoom.Room.newBuilder().setUid(server.newId()).setTitle(title).setMeeting(true)
				.setCreator(UserProfile.newBuilder().setUsername("organiser").setSex(UserProfile.Sex.FEMALE))
				.setCoordinates(GeoCoordinates.newBuilder().setLatitude(latitude).setLongitude(longitude))
				.setStartTime(StubServer.now() + 24 * 3600000000L).setEndTime(StubServer.now() + 26 * 3600000000L);
		server.rooms.put(room.room.getUid(), room);
		return room;
	}

	/** The titles of the future meetings the app lists around the place it uses. */
	private List<String> meetingsListed() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (Room room : futureMeetings()) {
			titles.add(room.getTitle());
		}
		return titles;
	}

	/** The future meetings the app lists around the place it uses, as the meetings tab gets them. */
	private List<Room> futureMeetings() throws Exception {
		final List<Room> rooms = new ArrayList<Room>();
		final boolean[] got = new boolean[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (Parcelable room : intent.getParcelableArrayExtra("velleto.room.list")) {
					rooms.add((Room) room);
				}
				got[0] = true;
			}
		};
		host.app.registerReceiver(receiver, new IntentFilter("getRoomsList"));
		RoomManager.getInstance().getMeetingList(host.app, RoomsListType.TYPE_MEETINGS_FUTURE, 10, 1);
		assertTrue(host.runUntil(() -> got[0], 5000));
		host.app.unregisterReceiver(receiver);
		return rooms;
	}

	@Test
	public void mapWorkspaceSwitchedToOtherCoordinatesChangesTheMeetingsListed() throws Exception {
		startApp();
		ActivityTabs tabs = (ActivityTabs) host.current;
		tabs.getTabHost().setCurrentTab(4);
		ActivityMapWorkspace workspace = (ActivityMapWorkspace) tabs.getCurrentActivity();
		// the device is in Paris; the map of the other coordinates starts on its default place, Moscow
		final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		fix.setTime(System.currentTimeMillis());
		final LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(host.runUntil(() -> {
			shadowOf(locations).simulateLocation(fix);
			return VelletoPreferences.getInstance(host.app).getRealLocation() != null;
		}, 60000));
		meeting("In Paris", 48.851f, 2.351f);
		meeting("In Moscow", 55.753f, 37.622f);
		List<String> listed = meetingsListed();
		assertTrue(listed.contains("In Paris") && !listed.contains("In Moscow"));

		// the title offers my or other coordinates; "other" has a place picked on the map
		workspace.findViewById(R.id.title_text).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityModeSelect, 2000));
		final ActivityModeSelect select = (ActivityModeSelect) host.current;
		((ViewGroup) select.findViewById(R.id.root_layout)).getChildAt(1).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityMap, 2000));
		ActivityMap map = (ActivityMap) host.current;
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// a tap on the pin of the default place brings it under the crosshair
		Point pin = mapView.getProjection().toPixels(new GeoPoint(55752815, 37621994), null);
		tap(mapView, pin.x, pin.y - 5);
		GeoPoint shown = mapView.getMapCenter();
		assertEquals(55752815, shown.getLatitudeE6());
		map.findViewById(R.id.title_btn_1).performClick();
		assertTrue(map.isFinishing());
		assertTrue(host.runUntil(() -> host.current == tabs, 2000));

		assertEquals(2, VelletoApplication.getMode());
		assertEquals(shown.getLatitudeE6() / 1E6, VelletoPreferences.getInstance(host.app).getLocation().getLatitude(), 1E-6);
		assertEquals(shown.getLongitudeE6() / 1E6, VelletoPreferences.getInstance(host.app).getLocation().getLongitude(), 1E-6);
		final StubServer.User me = server.users.get(Account.getInstance().getActiveUserProfile()._username);
		assertTrue(host.runUntil(() -> me.location != null && Math.abs(me.location.getLatitude() - shown.getLatitudeE6() / 1E6) < 1E-4, 5000));
		listed = meetingsListed();
		assertTrue(listed.contains("In Moscow") && !listed.contains("In Paris"));

		// back to my coordinates
		workspace.findViewById(R.id.title_text).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityModeSelect && host.current != select, 2000));
		((ViewGroup) host.current.findViewById(R.id.root_layout)).getChildAt(0).performClick();
		assertEquals(1, VelletoApplication.getMode());
		assertTrue(meetingsListed().contains("In Paris"));
	}

	@Test
	public void joiningAMeetingPutsItInTheCalendarAndLeavingTakesItOut() throws Exception {
		Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
		startApp();
		signUp("ivan");
		StubServer.Room meeting = meeting("Picnic", 55.753f, 37.622f);
		Room listed = null;
		for (Room room : futureMeetings()) {
			listed = room.getUid().equals(meeting.room.getUid()) ? room : listed;
		}
		ActivityMeetingView view = host.start(ActivityMeetingView.class,
				ActivityMeetingView.getIntent(host.app).putExtra("velleto.room", listed));
		final TextView button = (TextView) view.findViewById(R.id.meeting_participiate_button);
		assertEquals(55753000, ((MapView) view.findViewById(R.id.map_view)).getMapCenter().getLatitudeE6(), 10);

		button.performClick();
		assertTrue(host.runUntil(() -> button.getText().equals("Не хочу!"), 5000));
		assertTrue(meeting.participants.contains("ivan"));
		assertEquals("Picnic", calendar.events.values().iterator().next().getAsString("title"));
		assertTrue(GroupStorage.getEventId(meeting.room.getUid()) > 0);

		button.performClick();
		assertTrue(host.runUntil(() -> button.getText().equals("Хочу пойти!"), 5000));
		assertTrue(meeting.participants.isEmpty());
		assertTrue(calendar.events.isEmpty());
	}

	@Test
	public void meetingCreatedWithAStartTimeAndAPlacePickedOnTheMap() throws Exception {
		startApp();
		signUp("pyotr");
		ActivityMeetingCreate create = host.start(ActivityMeetingCreate.class, ActivityMeetingCreate.getIntent(host.app));
		((TextView) create.findViewById(R.id.name_edit)).setText("Barbecue");

		// the start: a date, then a time
		create.findViewById(R.id.start_time_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2031, 5, 12);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		java.util.Calendar start = java.util.Calendar.getInstance();
		start.clear();
		start.set(2031, 5, 12, 18, 30);

		// the place: the map moved a little from where it opened
		create.findViewById(R.id.map_choose_layout).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityMap, 2000));
		ActivityMap map = (ActivityMap) host.current;
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		mapView.getController().setZoom(12);
		drag(mapView, 100, 100, 40, 160);
		GeoPoint place = mapView.getMapCenter();
		map.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> host.current == create, 2000));

		// the avatar: a photo from the camera, cropped
		create.findViewById(R.id.avatar_image).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(create).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(create).getNextStartedActivity();
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("velleto.avatar.bitmap", photo));

		final TestClient near = new TestClient(server.getPort());
		near.signUp(55.752815f, 37.621994f);
		create.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> create.isFinishing(), 10000));
		assertTrue(host.runUntil(() -> near.pushes("Rooms.newMeeting").size() == 1, 5000));
		VelletoRoom.Room meeting = null;
		for (StubServer.Room room : server.rooms.values()) {
			meeting = room.room.getTitle().equals("Barbecue") ? room.room.build() : meeting;
		}
		assertTrue(meeting.getMeeting());
		assertEquals(start.getTimeInMillis() * 1000, meeting.getStartTime());
		assertEquals(meeting.getStartTime() + 2 * 3600000000L, meeting.getEndTime());
		assertEquals(place.getLatitudeE6() / 1E6, meeting.getCoordinates().getLatitude(), 1E-5);
		assertEquals(place.getLongitudeE6() / 1E6, meeting.getCoordinates().getLongitude(), 1E-5);
	}

	@Test
	public void photoAddedToTheAlbumIsSeenByTheOtherClient() throws Exception {
		startApp();
		signUp("masha");
		final TestClient other = new TestClient(server.getPort());
		other.signUp(55.75f, 37.62f);
		final ByteString uid = Rooms.CreateRoomResponse.parseFrom(other.call("Rooms", "createRoom", Rooms.CreateRoomRequest.newBuilder()
				.setRoom(VelletoRoom.Room.newBuilder().setTitle("Album party").setMeeting(true)
						.setCoordinates(GeoCoordinates.newBuilder().setLatitude(55.75f).setLongitude(37.62f))
						.setStartTime(StubServer.now() + 3600000000L).setEndTime(StubServer.now() + 7200000000L)).build()))
				.getRoom().getUid();
		Room listed = null;
		for (Room room : futureMeetings()) {
			listed = room.getUid().equals(uid) ? room : listed;
		}
		final ActivityMeetingAlbum album = host.start(ActivityMeetingAlbum.class,
				ActivityMeetingAlbum.getIntent(host.app).putExtra("velleto.room", listed));
		assertTrue(host.runUntil(() -> album.findViewById(R.id.list_loading_view).getVisibility() == android.view.View.GONE, 5000));

		// a photo from the camera, cropped, then sent
		album.findViewById(R.id.attach_image_first_view).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(album).getNextStartedActivity();
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(album).getNextStartedActivity();
		String cropped = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (OutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("velleto.avatar.bitmap", cropped));
		album.findViewById(R.id.send_image_view).performClick();

		final Rooms.GetRoomChatRequest albumRequest = Rooms.GetRoomChatRequest.newBuilder().setRoomId(uid)
				.setType(Rooms.GetRoomChatRequest.RoomChatType.TYPE_CHAT_ALBUM).build();
		assertTrue(host.runUntil(() -> {
			Rooms.GetRoomChatResponse seen = Rooms.GetRoomChatResponse.parseFrom(other.call("Rooms", "getRoomChat", albumRequest));
			return seen.getMessagesCount() == 1 && seen.getMessages(0).getImage().length() > 0;
		}, 20000));

		// shared "everywhere" (the first choice), here Twitter: the photo goes with the meeting's text
		SocialServer social = SocialServer.start();
		try {
			VelletoPreferences.getInstance(album).setTwitterAccessToken("tw-token");
			VelletoPreferences.getInstance(album).setTwitterSecretToken("tw-secret");
			VelletoPreferences.getInstance(album).save();
			final ActivityMeetingAlbum again = host.start(ActivityMeetingAlbum.class,
					ActivityMeetingAlbum.getIntent(host.app).putExtra("velleto.room", listed));
			assertTrue(host.runUntil(() -> again.findViewById(R.id.preview_1) != null && again.findViewById(R.id.preview_1).getTag() != null, 10000));
			again.findViewById(R.id.title_btn_1).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
			again.findViewById(R.id.preview_1).performClick();
			again.findViewById(R.id.title_btn_1).performClick();
			assertTrue(host.runUntil(() -> social.twitter.posts.size() > 0, 20000));
			assertTrue(social.twitter.posts.get(0).get("status").startsWith("Album party"));
			assertTrue(social.twitter.posts.get(0).get("media[]") != null);
		} finally {
			social.stop();
		}
	}

	@Test
	public void anAlbumLeftWhileItLoadsIsLoadedOnReturn() throws Exception {
		startApp();
		StubServer.Room meeting = meeting("Slow album", 55.75f, 37.62f);
		Room listed = null;
		for (Room room : futureMeetings()) {
			listed = room.getUid().equals(meeting.room.getUid()) ? room : listed;
		}
		final boolean[] answered = new boolean[1];
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answered[0] = true;
			}
		}, new IntentFilter("getRoomChat"));
		final ActivityMeetingAlbum album = host.start(ActivityMeetingAlbum.class,
				ActivityMeetingAlbum.getIntent(host.app).putExtra("velleto.room", listed));
		// another screen comes up before the album's photos have come, and goes again once they have
		Activity about = host.start(AboutActivity.class, new Intent(host.app, AboutActivity.class));
		assertTrue(host.runUntil(() -> answered[0], 5000));
		about.finish();
		assertTrue(host.runUntil(() -> host.current == album
				&& album.findViewById(R.id.list_loading_view).getVisibility() == android.view.View.GONE, 5000));
	}

	@Test
	public void meetingEditedTellsItsParticipants() throws Exception {
		startApp();
		signUp("olga");
		StubServer.Room meeting = meeting("Dinner", 55.753f, 37.622f);
		meeting.room.setCreator(server.users.get("olga").profile);
		long start = meeting.room.getStartTime();
		TestClient other = new TestClient(server.getPort());
		other.signUp(55.75f, 37.62f);
		other.call("Rooms", "participate", Rooms.MeetingParticipateRequest.newBuilder().setParticipate(true)
				.setRoomId(meeting.room.getUid()).build());
		Room listed = null;
		for (Room room : futureMeetings()) {
			listed = room.getUid().equals(meeting.room.getUid()) ? room : listed;
		}
		final ActivityMeetingCreate edit = host.start(ActivityMeetingCreate.class,
				ActivityMeetingCreate.getIntent(host.app).putExtra("velleto.room", listed));
		((TextView) edit.findViewById(R.id.name_edit)).setText("Late dinner");
		edit.findViewById(R.id.title_btn_1).performClick();

		assertTrue(host.runUntil(() -> edit.isFinishing(), 10000));
		assertEquals("Late dinner", meeting.room.getTitle());
		assertEquals(start, meeting.room.getStartTime());
		assertTrue(host.runUntil(() -> other.pushes("Rooms.meetingChanged").size() == 1, 5000));
	}

	@Test
	public void aMeetingWithoutAStartTimeIsNotSent() throws Exception {
		startApp();
		ActivityMeetingCreate create = host.start(ActivityMeetingCreate.class, ActivityMeetingCreate.getIntent(host.app));
		((TextView) create.findViewById(R.id.name_edit)).setText("Someday");
		int calls = server.calls().size();
		create.findViewById(R.id.title_btn_1).performClick();
		host.runUntil(() -> false, 1000);

		assertEquals(host.app.getString(R.string.enter_start_time),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!create.isFinishing());
		assertTrue(!server.calls().subList(calls, server.calls().size()).contains("AmazonS3.getSignatures"));
	}
}
