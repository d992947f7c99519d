package cc.velleto.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivityContactList;
import cc.velleto.models.ContactsItem;
import cc.velleto.models.SharedObject;
import cc.velleto.utils.VelletoPreferences;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import social.SocialServer;

/** Invite friends from the contacts and the social networks, with the promo code. */
@RunWith(AppTestRunner.class)
public class InviteTest {

	private SocialServer social;
	private AppHost host;
	private ActivityContactList contacts;
	private ListView list;

	@Before
	public void standIn() throws Exception {
		social = SocialServer.start();
		AppHost.server();
		host = new AppHost();
	}

	@After
	public void stopStandIn() {
		social.stop();
	}

	/** Opens the contact list as the settings screen does: an invite to the app with the promo code. */
	private void openContacts(Object[]... phoneBook) throws Exception {
		openContacts(SharedObject.createInviteObject("Join me in Velleto, promo code ABC123"), phoneBook);
	}

	/** Opens the contact list to invite to the app with this object, the promo code stored. */
	private void openContacts(SharedObject invite, Object[]... phoneBook) throws Exception {
		SocialWeb.PhoneBook.install(phoneBook);
		VelletoPreferences prefs = VelletoPreferences.getInstance(host.app);
		prefs.setPromoCode("ABC123");
		prefs.save();
		Intent intent = ActivityContactList.getIntent(host.app).putExtra("velleto.invite.type", ActivityContactList.INVITE_FRIENDS_TO_APP)
				.putExtra("velleto.shared_object", invite);
		contacts = host.start(ActivityContactList.class, intent);
		list = (ListView) contacts.findViewById(R.id.contacts_list_view);
	}

	private int row(String name) throws Exception {
		assertTrue(name, host.runUntil(() -> position(name) >= 0, 5000));
		return position(name);
	}

	private int position(String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (((ContactsItem) list.getAdapter().getItem(i)).getProfile()._username.equals(name))
				return i;
		return -1;
	}

	/** Taps the contact, picks the address if it has several, confirms, and returns what was started. */
	private Intent invite(String name, String address) throws Exception {
		list.performItemClick(null, row(name), 0);
		if (address != null) {
			AlertDialog addresses = ShadowAlertDialog.getLatestAlertDialog();
			for (int i = 0; i < addresses.getListView().getCount(); i++)
				if (addresses.getListView().getItemAtPosition(i).equals(address))
					shadowOf(addresses.getListView()).performItemClick(i);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(contacts).getNextStartedActivity();
	}

	@Test
	public void phoneContactsAreInvitedBySmsAndByEmailWithThePromoCode() throws Exception {
		openContacts(new Object[] { 1, "Anna", "phones", "+7 900 111" }, new Object[] { 1, "Anna", "phones", "+7 900 222" },
				new Object[] { 2, "Boris", "phones", "+7 900 333" }, new Object[] { 3, "Clara", "emails", "clara@mail.example" });

		Intent sms = invite("Anna", "+7 900 222");
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("+7 900 222", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").contains("ABC123"));
		sms = invite("Boris", null);
		assertEquals("+7 900 333", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").contains("ABC123"));

		Intent email = invite("Clara", null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "clara@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("ABC123"));
	}

	/** Signs in through the network's button of the list, then comes back to the list. */
	private void connect(int button) throws Exception {
		contacts.findViewById(button).performClick();
		host.step(); // the sign-in screen opens; Twitter's signs in at once
		final Activity signIn = host.current;
		if (signIn != contacts)
			assertTrue(host.runUntil(() -> SocialWeb.browse(signIn), 5000));
		assertTrue(host.runUntil(() -> host.current == contacts, 5000));
	}

	@Test
	public void vkAndTwitterFriendsAreLoadedIntoTheListAndInvited() throws Exception {
		social.vk.friend("id", "501", "name", "Vera Petrova", "sex", "1", "photo", "");
		social.twitter.friend("id", "602", "name", "Tim");
		openContacts();
		connect(R.id.vk_invite_btn);
		connect(R.id.twitter_invite_btn);
		row("Vera Petrova");
		row("Tim");
		assertEquals(View.GONE, contacts.findViewById(R.id.vk_invite_btn).getVisibility());

		invite("Vera Petrova", null);
		assertTrue(host.runUntil(() -> social.vk.posts.size() > 1, 5000));
		Map<String, String> wall = social.vk.posts.get(1);
		assertEquals("wall.post", wall.get("method"));
		assertEquals("501", wall.get("owner"));
		assertTrue(wall.toString(), wall.get("message").contains("ABC123"));
		assertTrue(((ContactsItem) list.getAdapter().getItem(row("Vera Petrova"))).isInvited());

		invite("Tim", null);
		assertTrue(host.runUntil(() -> social.twitter.posts.size() > 0, 5000));
		assertEquals("602", social.twitter.posts.get(0).get("owner"));
		assertTrue(social.twitter.posts.get(0).get("text").contains("ABC123"));
	}

	@Test
	public void aFacebookFriendIsInvitedOnTheFriendsOwnWall() throws Exception {
		social.facebook.friend("id", "701", "name", "Fay");
		// as the profile tab's invite button opens the list
		openContacts(SharedObject.createInviteToAppObject());
		connect(R.id.fb_invite_btn);
		invite("Fay", null);
		assertTrue(host.runUntil(() -> social.facebook.posts.stream().anyMatch(post -> post.get("owner").equals("701")), 5000));
	}

	@Test
	public void gmailContactsAreLoadedAfterTheGoogleSignIn() throws Exception {
		social.google.friend("id", "g1", "name", "Gleb", "email", "gleb@mail.example");
		openContacts();
		connect(R.id.gmail_invite_btn);
		Intent email = invite("Gleb", null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "gleb@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
