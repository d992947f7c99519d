package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.adapters.ParticipiantsPageAdapter;
import cc.velleto.manager.RoomManager;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.Message;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.stub.Peer;
import cc.velleto.stub.StubServer;
import cc.velleto.ui.dialogs.InvintationDialog;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create or edit a room, enter a password room, chat, invitations, prolong a room. */
@RunWith(AppTestRunner.class)
public class RoomsTest {

	private static final long HOUR = 3600L * 1000 * 1000;

	/** The app started and signed in, its active profile a real user of this name. */
	private static AppHost signedIn(StubServer server, String name, float balance) throws Exception {
		AppHost host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		synchronized (server) {
			StubServer.Account account = server.accounts.get(ByteString.copyFrom(VelletoPreferences.getInstance().getAccountId()));
			Peer.addUser(server, account, name);
			account.balance = balance;
		}
		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		assertTrue(host.runUntil(() -> name.equals(Account.getInstance().getActiveUserProfile()._username), 20000));
		return host;
	}

	private static StubServer.Room created(Peer peer, String title, String password) throws Exception {
		VelletoRoom.Room room = ((Rooms.CreateRoomResponse) peer.call("Rooms", "createRoom", Rooms.CreateRoomRequest.newBuilder()
				.setRoom(VelletoRoom.Room.newBuilder().setTitle(title).setPassword(password)).build())).getRoom();
		return AppHost.server().rooms.get(room.getUid());
	}

	private static void post(Peer peer, StubServer.Room room, String text) throws Exception {
		peer.call("Rooms", "postMessage", Rooms.RoomsPostMessageRequest.newBuilder().setRoomId(room.room.getUid())
				.setMessage(VelletoMessage.Message.newBuilder().setText(text)).build());
	}

	private static Intent chat(AppHost host, StubServer.Room room, String viewer) {
		return ActivityRoomBubbles.getIntent(host.app).putExtra("velleto.room", Room.createFromMessage(Peer.view(room, viewer)));
	}

	private static void typeInDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_view)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picture dialog's camera chosen: a photo taken, then cropped, as the screen gets them back. */
	static void takePhoto(AppHost host, Activity screen) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		ProfilesTest.picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityCameraCrop, 5000));
		host.current.findViewById(R.id.title_btn_2).performClick();
		assertTrue(host.runUntil(() -> host.current == screen, 5000));
	}

	@Test
	public void aRoomIsCreatedWithAnAvatarAndAPasswordAndPaidFor() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "new_anna", 3);
		ActivityRoomCreate screen = host.start(ActivityRoomCreate.class, ActivityRoomCreate.getIntent(host.app));
		screen.findViewById(R.id.avatar_image).performClick();
		takePhoto(host, screen);
		screen.findViewById(R.id.name_layout).performClick();
		typeInDialog("Book club");
		((CheckBox) screen.findViewById(R.id.password_toggle)).setChecked(true);
		screen.findViewById(R.id.password_layout).performClick();
		typeInDialog("books1");
		screen.findViewById(R.id.title_btn_1).performClick();

		assertTrue(host.runUntil(() -> screen.isFinishing(), 30000));
		StubServer.Room room = null;
		for (StubServer.Room any : server.rooms.values()) {
			if ("Book club".equals(any.room.getTitle())) {
				room = any;
			}
		}
		assertEquals("new_anna", room.room.getCreator().getUsername());
		assertEquals("books1", room.room.getPassword());
		assertTrue(room.room.getSecured());
		assertTrue(room.room.getImage().startsWith("https://"));
		assertEquals(2f, server.users.get("new_anna").account.balance, 0);
	}

	@Test
	public void theCreatorRenamesTheRoomAndGivesItAPassword() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "edit_anna", 0);
		StubServer.Room room = created(new Peer(server, "edit_boris", 1), "Old name", "");
		room.room.setCreator(server.users.get("edit_anna").profile);

		ActivityRoomCreate screen = host.start(ActivityRoomCreate.class, ActivityRoomCreate.getIntent(host.app)
				.putExtra("velleto.room", Room.createFromMessage(Peer.view(room, "edit_anna"))));
		screen.findViewById(R.id.name_layout).performClick();
		typeInDialog("New name");
		((CheckBox) screen.findViewById(R.id.password_toggle)).setChecked(true);
		screen.findViewById(R.id.password_layout).performClick();
		typeInDialog("secret1");
		screen.findViewById(R.id.title_btn_1).performClick();

		assertTrue(host.runUntil(() -> screen.isFinishing(), 20000));
		assertEquals("New name", room.room.getTitle());
		assertTrue(room.room.getSecured());
		assertEquals("secret1", room.room.getPassword());
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneOpensTheChat() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "pw_anna", 0);
		StubServer.Room room = created(new Peer(server, "pw_boris", 1), "Secret", "right1");

		host.start(ActivityRoomBubbles.class, chat(host, room, "pw_anna"));
		assertTrue(host.runUntil(() -> host.current instanceof ActivityRoomPasswordEnter, 5000));
		ActivityRoomPasswordEnter enter = (ActivityRoomPasswordEnter) host.current;
		((EditText) enter.findViewById(R.id.edit_text)).setText("wrong1");
		enter.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && host.app.getString(R.string.error_wrong_room_password)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
		assertFalse(room.members.contains("pw_anna"));

		((EditText) enter.findViewById(R.id.edit_text)).setText("right1");
		enter.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityRoomBubbles && room.members.contains("pw_anna"), 10000));
	}

	@Test
	public void membersReadPostAndLikeEachOthersMessages() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "chat_anna", 0);
		Peer boris = new Peer(server, "chat_boris", 1);
		StubServer.Room room = created(boris, "Chat", "");
		post(boris, room, "hello from boris");

		ActivityRoomBubbles bubbles = host.start(ActivityRoomBubbles.class, chat(host, room, "chat_anna"));
		ListView list = (ListView) bubbles.findViewById(R.id.messages_list);
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 1, 10000));

		((EditText) bubbles.findViewById(R.id.message_text_edit)).setText("hi boris");
		bubbles.findViewById(R.id.send_image_view).performClick();
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
		assertEquals("chat_anna", room.messages.get(1).getUsername());
		assertEquals("hi boris", room.messages.get(1).getText());

		post(boris, room, "how are you?");
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 3, 10000));
		assertEquals("how are you?", ((Message) list.getAdapter().getItem(2)).text);

		// anna likes boris's first message (reply, like, ban, ...); boris likes hers
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		boris.call("Rooms", "likeMessage", Rooms.RoomsLikeMessageRequest.newBuilder().setRoomId(room.room.getUid())
				.setMessageId(room.messages.get(1).getUid()).build());
		assertTrue(host.runUntil(() -> ((Message) list.getAdapter().getItem(0)).likes == 1 && ((Message) list.getAdapter().getItem(1)).likes == 1, 10000));
		assertEquals(1, room.messages.get(0).getLikes());

		// anna bans boris: his messages leave her chat
		list.performItemClick(null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 1, 10000));
		assertEquals("chat_anna", ((Message) list.getAdapter().getItem(0)).username);
	}

	@Test
	public void aPhotoIsPostedToTheRoom() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "photo_anna", 0);
		Peer boris = new Peer(server, "photo_boris", 1);
		StubServer.Room room = created(boris, "Photos", "");
		ActivityRoomBubbles bubbles = host.start(ActivityRoomBubbles.class, chat(host, room, "photo_anna"));
		assertTrue(host.runUntil(() -> room.members.contains("photo_anna"), 10000));

		bubbles.findViewById(R.id.attach_image_view).performClick();
		takePhoto(host, bubbles);
		((EditText) bubbles.findViewById(R.id.message_text_edit)).setText("our table");
		bubbles.findViewById(R.id.send_image_view).performClick();
		assertTrue(host.runUntil(() -> room.messages.size() == 1, 30000));
		assertEquals("our table", room.messages.get(0).getText());
		assertTrue(room.messages.get(0).getImage().startsWith("https://"));
		ListView list = (ListView) bubbles.findViewById(R.id.messages_list);
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 1
				&& ((Message) list.getAdapter().getItem(0)).image.equals(room.messages.get(0).getImage()), 10000));

		// anna opens her photo (reply, photo) and comes back, then likes boris's answer (reply, like, ban)
		post(boris, room, "nice table");
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityMessageImageView, 5000));
		host.current.onBackPressed();
		assertTrue(host.runUntil(() -> host.current == bubbles, 5000));
		list.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(host.runUntil(() -> room.messages.get(1).getLikes() == 1, 10000));
	}

	@Test
	public void aDialogWithAUserIsOpenedFromTheirProfileAndKeepsThePosts() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "f2f_anna", 0);
		Peer boris = new Peer(server, "f2f_boris", 0);

		ActivityRoomBubbles bubbles = host.start(ActivityRoomBubbles.class, ActivityRoomBubbles.getIntent(host.app)
				.putExtra("velleto.profile", cc.velleto.models.Profile.createFromMessage(boris.user.profile.build())));
		assertTrue(host.runUntil(() -> dialogOf(server, "f2f_anna", "f2f_boris") != null, 10000));
		host.runUntil(() -> false, 200);
		((EditText) bubbles.findViewById(R.id.message_text_edit)).setText("private hi");
		bubbles.findViewById(R.id.send_image_view).performClick();
		StubServer.Room dialog = dialogOf(server, "f2f_anna", "f2f_boris");
		assertTrue(host.runUntil(() -> dialog.messages.size() == 1, 10000));
		assertEquals("private hi", dialog.messages.get(0).getText());
	}

	@Test
	public void aMeetingChatShowsItsParticipants() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "meet_anna", 0);
		Peer boris = new Peer(server, "meet_boris", 1);
		StubServer.Room meeting = created(boris, "Picnic", "");
		meeting.room.setMeeting(true);
		meeting.participants.add("meet_boris");
		meeting.participants.add("meet_anna");
		post(boris, meeting, "bring a ball");

		ActivityRoomBubbles bubbles = host.start(ActivityRoomBubbles.class, chat(host, meeting, "meet_anna"));
		ViewPager pager = (ViewPager) bubbles.findViewById(R.id.participiants_list_pager);
		assertTrue(host.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
		ViewGroup page = (ViewGroup) ((ParticipiantsPageAdapter) pager.getAdapter()).getItem(0);
		assertEquals(2, page.getChildCount());
		assertEquals("meet_boris", ((cc.velleto.models.Profile) page.getChildAt(0).getTag())._username);
		assertTrue(host.runUntil(() -> ((ListView) bubbles.findViewById(R.id.messages_list)).getAdapter().getCount() == 1, 10000));
	}

	private static StubServer.Room dialogOf(StubServer server, String a, String b) {
		synchronized (server) {
			for (StubServer.Room room : server.rooms.values()) {
				if (room.room.getFace2Face() && room.members.contains(a) && room.members.contains(b)) {
					return room;
				}
			}
			return null;
		}
	}

	@Test
	public void olderMessagesLoadAboveWhenTheChatIsScrolledToItsTop() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "page_anna", 0);
		Peer boris = new Peer(server, "page_boris", 1);
		StubServer.Room room = created(boris, "Long", "");
		for (int i = 0; i < 25; i++) {
			post(boris, room, "m" + i);
		}

		ActivityRoomBubbles bubbles = host.start(ActivityRoomBubbles.class, chat(host, room, "page_anna"));
		ListView list = (ListView) bubbles.findViewById(R.id.messages_list);
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() >= 20, 10000));
		assertEquals("m24", ((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).text);
		list.setSelection(0);
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 25, 10000));
		assertEquals("m0", ((Message) list.getAdapter().getItem(0)).text);
		assertEquals("m5", ((Message) list.getAdapter().getItem(5)).text);
	}

	@Test
	public void anInvitationIsDeliveredAcceptedAndAnswered() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "inv_anna", 0);
		Peer boris = new Peer(server, "inv_boris", 2);
		StubServer.Room party = created(boris, "Party", "");
		StubServer.Room mine = created(boris, "Mine", "");
		mine.room.setCreator(server.users.get("inv_anna").profile);
		mine.members.add("inv_anna");

		host.start(ActivityRoomBubbles.class, chat(host, mine, "inv_anna"));
		boris.call("Rooms", "inviteToRoom", Rooms.InviteToRoomRequest.newBuilder().setUsername("inv_anna")
				.setRoomId(party.room.getUid()).build());
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof InvintationDialog, 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.accept_invintation_button).performClick();
		assertTrue(host.runUntil(() -> party.members.contains("inv_anna"), 10000));

		// anna invites boris to her room; his answer reaches her chat
		RoomManager.getInstance().inviteToRoom(host.current, "inv_boris", false, mine.room.getUid());
		assertTrue(host.runUntil(() -> !boris.user.notifications.isEmpty(), 10000));
		Client.DeliverInvitationNotification invitation = boris.user.notifications.get(0).getRoomsDeliverInvitation();
		assertEquals("inv_anna", invitation.getInviter().getUsername());
		boris.call("Rooms", "acceptInvitation", Rooms.RoomAcceptInvitationRequest.newBuilder()
				.setInvitationId(invitation.getInvitationId()).build());
		assertTrue(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("inv_boris"), 10000));
		assertTrue(mine.members.contains("inv_boris"));
	}

	@Test
	public void prolongingARoomChargesTheBalanceAndMovesItsExpiry() throws Exception {
		StubServer server = AppHost.server();
		AppHost host = signedIn(server, "pay_anna", 3);
		StubServer.Room room = created(new Peer(server, "pay_boris", 1), "Paid", "");
		room.room.setCreator(server.users.get("pay_anna").profile);
		room.members.add("pay_anna");
		long expiration = room.room.getExpiration();

		ActivityRoomBubbles bubbles = host.start(ActivityRoomBubbles.class, chat(host, room, "pay_anna"));
		// 7 days cost more than the balance: refused, and the chat's room keeps its expiry
		shadowOf(bubbles).clickMenuItem(R.id.buy_button);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityRoomPay, 5000));
		host.current.findViewById(R.id.prolong_item_selector).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.current.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> host.current == bubbles && ShadowAlertDialog.getLatestAlertDialog() != null && host.app
				.getString(R.string.error_not_enough_money).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10000));
		// then the 1-day offer, which the balance covers
		shadowOf(bubbles).clickMenuItem(R.id.buy_button);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityRoomPay, 5000));
		host.current.findViewById(R.id.title_btn_1).performClick();
		// the stand-in charges (and tells the app the balance) before it moves the expiry
		assertTrue(host.runUntil(() -> Account.getInstance().getBalance() == 2 && room.room.getExpiration() == expiration + 24 * HOUR, 10000));
		assertEquals(2f, server.users.get("pay_anna").account.balance, 0);
		// the chat's room now ends a day later, as the pay screen opened again shows
		assertTrue(host.runUntil(() -> answered(host) && host.current == bubbles, 10000));
		shadowOf(Looper.getMainLooper()).idle(); // the answer reaches the chat
		shadowOf(bubbles).clickMenuItem(R.id.buy_button);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityRoomPay, 5000));
		assertEquals(new SimpleDateFormat("HH:mm dd.MM.yyyy").format(new Date((expiration + 24 * HOUR) / 1000)),
				((TextView) host.current.findViewById(R.id.room_closed_at)).getText().toString());
	}

	/** Whether the app heard an editRoom answer without an error. */
	private static boolean answered(AppHost host) {
		return shadowOf(host.app).getBroadcastIntents().stream().anyMatch(answer -> "editRoom".equals(answer.getAction())
				&& !answer.hasExtra("velleto.error.code"));
	}
}
