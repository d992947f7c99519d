package cc.velleto.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivityMessageImageView;
import cc.velleto.activities.ActivityMessageSocial;
import cc.velleto.activities.social.InstagramAuthActivity;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.StreamManager;
import cc.velleto.models.Message;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.service.SocialService;
import cc.velleto.utils.VelletoPreferences;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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

	/** The photos nearby, as the app's Instagram chat asks for them. */
	private static Parcelable[] nearby(AppHost host) throws Exception {
		final Parcelable[][] found = new Parcelable[1][];
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				found[0] = intent.getParcelableArrayExtra("velleto.message.list");
			}
		}, new IntentFilter("getInstagramRoomChat"));
		RoomManager.getInstance().getInstagrammRoomChat(host.app);
		assertTrue(host.runUntil(() -> found[0] != null, 10000));
		return found[0];
	}

	@Test
	public void aNearbyPhotoWithoutAPlaceIsListedWithTheOthers() throws Exception {
		AppHost.server();
		final AppHost host = new AppHost();
		Map<String, String> unplaced = photo("m3", "55.751", "37.62");
		unplaced.remove("place");
		social.media.add(photo("m1", "55.751", "37.62"));
		social.media.add(unplaced);
		Parcelable[] found = nearby(host);
		assertEquals(2, found.length);
		assertEquals("Park", ((Message) found[0]).getLocation());
		assertEquals("", ((Message) found[1]).getLocation());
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

		final Parcelable[][] found = { nearby(host) };
		assertEquals(1, found[0].length);
		assertEquals("m1", ((Message) found[0][0]).instagram_id);

		// the photo as the server hands on an Instagram message: its screen offers the Instagram actions
		Message fromServer = Message.createFromMessage(VelletoMessage.Message.newBuilder().setText("Sunset").setUsername("ivan")
				.setImage("https://s3.example/m1.jpg").setInstagramId("m1").setInstagram(true).build());
		fromServer.profile = ((Message) found[0][0]).profile;
		Activity photoScreen = host.start(ActivityMessageImageView.class, ActivityMessageImageView.getIntent(host.app)
				.putExtra("velleto.message", fromServer).putExtra("velleto.message.sender", StreamManager.class.getName()));
		// the header's menu button answers again once the photo's download has ended
		assertTrue(host.runUntil(() -> photoScreen.findViewById(R.id.title_btn_1).hasOnClickListeners(), 10000));
		photoScreen.findViewById(R.id.title_btn_1).performClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, actions.getListView().getAdapter().getCount());
		shadowOf(actions.getListView()).performItemClick(1);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityMessageSocial, 5000));
		final Activity compose = host.current;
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
