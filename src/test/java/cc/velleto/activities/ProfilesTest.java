package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.SubSettingsProfileUI;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.storage.UserStorage;
import cc.velleto.stub.StubServer;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign up with a photo; edit, delete, restore and switch a profile; another user's profile; the
 * friends and banned lists; crop a picture.
 */
@RunWith(AppTestRunner.class)
public class ProfilesTest {

	private static int names = 0;
	private StubServer server;
	private AppHost host;

	/** The app started (its service signs in anonymously), with no screen open yet. */
	@Before
	public void signIn() throws Exception {
		server = AppHost.server();
		host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
	}

	/** A picture of 300x200: a red, a green and a blue band, the green one 200 wide in the middle. */
	static File picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, x < 50 ? 0xFF0000 : x < 250 ? 0x00FF00 : 0x0000FF);
			}
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	private static String name(String prefix) {
		return prefix + System.currentTimeMillis() % 100000 + (++names);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Types into the edit dialog the click opened and confirms it. */
	private static void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_view)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A user of another account, on the stand-in. */
	private StubServer.User user(String name) {
		StubServer.User user = new StubServer.User();
		user.account = new StubServer.Account();
		user.profile = UserProfile.newBuilder().setUsername(name).setSex(UserProfile.Sex.FEMALE).setStatus("hi");
		server.users.put(name, user);
		return user;
	}

	/** Profiles the stand-in adds to this device's account; the app learns them when it signs in again. */
	private StubServer.Account withProfiles(String... names) throws Exception {
		StubServer.Account account = server.accounts.get(ByteString.copyFrom(VelletoPreferences.getInstance().getAccountId()));
		for (String name : names) {
			user(name).account = account;
			account.users.add(name);
		}
		account.active = names[0];
		int seen = server.calls().size();
		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		assertTrue(host.runUntil(() -> server.calls().subList(seen, server.calls().size()).contains("Auth.auth")
				&& names[0].equals(Account.getInstance().getActiveUser()), 20000));
		return account;
	}

	private ActivityCameraCrop crop(Intent intent) {
		ActivityController<ActivityCameraCrop> controller = Robolectric.buildActivity(ActivityCameraCrop.class, intent).setup();
		idle();
		// leaving the screen and coming back keeps the picture shown
		controller.pause().stop().restart().start().resume();
		idle();
		click(controller.get(), R.id.title_btn_2);
		return controller.get();
	}

	@Test
	public void cropGivesTheFramedSquareOfThePicture() throws Exception {
		String path = picture(host.app.getCacheDir() + "/picture.jpg").getPath();
		ActivityCameraCrop crop = crop(ActivityCameraCrop.getIntent(host.app).putExtra("velleto.avatar.bitmap", path));

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap avatar = shadowOf(crop).getResultIntent().getParcelableExtra("velleto.avatar.bitmap");
		assertEquals(150, avatar.getWidth());
		assertEquals(150, avatar.getHeight());
		// the frame takes the middle of the picture, in its own pixels: within its green band (x 50 to 250 of 300)
		Bitmap cut = shadowOf(avatar).getCreatedFromBitmap();
		Bitmap shown = shadowOf(cut).getCreatedFromBitmap();
		float scale = 300f / shown.getWidth();
		int left = Math.round(shadowOf(cut).getCreatedFromX() * scale);
		int right = Math.round((shadowOf(cut).getCreatedFromX() + shadowOf(cut).getCreatedFromWidth()) * scale);
		assertTrue(left + ".." + right, left >= 50 && right <= 250 && right - left >= 150);

		// the frame dragged up onto the black margin over the picture: still a square, from the picture's top
		crop = Robolectric.buildActivity(ActivityCameraCrop.class, ActivityCameraCrop.getIntent(host.app).putExtra("velleto.avatar.bitmap", path)).setup().get();
		idle();
		View frame = crop.findViewById(R.id.zoom_image_full);
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, frame.getWidth() / 2, frame.getHeight() / 2, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, frame.getWidth() / 2, 0, 0));
		click(crop, R.id.title_btn_2);
		avatar = shadowOf(crop).getResultIntent().getParcelableExtra("velleto.avatar.bitmap");
		assertEquals(150, avatar.getHeight());
		assertEquals(0, shadowOf(shadowOf(avatar).getCreatedFromBitmap()).getCreatedFromY());
	}

	@Test
	public void signUpWithAPhoto() throws Exception {
		String nick = name("alice");
		ActivityProfileCreate create = host.start(ActivityProfileCreate.class, ActivityProfileCreate.getIntent(host.app));
		click(create, R.id.nick_layout);
		enter(nick);
		click(create, R.id.sex_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(create, R.id.status_layout);
		enter("out tonight");

		// the photo: taken with the camera, then cropped
		click(create, R.id.avatar_image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityCameraCrop, 5000));
		click(host.current, R.id.title_btn_2);
		assertTrue(host.runUntil(() -> host.current == create, 5000));

		click(create, R.id.title_btn_1);
		assertTrue(host.runUntil(() -> create.isFinishing(), 30000));
		StubServer.User user = server.users.get(nick);
		assertEquals(UserProfile.Sex.FEMALE, user.profile.getSex());
		assertEquals("out tonight", user.profile.getStatus());
		assertEquals(nick, Account.getInstance().getActiveProfile()._username);
		assertEquals(user.profile.getImage(), Account.getInstance().getActiveProfile()._avatar);
		// the avatar was uploaded, and the upload target serves it back
		try (InputStream in = new URL(user.profile.getImage()).openStream()) {
			assertEquals(150, ImageIO.read(in).getWidth());
		}
	}

	@Test
	public void aCancelledCameraLeavesTheProfileWithoutAPhoto() throws Exception {
		ActivityProfileCreate create = host.start(ActivityProfileCreate.class, ActivityProfileCreate.getIntent(host.app));
		click(create, R.id.nick_layout);
		enter(name("carl"));
		click(create, R.id.avatar_image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		// the nickname is checked with the server first, then the form asks for the photo
		click(create, R.id.title_btn_1);
		String asked = create.getString(R.string.profile_avatar_error);
		assertTrue(host.runUntil(() -> asked.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
		assertFalse(create.isFinishing());
	}

	@Test
	public void theProfileTabSignsUpAnAnonymousUserAndShowsTheNewProfile() throws Exception {
		ActivityProfileWorkspace tab = host.start(ActivityProfileWorkspace.class, ActivityProfileWorkspace.getIntent(host.app));
		idle();
		assertTrue(tab.findViewById(R.id.nick_layout).isShown());
		click(tab, R.id.nick_layout);
		enter(name("gina"));
		click(tab, R.id.interest_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(tab, R.id.status_layout);
		enter("out tonight");
		click(tab, R.id.avatar_image);
		RoomsTest.takePhoto(host, tab);
		click(tab, R.id.title_btn_1);

		// saved, the tab shows the new profile with its status and interest
		TextView status = (TextView) tab.findViewById(R.id.profile_status_view);
		assertTrue(host.runUntil(() -> status.isShown(), 30000));
		assertEquals("out tonight", status.getText().toString());
		TextView interest = (TextView) tab.findViewById(R.id.profile_interest_view);
		assertTrue(interest.isShown());
		assertEquals(tab.getString(R.string.wants) + " " + tab.getString(R.string.to_club).toLowerCase(), interest.getText().toString());
	}

	@Test
	public void aTakenNicknameIsRefused() throws Exception {
		String taken = name("taken");
		user(taken);
		ActivityProfileCreate create = host.start(ActivityProfileCreate.class, ActivityProfileCreate.getIntent(host.app));
		click(create, R.id.nick_layout);
		enter(taken);
		int seen = server.calls().size();
		click(create, R.id.title_btn_1);

		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& create.getString(R.string.error_username_already_exists).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000));
		host.runUntil(() -> false, 500);
		List<String> calls = server.calls().subList(seen, server.calls().size());
		assertEquals("[Users.checkUsername]", calls.toString());
	}

	@Test
	public void editChangesTheStatus() throws Exception {
		String bob = name("bob");
		withProfiles(bob);
		Intent intent = ActivityProfileCreate.getIntent(host.app).putExtra("velleto.profile", Account.getInstance().getActiveProfile());
		ActivityProfileCreate edit = host.start(ActivityProfileCreate.class, intent);
		click(edit, R.id.status_layout);
		enter("at the park");
		click(edit, R.id.title_btn_1);

		assertTrue(host.runUntil(() -> edit.isFinishing(), 20000));
		assertEquals("at the park", server.users.get(bob).profile.getStatus());
		assertEquals("at the park", Account.getInstance().getActiveUserProfile()._status);
	}

	@Test
	public void deleteRestoreAndSwitch() throws Exception {
		String bob = name("bob");
		String carl = name("carl");
		StubServer.Account account = withProfiles(bob, carl);
		Intent intent = ActivityProfileCreate.getIntent(host.app).putExtra("velleto.profile", Account.getInstance().getActiveProfile());
		ActivityProfileCreate edit = host.start(ActivityProfileCreate.class, intent);
		final View label = edit.findViewById(R.id.deletion_label);

		click(edit, R.id.title_btn_2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> label.getVisibility() == View.VISIBLE, 20000));
		assertTrue(server.users.get(bob).profile.getDeletionTime() > 0);

		click(edit, R.id.title_btn_2);
		assertTrue(host.runUntil(() -> label.getVisibility() == View.GONE, 20000));
		assertEquals(0, server.users.get(bob).profile.getDeletionTime());

		// the list holds the anonymous profile, bob and carl: a tap on carl switches to carl
		ListView list = (ListView) edit.findViewById(android.R.id.list);
		list.performItemClick(null, 2, 2);
		assertTrue(host.runUntil(() -> carl.equals(account.active), 20000));
		assertEquals(carl, Account.getInstance().getActiveUser());
		assertEquals(carl, ((Profile) host.current.getIntent().getParcelableExtra("velleto.profile"))._username);
	}

	@Test
	public void followWriteAndInviteAnotherUser() throws Exception {
		String bob = name("bob");
		String dana = name("dana");
		withProfiles(bob);
		user(dana);
		Profile profile = new Profile(dana, dana, UserProfile.Sex.FEMALE, "", "hi");
		Intent intent = ActivityProfileView.getIntent(host.app).putExtra("velleto.profile", profile);
		ActivityProfileView view = host.start(ActivityProfileView.class, intent);
		click(view, R.id.follow_button);
		assertTrue(host.runUntil(() -> server.users.get(bob).following.contains(dana) && UserStorage.isUserFollow(dana), 20000));

		// seen again, the row shows the user followed; write and invite open their screens
		ActivityProfileView again = host.start(ActivityProfileView.class, intent);
		assertTrue(((SelectableButtonRow) again.findViewById(R.id.follow_button)).getChecked());
		click(again, R.id.title_btn_1);
		Intent write = shadowOf(again).getNextStartedActivity();
		assertEquals(ActivityMessageCreate.class.getName(), write.getComponent().getClassName());
		assertEquals(dana, ((Profile) write.getParcelableExtra("velleto.profile"))._username);
		click(again, R.id.myroom_button);
		Intent invite = shadowOf(again).getNextStartedActivity();
		assertEquals(ActivityRoomInvite.class.getName(), invite.getComponent().getClassName());
		assertEquals(dana, invite.getStringExtra("velleto.room.invited"));
	}

	@Test
	public void friendsAndBannedListsUnfollowAndUnban() throws Exception {
		String bob = name("bob");
		withProfiles(bob);
		StubServer.User me = server.users.get(bob);
		for (String other : new String[] { name("erin"), name("fred") }) {
			user(other);
			me.following.add(other);
			me.banned.add(other);
		}
		for (int type : new int[] { 2, 3 }) {
			Intent intent = ActivitySettingsProfileList.getIntent(host.app).putExtra("velleto.screen.type", type);
			ActivitySettingsProfileList list = host.start(ActivitySettingsProfileList.class, intent);
			final List<Item> rows = ((ColumnGallery) list.findViewById(R.id.gallery)).getActiveColumn().items;
			assertTrue(host.runUntil(() -> rows.size() == 2, 20000));
			String first = ((Profile) rows.get(0).getData())._username;
			((SubSettingsProfileUI) rows.get(0)).setChecked(true);
			click(list, R.id.title_btn_1);

			assertTrue(host.runUntil(() -> rows.size() == 1, 20000));
			assertFalse((type == 2 ? me.following : me.banned).contains(first));
			assertEquals(1, (type == 2 ? me.following : me.banned).size());
		}
	}
}
