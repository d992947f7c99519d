package cc.velleto.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivityMessageSocial;
import cc.velleto.activities.social.InstagramAuthActivity;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Message;
import cc.velleto.service.SocialService;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.sharers.InstagramShare;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import social.SocialServer;

/** The Instagram parts of the chat and message screens: photos nearby, a comment, a follow. */
@RunWith(AppTestRunner.class)
public class InstagramTest {

	private SocialServer social;

	@Before
	public void standIn() throws Exception {
		social = SocialServer.start();
	}

	@After
	public void stopStandIn() {
		social.stop();
	}

	private static Map<String, String> photo(String id, String lat, String lng) {
		return SocialServer.map("id", id, "lat", lat, "lng", lng, "user_id", "u-" + id, "username", "ivan", "caption", "Sunset",
				"created_time", "1700000000", "image", "https://s3.example/" + id + ".jpg", "place", "Park");
	}

	@Test
	public void nearbyPhotosAreListedThenOneIsCommentedAndItsAuthorFollowed() throws Exception {
		AppHost.server();
		final AppHost host = new AppHost();
		social.media.add(photo("m1", "55.751", "37.62"));
		social.media.add(photo("m2", "48.85", "2.35"));

		final Activity signIn = Robolectric.buildActivity(InstagramAuthActivity.class).setup().get();
		SocialWeb.browse(signIn);
		assertTrue(signIn.isFinishing());
		assertTrue(social.instagram.tokens.contains(VelletoPreferences.getInstance().getInstagramAccessToken()));

		final Parcelable[][] found = new Parcelable[1][];
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				found[0] = intent.getParcelableArrayExtra("velleto.message.list");
			}
		}, new IntentFilter("getInstagramRoomChat"));
		RoomManager.getInstance().getInstagrammRoomChat(host.app);
		assertTrue(host.runUntil(() -> found[0] != null, 10000));
		assertEquals(1, found[0].length);
		assertEquals("m1", ((Message) found[0][0]).instagram_id);

		// the photo's "comment" action, as the image screen starts it
		InstagramShare.message = "m1";
		Activity compose = Robolectric.buildActivity(ActivityMessageSocial.class, ActivityMessageSocial.getIntent(host.app)
				.putExtra("velleto.message.social.sharer", "velleto.message.social.sharer.instagram")).setup().get();
		compose.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> social.instagram.posts.size() > 0, 5000));
		Map<String, String> comment = social.instagram.posts.get(0);
		assertEquals("m1", comment.get("owner"));
		assertTrue(comment.get("text").endsWith(compose.getString(R.string.from_velleto)));

		SocialService.followInstagramUser(host.app, "u-m1");
		assertTrue(host.runUntil(() -> social.instagram.posts.size() > 1, 5000));
		assertEquals("follow", social.instagram.posts.get(1).get("method"));
		assertEquals("u-m1", social.instagram.posts.get(1).get("owner"));
	}
}
