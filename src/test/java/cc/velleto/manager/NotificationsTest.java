package cc.velleto.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivityMessageView;
import cc.velleto.activities.ActivityNotices;
import cc.velleto.activities.ActivityNotificationScreen;
import cc.velleto.activities.ActivitySplashScreen;
import cc.velleto.activities.ActivityTabs;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.Client;
import cc.velleto.stub.StubServer;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Notifications pushed or kept for the user, counted, in the status bar, listed, opened; notification types. */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

	private static String signIn(AppHost host) throws Exception {
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		return Account.getInstance().getAnonymousProfile()._username;
	}

	private static Client.StreamUserWasMentionedNotification mention(String username) {
		UserProfile author = UserProfile.newBuilder().setUsername("author").build();
		VelletoMessage.Message message = VelletoMessage.Message.newBuilder().setUid(ByteString.copyFromUtf8("m1"))
				.setUsername("author").setText("hi @" + username).addMentionedUsers(username).build();
		return Client.StreamUserWasMentionedNotification.newBuilder().setThreadId(ByteString.copyFromUtf8("m1"))
				.setMessage(message).setUser(author).build();
	}

	@Test
	public void aPushIsCountedShownListedAndOpensItsScreen() throws Exception {
		final StubServer server = AppHost.server();
		final AppHost host = new AppHost();
		host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityTabs && ServerConnectionManager.getInstance().isLoggedId(), 20000));
		String username = Account.getInstance().getAnonymousProfile()._username;
		final NotificationManager notifications = NotificationManager.getInstance(host.app);

		server.push(username, "Stream", "userWasMentioned", mention(username));
		final android.app.NotificationManager bar = (android.app.NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(() -> notifications.getNotifications().size() == 1 && shadowOf(bar).getAllNotifications().size() == 1, 10000));
		final TextView counter = (TextView) ((ActivityTabs) host.current).getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.counter_text_view);
		assertTrue(host.runUntil(() -> "1".equals(counter.getText().toString()), 5000));

		// the status-bar entry opens the list, which clears the count and the entry
		Notification entry = shadowOf(bar).getAllNotifications().get(0);
		Intent open = shadowOf(entry.contentIntent).getSavedIntent();
		ActivityNotificationScreen screen = host.start(ActivityNotificationScreen.class, open);
		assertEquals(0, notifications.getNotifications().size());
		assertEquals(0, shadowOf(bar).getAllNotifications().size());

		View list = ((cc.velleto.ui.ColumnGallery) screen.findViewById(R.id.gallery)).getFlingViewByRadius(1);
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertEquals(ActivityMessageView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationsKeptWhileOfflineArriveAtTheNextSignIn() throws Exception {
		final StubServer server = AppHost.server();
		final AppHost host = new AppHost();
		final String username = signIn(host);
		ServerConnectionManager.getInstance().sendDisconnectIntent(host.app);
		assertTrue(host.runUntil(() -> server.sessionOf(username) == null, 5000));
		server.users.get(username).notifications.add(Client.Notification.newBuilder().setStreamUserWasMentioned(mention(username)).build());

		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		assertTrue(host.runUntil(() -> NotificationManager.getInstance(host.app).getNotifications().size() == 1, 20000));
		assertTrue(server.users.get(username).notifications.isEmpty());
	}

	@Test
	public void aWantSwitchReachesTheAccount() throws Exception {
		final StubServer server = AppHost.server();
		final AppHost host = new AppHost();
		final String username = signIn(host);
		ActivityNotices notices = host.start(ActivityNotices.class, ActivityNotices.getIntent(host.app));
		notices.findViewById(R.id.club_button).performClick();
		assertTrue(host.runUntil(() -> server.users.get(username).account.lookingFor.contains(UserProfile.Interests.HANGOUT), 10000));
	}
}
