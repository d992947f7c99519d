package cc.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import static org.robolectric.Shadows.shadowOf;

import cc.velleto.activities.ActivitySplashScreen;
import cc.velleto.activities.ActivityTabs;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.ui.Account;
import cc.velleto.stub.StubServer;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start (connect, anonymous sign-in, tabs) and the location kept current. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void newDeviceSignsUpAnonymouslyThenSignsInToTheSameAccount() throws Exception {
		StubServer server = AppHost.server();
		int before = server.calls().size();
		final AppHost host = new AppHost();
		host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityTabs && ServerConnectionManager.getInstance().isLoggedId(), 20000));
		List<String> calls = server.calls().subList(before, server.calls().size());
		assertEquals("Auth.restoreAccount", calls.get(0));
		assertEquals("Auth.register", calls.get(1));
		assertEquals("Auth.auth", calls.get(2));
		ByteString account = ByteString.copyFrom(VelletoPreferences.getInstance().getAccountId());
		assertEquals(server.accounts.get(account).anonymous, Account.getInstance().getAnonymousProfile()._username);

		// the same device again: it signs in to the account it has, without a new one
		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		int accounts = server.accounts.size();
		int seen = server.calls().size();
		assertTrue(host.runUntil(() -> server.calls().subList(seen, server.calls().size()).contains("Auth.auth"), 20000));
		assertFalse(server.calls().subList(seen, server.calls().size()).contains("Auth.register"));
		assertEquals(accounts, server.accounts.size());
	}

	@Test
	public void aLocationFixReachesTheServer() throws Exception {
		final StubServer server = AppHost.server();
		final AppHost host = new AppHost();
		final ActivitySplashScreen splash = host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		shadowOf(splash).getNextStartedActivity();
		final StubServer.User user = server.users.get(Account.getInstance().getAnonymousProfile()._username);

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE);
		assertTrue(host.runUntil(() -> {
			shadowOf(locations).simulateLocation(fix);
			return user.location != null && Math.abs(user.location.getLatitude() - 48.85f) < 0.001;
		}, 60000));
	}

	@Test
	public void withoutTheServerTheAppStartsSignedOut() throws Exception {
		AppHost.stopServer();
		try {
			final AppHost host = new AppHost();
			host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN));
			assertTrue(host.runUntil(() -> host.current instanceof ActivityTabs, 20000));
			assertFalse(ServerConnectionManager.getInstance().isLoggedId());
			assertFalse(ServerConnectionManager.getInstance().getClient().isConnected());
		} finally {
			AppHost.server();
		}
	}
}
