package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.enums.ContentViewState;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.Item;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.stub.StubServer;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.FlingView;
import cc.velleto.utils.VelletoPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The own profile, dialogs, meetings and people tabs list what the server
 * stand-in holds around the user. Each test puts the user at a place of its own.
 */
@RunWith(AppTestRunner.class)
public class TabsTest {

	private static final long HOUR = 3600L * 1000 * 1000;

	private StubServer server;
	private AppHost host;
	private StubServer.User me;
	private double lat, lon;

	@Test
	public void ownProfileShowsItsCountsMeetingsAndParticipations() throws Exception {
		signIn(41.0, 2.0);
		// the account gets a real profile of its own, which the app finds at its next sign-in
		StubServer.User maria = user("maria_" + lat, 0);
		maria.account = me.account;
		me.account.users.add(maria.profile.getUsername());
		me.account.active = maria.profile.getUsername();
		user("fan_" + lat, 0.01).following.add(maria.profile.getUsername());
		meeting("Own picnic", 0.01, maria, 2 * HOUR, "fan_" + lat);
		meeting("Other concert", 0.02, user("band_" + lat, 0.02), 3 * HOUR, maria.profile.getUsername());
		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		final Activity profile = tab(0);
		assertTrue(host.runUntil(() -> text(profile, R.id.profile_subscribers_cnt_view).equals("1"), 20000));
		assertEquals("1", text(profile, R.id.profile_invited_cnt_view));
		assertEquals("1", text(profile, R.id.profile_participations_cnt_view));

		profile.findViewById(R.id.profile_my_meetings).performClick();
		assertTrue(host.runUntil(() -> titles(profile).equals(List.of("Own picnic")), 20000));
		profile.findViewById(R.id.profile_participiation_view).performClick();
		assertTrue(host.runUntil(() -> titles(profile).equals(List.of("Other concert")), 20000));
	}

	@Test
	public void dialogsTabListsFaceToFaceDialogsRoomsAroundAndTheLocalStream() throws Exception {
		signIn(42.0, 3.0);
		StubServer.User anna = user("anna_" + lat, 0.01);
		room("Chess club", 0.05, false).members.add(anna.profile.getUsername());
		room("Far away", 1.0, false);
		// anna started a dialog with the user, so the stand-in titled it with the user's name
		StubServer.Room dialog = room(me.profile.getUsername(), 0.02, true);
		dialog.room.setCreator(anna.profile).setInvitee(me.profile);
		dialog.members.add(me.profile.getUsername());
		room("", 0.02, true);
		post(anna, "Hello from the corner", 0.01);
		post(anna, "Hello from the next town", 0.2);

		final Activity dialogs = tab(1);
		assertTrue(host.runUntil(() -> titles(dialogs).size() == 1, 20000));
		assertEquals(dialog.room.getUid(), ((Room) items(dialogs).get(0).getData()).getUid());
		// opened, the dialog shows the other member's name
		FlingView list = ((ColumnGallery) dialogs.findViewById(R.id.gallery)).getFlingViewByRadius(1);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityRoomBubbles, 20000));
		assertEquals(anna.profile.getUsername(), text(host.current, R.id.title_text));
		host.current.onBackPressed();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityTabs, 5000));
		dialogs.findViewById(R.id.mode_chat).performClick();
		assertTrue(host.runUntil(() -> titles(dialogs).equals(List.of("Chess club")), 20000));
		dialogs.findViewById(R.id.mode_local).performClick();
		assertTrue(host.runUntil(() -> titles(dialogs).equals(List.of("Hello from the corner")), 20000));
	}

	@Test
	public void meetingsTabListsPastNowAndFutureInEachSortOrder() throws Exception {
		signIn(43.0, 4.0);
		StubServer.User host1 = user("host_" + lat, 0);
		meeting("Soon, far", 0.1, host1, HOUR, "a", "b", "c");
		meeting("Later, near", 0.01, host1, 5 * HOUR, "a");
		meeting("Latest, middle", 0.05, host1, 9 * HOUR, "a", "b");
		meeting("Yesterday", 0.01, host1, -30 * HOUR);
		meeting("Right now", 0.01, host1, -HOUR / 2);

		final Activity meetings = tab(2);
		assertTrue(host.runUntil(() -> titles(meetings).equals(List.of("Soon, far", "Later, near", "Latest, middle")), 20000));
		clickSort(meetings, R.string.by_popularity);
		assertTrue(host.runUntil(() -> titles(meetings).equals(List.of("Soon, far", "Latest, middle", "Later, near")), 20000));
		clickSort(meetings, R.string.by_distance);
		assertTrue(host.runUntil(() -> titles(meetings).equals(List.of("Later, near", "Latest, middle", "Soon, far")), 20000));
		meetings.findViewById(R.id.status_past).performClick();
		assertTrue(host.runUntil(() -> titles(meetings).equals(List.of("Yesterday")), 20000));
		meetings.findViewById(R.id.status_now).performClick();
		assertTrue(host.runUntil(() -> titles(meetings).equals(List.of("Right now")), 20000));
	}

	@Test
	public void peopleTabListsPeopleNearbyAndFindsUsersByPrefix() throws Exception {
		signIn(44.0, 5.0);
		user("walter_" + lat, 0.05);
		StubServer.User victor = user("victor_" + lat, 0.01);
		user("valery_" + lat, 1.0);
		// victor's device left its anonymous profile near too: only the active profile is listed
		user("anonymous_" + lat, 0.01).account = victor.account;
		victor.account.anonymous = "anonymous_" + lat;
		victor.account.active = victor.profile.getUsername();

		final Activity people = tab(3);
		assertTrue(host.runUntil(() -> titles(people).equals(List.of("victor_" + lat, "walter_" + lat)), 20000));
		assertEquals(1112, ((Profile) items(people).get(0).getData()).getDistance(), 20);

		FlingView list = ((ColumnGallery) people.findViewById(R.id.gallery)).getFlingViewByRadius(1);
		((EditText) people.findViewById(R.id.header_search_edit)).setText("nobody_is_called_so");
		assertTrue(host.runUntil(() -> titles(people).isEmpty() && list.state == ContentViewState.STATE_NO_DATA, 20000));
		((EditText) people.findViewById(R.id.header_search_edit)).setText("VAL");
		assertTrue(host.runUntil(() -> titles(people).equals(List.of("valery_" + lat)), 20000));

		// a tap on the row opens the user's profile
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityProfileWorkspace, 20000));
		assertEquals("valery_" + lat, ((Profile) host.current.getIntent().getParcelableExtra("velleto.profile"))._username);
	}

	/** Starts the app, waits for its sign-in and puts the user at the given place. */
	private void signIn(double lat, double lon) throws Exception {
		this.lat = lat;
		this.lon = lon;
		server = AppHost.server();
		host = new AppHost();
		host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityTabs && ServerConnectionManager.getInstance().isLoggedId(), 20000));
		Location here = new Location("gps");
		here.setLatitude(lat);
		here.setLongitude(lon);
		VelletoPreferences.getInstance(host.app).setMockLocation(host.app, here);
		me = server.users.get(Account.getInstance().getAnonymousProfile()._username);
		assertTrue(host.runUntil(() -> me.location != null && Math.abs(me.location.getLatitude() - lat) < 0.001, 20000));
	}

	private GeoCoordinates at(double north) {
		return GeoCoordinates.newBuilder().setLatitude((float) (lat + north)).setLongitude((float) lon).build();
	}

	/** A user of an account of its own, its only profile. */
	private StubServer.User user(String name, double north) {
		StubServer.User user = new StubServer.User();
		user.account = new StubServer.Account();
		user.account.anonymous = name;
		user.profile = UserProfile.newBuilder().setUsername(name);
		user.location = at(north);
		server.users.put(name, user);
		return user;
	}

	private StubServer.Room room(String title, double north, boolean face2face) {
		StubServer.Room room = new StubServer.Room();
		room.room = VelletoRoom.Room.newBuilder().setUid(server.newId()).setTitle(title).setFace2Face(face2face)
				.setCreator(UserProfile.newBuilder().setUsername("creator")).setCoordinates(at(north)).setCreated(StubServer.now());
		server.rooms.put(room.room.getUid(), room);
		return room;
	}

	private StubServer.Room meeting(String title, double north, StubServer.User creator, long startsIn, String... participants) {
		StubServer.Room meeting = room(title, north, false);
		meeting.room.setMeeting(true).setCreator(creator.profile).setStartTime(StubServer.now() + startsIn)
				.setEndTime(StubServer.now() + startsIn + 2 * HOUR);
		for (String participant : participants) {
			meeting.participants.add(participant);
		}
		return meeting;
	}

	private void post(StubServer.User author, String text, double north) {
		StubServer.StreamThread thread = new StubServer.StreamThread();
		thread.message = VelletoMessage.Message.newBuilder().setUid(server.newId()).setText(text)
				.setUsername(author.profile.getUsername()).setTime(StubServer.now());
		thread.location = at(north);
		server.threads.put(thread.message.getUid(), thread);
	}

	/** Opens a tab and returns its screen. */
	private Activity tab(int index) throws Exception {
		ActivityTabs tabs = (ActivityTabs) host.current;
		tabs.getTabHost().setCurrentTab(index);
		host.step();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private void clickSort(Activity meetings, int title) {
		ViewGroup sorts = (ViewGroup) meetings.findViewById(R.id.sort_layout);
		for (int i = 0; i < sorts.getChildCount(); i++) {
			if (((TextView) sorts.getChildAt(i)).getText().equals(meetings.getString(title))) {
				sorts.getChildAt(i).performClick();
			}
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a tab's list, or of the profile's meetings. */
	private static List<Item> items(Activity activity) {
		View gallery = activity.findViewById(R.id.gallery);
		return gallery != null ? ((ColumnGallery) gallery).getColumnByRadius(1).items
				: ((FlingView) ((ViewGroup) activity.findViewById(R.id.profile_tab_content_layout)).getChildAt(0)).column.items;
	}

	/** What the rows show first: room titles, message texts or user names. */
	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (Item item : items(activity)) {
			Object data = item.getData();
			titles.add(data instanceof Room ? ((Room) data).getTitle() : data instanceof Message ? ((Message) data).text
					: ((Profile) data)._username);
		}
		return titles;
	}
}
