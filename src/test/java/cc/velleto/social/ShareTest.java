package cc.velleto.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivityMessageSocial;
import cc.velleto.activities.ActivitySocial;
import cc.velleto.lazylist.FileCache;
import cc.velleto.manager.SocialManager;
import cc.velleto.models.Message;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.service.SocialService;
import cc.velleto.utils.VelletoPreferences;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import social.SocialServer;

/** Share to a social network, choosing a group or the wall. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	private SocialServer social;
	private AppHost host;
	private Activity screen;

	@Before
	public void standIn() throws Exception {
		social = SocialServer.start();
		AppHost.server();
		host = new AppHost();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopStandIn() {
		social.stop();
	}

	private static Room meeting() {
		Room meeting = new Room();
		meeting.setMeeting(true);
		meeting.setTitle("Picnic");
		meeting.setDescription("Bring a ball");
		meeting.setStartTime(1800000000000000L);
		meeting.setLat(55.75f);
		meeting.setLon(37.62f);
		meeting.setImage("https://s3.example/meeting.jpg");
		return meeting;
	}

	/** Picks the item of the dialog shown last that reads as given. */
	private void choose(String item) throws Exception {
		assertTrue(host.runUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && dialog.getListView() != null && dialog.getListView().getCount() > 0
					&& indexOf(dialog, item) >= 0;
		}, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog.getListView()).performItemClick(indexOf(dialog, item));
	}

	private static int indexOf(AlertDialog dialog, String item) {
		for (int i = 0; i < dialog.getListView().getCount(); i++)
			if (String.valueOf(dialog.getListView().getItemAtPosition(i)).equals(item))
				return i;
		return -1;
	}

	@Test
	public void aMeetingIsSharedToAVkGroupAndToTheFacebookWall() throws Exception {
		VelletoPreferences prefs = VelletoPreferences.getInstance(screen);
		social.vk.tokens.add("vk-token");
		social.vk.groups.put("77", "Picnic lovers");
		social.facebook.tokens.add("fb-token");
		prefs.setVkToken("vk-token");
		prefs.setVkExpires(0);
		prefs.setFacebookToken("fb-token");
		prefs.save();
		String when = new SimpleDateFormat(screen.getString(R.string.meeting_socail_invite_date_format)).format(new Date(1800000000000L));

		SocialManager.getInstance().createShareDialog(screen, SharedObject.create(meeting()));
		choose("VKontakte");
		choose("В группу");
		choose("Picnic lovers");
		Activity compose = Robolectric.buildActivity(ActivityMessageSocial.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		compose.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> social.vk.posts.size() > 0, 5000));
		Map<String, String> post = social.vk.posts.get(0);
		assertEquals("-77", post.get("owner"));
		assertTrue(post.get("message"), post.get("message").contains("Picnic") && post.get("message").contains(when));

		SocialManager.getInstance().createShareDialog(screen, SharedObject.create(meeting()));
		choose("Facebook");
		assertTrue(host.runUntil(() -> social.facebook.posts.size() > 0, 5000));
		post = social.facebook.posts.get(0);
		assertEquals("1", post.get("owner"));
		assertTrue(post.get("message"), post.get("message").contains("Picnic") && post.get("message").contains(when));
		assertEquals("Bring a ball", post.get("description"));
	}

	@Test
	public void aShareWithNoNetworkConnectedAsksToConnectFirst() throws Exception {
		SocialManager.getInstance().createShareDialog(screen, SharedObject.create(meeting()));
		assertEquals(ActivitySocial.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void albumPhotosAreUploadedToAVkAlbumAndOnlyTheUploadedOnesAttached() throws Exception {
		VelletoPreferences prefs = VelletoPreferences.getInstance(screen);
		social.vk.tokens.add("vk-token");
		prefs.setVkToken("vk-token");
		prefs.setVkExpires(0);
		prefs.save();
		ArrayList<Message> photos = new ArrayList<Message>();
		for (String image : new String[] { "https://s3.example/kept.jpg", "https://nowhere.example/lost.jpg" }) {
			Message photo = new Message();
			photo.image = image;
			photos.add(photo);
		}
		// the first photo is in the app's image cache already, the second can't be fetched
		try (FileOutputStream kept = new FileOutputStream(new FileCache(screen).getFile(photos.get(0).image))) {
			kept.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		SocialService.startShare(screen, SharedObject.create(meeting(), photos), "velleto.message.social.sharer.vkontakte");
		assertTrue(host.runUntil(() -> social.vk.posts.size() > 0 && social.vk.posts.get(social.vk.posts.size() - 1).get("method").equals("wall.post"), 20000));
		Map<String, String> saved = social.vk.posts.get(1);
		assertEquals("photos.save", saved.get("method"));
		assertEquals(3, social.vk.posts.size());
		assertEquals("photo1_" + saved.get("photos_list"), social.vk.posts.get(2).get("attachments"));
	}
}
