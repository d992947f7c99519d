package cc.velleto.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.velleto.AppTestRunner;
import cc.velleto.VelletoApplication;
import cc.velleto.manager.ManagerFactory;
import cc.velleto.models.Group;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.ThreadCacheTime;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.notifications.FollowingUserAppearedNotification;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.requests.Client;

import com.google.protobuf.ByteString;

/** A fresh velleto.db takes what each storage writes and gives it back. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

	@Test
	public void freshDatabaseGivesBackWhatEachStorageWrote() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Field factory = VelletoApplication.class.getDeclaredField("managerFactory");
		factory.setAccessible(true);
		factory.set(null, new ManagerFactory(app));

		Profile anna = new Profile("anna", "anna", UserProfile.Sex.FEMALE, "http://img/anna", "hi");
		Profile bob = new Profile("bob", "bob", null, null, null);
		UserStorage.saveProfileList(new ArrayList<Profile>(Arrays.asList(bob, anna)));
		assertEquals("[anna anna FEMALE http://img/anna hi, bob bob null null null]", show(UserStorage.getProfileList()));
		UserStorage.addFriend(bob);
		assertEquals("[bob bob null null null]", show(UserStorage.getFriendList()));
		UserStorage.setUserFollow("anna");
		assertTrue(UserStorage.isUserFollow("anna"));
		UserStorage.removeUserFollow("anna");
		assertFalse(UserStorage.isUserFollow("anna"));

		ByteString meeting = ByteString.copyFrom(new byte[]{0, (byte) 0xff, 10});
		GroupStorage.addMeetingEvent(meeting, 42);
		assertEquals(42, GroupStorage.getEventId(meeting));
		GroupStorage.addGroup(new Group(7, "title", "text", "pic"));
		assertEquals(7, GroupStorage.getGroupList().get(0).getId());

		ThreadCacheTime times = new ThreadCacheTime();
		times.last_message_time = 5;
		ThreadCacheStorage.add("thread", times);
		assertEquals(5, ThreadCacheStorage.load().get("thread").last_message_time);

		CacheStorage.setContactCacheSend("c1", true, 2);
		assertEquals("{c1=true}", CacheStorage.getContactCacheSend(2).toString());
		assertEquals("{c1=false}", CacheStorage.getContactCacheSend(1).toString());

		// nothing writes the message cache yet; its rows are read back by column index
		Message message = new Message();
		message.text = "hello";
		message.time = 1700000000000L;
		message.username = "anna";
		message.uid = meeting;
		message.instagram = true;
		SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
		db.insert("message_cache", null, message.getSchema());
		db.insert("profile_cache", null, anna.getSchema());
		Message cached = CacheStorage.getCacheMessages().get(0);
		assertEquals("hello 1700000000000 true hi", cached.text + " " + cached.time + " " + cached.instagram + " " + cached.profile._status);
		assertEquals(meeting, cached.uid);

		FollowingUserAppearedNotification note = new FollowingUserAppearedNotification(
				Client.FollowingUserAppearedNotification.newBuilder().setUser(UserProfile.newBuilder().setUsername("anna")).build());
		note.setService("Users");
		note.setMethod("followingUserAppeared");
		note.setTimestamp(1700000000000L);
		NotificationStorage.addNotification(note);
		AbstractNotification stored = NotificationStorage.getNotifications().get(0);
		assertEquals(1700000000000L, stored.getTimestamp());
		NotificationStorage.removeNotification(stored);
		assertEquals(0, NotificationStorage.getNotifications().size());
	}

	private static String show(ArrayList<Profile> profiles) {
		ArrayList<String> shown = new ArrayList<String>();
		for (Profile p : profiles) shown.add(p._id + " " + p._username + " " + p.sex + " " + p._avatar + " " + p._status);
		return shown.toString();
	}
}
