package cc.velleto.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivitySocial;
import cc.velleto.activities.social.VkAuthActivity;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.sharers.VkShare;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import social.SocialServer;

/** Connect social networks and choose what to share. */
@RunWith(AppTestRunner.class)
public class SocialNetworksTest {

	private SocialServer social;

	@Before
	public void standIn() throws Exception {
		social = SocialServer.start();
	}

	@After
	public void stopStandIn() {
		social.stop();
	}

	@Test
	public void vkFacebookAndTwitterAreConnectedThroughTheirSignInAndShownOn() throws Exception {
		AppHost.server();
		final AppHost host = new AppHost();
		ActivitySocial settings = host.start(ActivitySocial.class, new Intent(host.app, ActivitySocial.class));
		for (int row : new int[] { R.id.vk_button, R.id.facebook_button, R.id.twitter_button }) {
			settings.findViewById(row).performClick();
			host.step(); // the sign-in screen opens; Twitter's signs in at once
			final Activity signIn = host.current;
			if (signIn != settings)
				assertTrue(host.runUntil(() -> SocialWeb.browse(signIn), 2000));
			assertTrue(host.runUntil(() -> host.current == settings, 5000));
		}
		VelletoPreferences prefs = VelletoPreferences.getInstance();
		assertTrue(social.vk.tokens.contains(prefs.getVkToken()));
		assertTrue(social.facebook.tokens.contains(prefs.getFacebookToken()));
		assertTrue(prefs.getTwitterAccessToken().length() > 0);
		for (int row : new int[] { R.id.vk_button, R.id.facebook_button, R.id.twitter_button, R.id.vk_wall_share_button,
				R.id.facebook_meeting_share_button, R.id.twitter_simple_share_button }) {
			SelectableButtonRow shown = (SelectableButtonRow) settings.findViewById(row);
			assertEquals(View.VISIBLE, shown.getVisibility());
		}
		assertTrue(((SelectableButtonRow) settings.findViewById(R.id.vk_button)).isChecked());
		// signing in joins the app's VK page and tells Facebook friends
		assertTrue(host.runUntil(() -> social.vk.posts.size() > 0 && social.facebook.posts.size() > 0, 5000));
		assertEquals("groups.join", social.vk.posts.get(0).get("method"));
		Map<String, String> told = social.facebook.posts.get(0);
		assertEquals(settings.getString(R.string.vk_share_connected_message), told.get("message"));

		// turned off, a network's share options go
		settings.findViewById(R.id.vk_button).performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.vk_wall_share_button).getVisibility());
		assertTrue(!prefs.isVkSend());
	}

	@Test
	public void aRefusedVkSignInShowsTheErrorAndItsCancelEndsTheScreen() throws Exception {
		Activity signIn = Robolectric.buildActivity(VkAuthActivity.class).setup().get();
		SocialWeb.arrive(signIn, "http://api.vkontakte.ru/blank.html#error=access_denied&error_description=denied");
		// the page's spinner is hidden again once the page has loaded; the error stays
		AlertDialog error = null;
		for (Dialog shown : ShadowDialog.getShownDialogs())
			error = shown.isShowing() ? (AlertDialog) shown : error;
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
	}

	@Test
	public void aVkTokenThatDoesNotExpireKeepsVkConnected() throws Exception {
		Activity signIn = Robolectric.buildActivity(VkAuthActivity.class).setup().get();
		SocialWeb.arrive(signIn, "http://api.vkontakte.ru/blank.html#access_token=abc&expires_in=0&user_id=1");
		assertTrue(signIn.isFinishing());
		assertTrue(new VkShare(signIn).isAuthorized());
	}
}
