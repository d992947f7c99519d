package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Rooms.GetRoomsListRequest.RoomsListType;
import cc.velleto.stub.StubServer;
import cc.velleto.utils.VelletoPreferences;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 10 (map workspace, my or other coordinates), 16 (create a meeting), 17 (view, join), 18 (album). */
@RunWith(AppTestRunner.class)
public class MeetingsTest {

	private StubServer server;
	private AppHost host;

	/** The app started and signed in. */
	private void startApp() throws Exception {
		server = AppHost.server();
		host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
	}

	/** Hands an activity's result to the one that started it for it, as Android does. */
	private void deliverResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A finger tap on a view at this point. */
	private static void tap(android.view.View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A meeting of another user at this place, starting in a day. */
	private StubServer.Room meeting(String title, float latitude, float longitude) {
		StubServer.Room room = new StubServer.Room();
		room.room = VelletoRoom.Room.newBuilder().setUid(server.newId()).setTitle(title).setMeeting(true)
				.setCreator(server.users.values().iterator().next().profile)
				.setCoordinates(GeoCoordinates.newBuilder().setLatitude(latitude).setLongitude(longitude))
				.setStartTime(StubServer.now() + 24 * 3600000000L).setEndTime(StubServer.now() + 26 * 3600000000L);
		server.rooms.put(room.room.getUid(), room);
		return room;
	}

	/** The titles of the future meetings the app lists around the place it uses. */
	private List<String> meetingsListed() throws Exception {
		final List<String> titles = new ArrayList<String>();
		final boolean[] got = new boolean[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (Parcelable room : intent.getParcelableArrayExtra("velleto.room.list")) {
					titles.add(((Room) room).getTitle());
				}
				got[0] = true;
			}
		};
		host.app.registerReceiver(receiver, new IntentFilter("getRoomsList"));
		RoomManager.getInstance().getMeetingList(host.app, RoomsListType.TYPE_MEETINGS_FUTURE, 10, 1);
		assertTrue(host.runUntil(() -> got[0], 5000));
		host.app.unregisterReceiver(receiver);
		return titles;
	}

	@Test
	public void mapWorkspaceSwitchedToOtherCoordinatesChangesTheMeetingsListed() throws Exception {
		startApp();
		ActivityMapWorkspace workspace = host.start(ActivityMapWorkspace.class, ActivityMapWorkspace.getIntent(host.app));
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
		assertEquals(Arrays.asList("In Paris"), meetingsListed());

		// the title offers my or other coordinates; "other" has a place picked on the map
		workspace.findViewById(R.id.title_text).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityModeSelect, 2000));
		ActivityModeSelect select = (ActivityModeSelect) host.current;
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
		deliverResult(map, select);

		assertEquals(2, VelletoApplication.getMode());
		assertEquals(shown.getLatitudeE6() / 1E6, VelletoPreferences.getInstance(host.app).getLocation().getLatitude(), 1E-6);
		assertEquals(shown.getLongitudeE6() / 1E6, VelletoPreferences.getInstance(host.app).getLocation().getLongitude(), 1E-6);
		final StubServer.User me = server.users.get(Account.getInstance().getActiveUserProfile()._username);
		assertTrue(host.runUntil(() -> me.location != null && Math.abs(me.location.getLatitude() - shown.getLatitudeE6() / 1E6) < 1E-4, 5000));
		assertEquals(Arrays.asList("In Moscow"), meetingsListed());
	}
}
