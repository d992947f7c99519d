package cc.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleto.activities.ActivityCameraCrop;
import cc.velleto.activities.ActivityMessageCreate;
import cc.velleto.activities.ActivityMessageImageView;
import cc.velleto.activities.ActivityMessageView;
import cc.velleto.activities.ActivityNotificationScreen;
import cc.velleto.activities.ActivitySplashScreen;
import cc.velleto.activities.ActivityThreadScreen;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.NotificationManager;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.manager.StreamManager;
import cc.velleto.models.Message;
import cc.velleto.models.MessageAction;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.HistoryMessageUI;
import cc.velleto.models.ui.Item;
import cc.velleto.models.ui.ThreadMessageUI;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.GetStreamRequest;
import cc.velleto.proto.requests.GetStreamResponse;
import cc.velleto.proto.requests.MessagePostRequest.PostMessageRequest;
import cc.velleto.proto.requests.MessagePostResponse.PostMessageResponse;
import cc.velleto.stub.StubServer;
import cc.velleto.ui.ColumnGallery;
import cc.velleto.ui.MessageViewBubble;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Viewing a stream message (like, reply, ban) and writing one, with a second user. */
@RunWith(AppTestRunner.class)
public class StreamTest {

	private AppHost host;
	private StubServer server;
	private TestClient other;
	private String otherName;

	/** The app signed in with a profile of its own, and a second user near it. */
	private void start(String name) throws Exception {
		server = AppHost.server();
		host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		StubServer.User anonymous = server.users.get(Account.getInstance().getAnonymousProfile()._username);
		StubServer.User user = new StubServer.User();
		user.account = anonymous.account;
		user.profile = UserProfile.newBuilder().setUsername(name);
		server.users.put(name, user);
		anonymous.account.users.add(name);
		anonymous.account.active = name;
		ServerConnectionManager.getInstance().sendReconnectIntent(host.app);
		assertTrue(host.runUntil(() -> name.equals(Account.getInstance().getActiveUser()) && ServerConnectionManager.getInstance().isLoggedId(), 20000));
		other = new TestClient(server.getPort());
		otherName = other.signUp(55.752815f, 37.621994f);
	}

	@Test
	public void aStreamMessageIsViewedLikedAnsweredAndItsAuthorBanned() throws Exception {
		start("viewer");
		ByteString thread = PostMessageResponse.parseFrom(other.call("Stream", "postMessage", PostMessageRequest.newBuilder()
				.setMessage(VelletoMessage.Message.newBuilder().setText("hello")).build())).getUid();
		Message message = Message.createFromMessage(server.threads.get(thread).message.build());
		message.profile = Profile.createFromMessage(server.users.get(otherName).profile.build());
		Intent intent = ActivityMessageView.getIntent(host.app).putExtra("velleto.message", message)
				.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(thread))
				.putExtra("velleto.message.sender", StreamManager.class.getName());
		ActivityMessageView view = host.start(ActivityMessageView.class, intent);
		// a like: the app hears that the message became the most liked, its author the new count
		view.findViewById(R.id.like_button).performClick();
		assertTrue(host.runUntil(() -> broadcast("likeMessage") != null, 10000));
		assertTrue(broadcast("likeMessage").getBooleanExtra("cc.velleto.became_most_liked", false));
		assertTrue(host.runUntil(() -> !other.pushes("Stream.likeMessage").isEmpty(), 10000));
		assertEquals(1, Client.StreamLikeMessageRequest.parseFrom(other.pushes("Stream.likeMessage").get(0)).getLikes());

		// a ban, once confirmed, hides the author's messages from the app's stream
		assertEquals(1, streamOf(otherName));
		view.findViewById(R.id.ban_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> server.users.get("viewer").banned.contains(otherName), 10000));
		assertEquals(0, streamOf(otherName));

		// a reply goes into the thread, and its author hears of it
		view.findViewById(R.id.reply_button).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof ActivityMessageCreate, 5000));
		((EditText) host.current.findViewById(R.id.message_create_input_text)).setText("hi there");
		host.current.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> server.threads.get(thread).replies.size() == 1, 10000));
		assertEquals("hi there", server.threads.get(thread).replies.get(0).getText());
		assertTrue(host.runUntil(() -> !other.pushes("Stream.newMessage").isEmpty(), 10000));
	}

	@Test
	public void aThreadIsShownFromAReplyItsMessagesLikedAndAReplysHistoryOpened() throws Exception {
		start("reader");
		NotificationManager notifications = NotificationManager.getInstance(host.app); // made before any push comes
		ByteString thread = post("hello", ByteString.EMPTY, ByteString.EMPTY);
		ByteString first = post("first reply", thread, thread);
		// the second reply names the reader, who opens it from the notification
		post("second reply", thread, first, "reader");
		assertTrue(host.runUntil(() -> notifications.getNotifications().size() == 1, 10000));
		// the list the header's counter opens
		ActivityNotificationScreen list = host.start(ActivityNotificationScreen.class, ActivityNotificationScreen.getIntent(host.app));
		tap(((ColumnGallery) list.findViewById(R.id.gallery)).getFlingViewByRadius(1), 20, 20);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityMessageView, 5000));

		// its "in reply to" row opens the thread: the message and both replies, with their authors
		MessageViewBubble bubble = (MessageViewBubble) host.current.findViewById(R.id.message_bubble);
		bubble.draw(new Canvas(Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888)));
		tap(bubble, bubble.getWidth() / 2, bubble.getHeight() - UIConstants.screen_default_left_padding - 1);
		assertTrue(host.runUntil(() -> host.current instanceof ActivityThreadScreen && items().size() == 3, 10000));
		ActivityThreadScreen screen = (ActivityThreadScreen) host.current;
		String[] texts = {"hello", "first reply", "second reply"};
		for (int i = 0; i < 3; i++) {
			assertEquals(otherName, ((ThreadMessageUI) items().get(i)).getUsername());
			assertEquals(texts[i], ((Message) items().get(i).getData()).text);
		}

		// a like of the first reply: the server counts it, and the bar shows it as the most liked
		tapAction(1, R.string.like);
		assertTrue(host.runUntil(() -> server.threads.get(thread).replies.get(0).getLikes() == 1, 10000));
		TextView likebar = (TextView) screen.findViewById(R.id.likebar_text);
		assertTrue(host.runUntil(() -> "+1 first reply".equals(likebar.getText().toString()), 10000));
		// a reply posted meanwhile comes in at the end
		post("third reply", thread, thread);
		assertTrue(host.runUntil(() -> items().size() == 4, 10000));
		assertEquals("third reply", ((Message) items().get(3).getData()).text);

		// the second reply's history: the replies that lead to it
		tapAction(2, R.string.message_history_title);
		assertTrue(host.runUntil(() -> host.current != screen && items().size() == 3, 10000));
		for (int i = 0; i < 3; i++) {
			assertEquals(texts[i], ((Message) ((HistoryMessageUI) items().get(i)).getData()).text);
		}
	}

	/** A message the second user posts in the thread (none: a new one) in reply to another, naming users. */
	private ByteString post(String text, ByteString thread, ByteString replyTo, String... mentioned) throws Exception {
		VelletoMessage.Message.Builder message = VelletoMessage.Message.newBuilder().setText(text).setReplyTo(replyTo);
		for (String name : mentioned) {
			message.addMentionedUsers(name);
		}
		return PostMessageResponse.parseFrom(other.call("Stream", "postMessage", PostMessageRequest.newBuilder()
				.setMessage(message).setThreadId(thread).build())).getUid();
	}

	/** The rows of the thread screen in front. */
	private List<Item> items() {
		return ((ColumnGallery) host.current.findViewById(R.id.gallery)).getFlingViewByRadius(1).column.items;
	}

	/** Taps the row's message and picks the action from the list it offers. */
	private void tapAction(int row, int action) {
		Rect bubble = items().get(row).rectangles.get(items().get(row).rectangles.size() - 1).rectangle;
		tap(((ColumnGallery) host.current.findViewById(R.id.gallery)).getFlingViewByRadius(1), bubble.centerX(), bubble.centerY());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			if (host.app.getString(action).equals(((MessageAction) dialog.getListView().getAdapter().getItem(i)).getText())) {
				shadowOf(dialog.getListView()).performItemClick(i);
			}
		}
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aPhotoIsShownZoomableAndATapHidesOrShowsItsToolbars() throws Exception {
		start("looker");
		Message message = Message.createFromMessage(VelletoMessage.Message.newBuilder().setText("look").setUsername(otherName)
				.setUid(ByteString.copyFromUtf8("photo-1")).setImage("https://s3.example/velleto/photo-1.jpg").build());
		message.profile = Profile.createFromMessage(server.users.get(otherName).profile.build());
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		GlobalBitmapCache.getInstance(host.app).put(message.image, photo);
		Intent intent = ActivityMessageImageView.getIntent(host.app).putExtra("velleto.message", message)
				.putExtra("velleto.message.sender", StreamManager.class.getName());
		ActivityMessageImageView view = host.start(ActivityMessageImageView.class, intent);
		host.runUntil(() -> false, 500);
		assertEquals(View.GONE, view.findViewById(R.id.image_full).getVisibility());

		// the header menu offers the message's actions: reply, like, save, ban, share
		view.findViewById(R.id.title_btn_1).performClick();
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a tap on the photo hides the toolbars; a click then only brings them back
		View zoom = view.findViewById(R.id.zoom_image_full);
		long now = SystemClock.uptimeMillis();
		zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		host.runUntil(() -> false, 1000);
		ShadowAlertDialog.reset();
		view.findViewById(R.id.title_btn_1).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		host.runUntil(() -> false, 100);
		view.findViewById(R.id.title_btn_1).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void aMessageWithAPhotoAndAMentionReachesTheStreamAndTheMentionedUserButAnEmptyOneIsNotSent() throws Exception {
		start("writer");
		Profile mentioned = Profile.createFromMessage(server.users.get(otherName).profile.build());
		Intent intent = ActivityMessageCreate.getIntent(host.app).putExtra("velleto.profile", mentioned)
				.putExtra("velleto.message.sender", StreamManager.class.getName());
		ActivityMessageCreate create = host.start(ActivityMessageCreate.class, intent);
		EditText text = (EditText) create.findViewById(R.id.message_create_input_text);
		assertEquals("@" + otherName + " ", text.getText().toString());

		int before = server.calls().size();
		text.setText("   ");
		create.findViewById(R.id.title_btn_1).performClick();
		host.runUntil(() -> false, 1000);
		assertFalse(create.isFinishing());
		assertFalse(server.calls().subList(before, server.calls().size()).contains("Stream.postMessage"));

		takePhoto(create);
		assertEquals(View.VISIBLE, create.findViewById(R.id.attach).getVisibility());

		text.setText("@" + otherName + " see you");
		create.findViewById(R.id.title_btn_1).performClick();
		assertTrue(create.isFinishing());
		assertTrue(host.runUntil(() -> !other.pushes("Stream.userWasMentioned").isEmpty(), 30000));
		Client.StreamUserWasMentionedNotification mention = Client.StreamUserWasMentionedNotification.parseFrom(other.pushes("Stream.userWasMentioned").get(0));
		assertEquals("writer", mention.getUser().getUsername());
		GetStreamResponse.StreamGetResponse seen = GetStreamResponse.StreamGetResponse.parseFrom(other.call("Stream", "getStream",
				GetStreamRequest.StreamGetRequest.newBuilder().setRadius(30000).setLimit(10).build()));
		assertEquals("@" + otherName + " see you", seen.getMessages(0).getText());
		// the photo was uploaded, and the upload target serves it back
		try (InputStream in = new URL(seen.getMessages(0).getImage()).openStream()) {
			assertEquals(640, ImageIO.read(in).getWidth());
		}
	}

	@Test
	public void aCancelledOrDetachedPhotoIsNotPosted() throws Exception {
		start("detacher");
		ActivityMessageCreate create = host.start(ActivityMessageCreate.class, ActivityMessageCreate.getIntent(host.app)
				.putExtra("velleto.message.sender", StreamManager.class.getName()));
		create.findViewById(R.id.photo_attach).performClick();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		takePhoto(create);
		create.findViewById(R.id.attach).performClick();

		int before = server.calls().size();
		((EditText) create.findViewById(R.id.message_create_input_text)).setText("words only");
		create.findViewById(R.id.title_btn_1).performClick();
		assertTrue(host.runUntil(() -> server.calls().size() > before, 10000));
		assertEquals("Stream.postMessage", server.calls().get(before));
		VelletoMessage.Message.Builder posted = last("detacher");
		assertEquals("words only", posted.getText());
		assertEquals("", posted.getImage());
	}

	/** A photo taken with the camera, then cropped, as the compose screen asks for them. */
	private static void takePhoto(ActivityMessageCreate create) throws Exception {
		create.findViewById(R.id.photo_attach).performClick();
		Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
		File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		taken.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", taken);
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropping = shadowOf(create).getNextStartedActivityForResult().intent;
		ActivityCameraCrop crop = Robolectric.buildActivity(ActivityCameraCrop.class, cropping).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.title_btn_2).performClick();
		shadowOf(create).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** The app user's newest thread on the server. */
	private VelletoMessage.Message.Builder last(String author) {
		VelletoMessage.Message.Builder found = null;
		for (StubServer.StreamThread thread : server.threads.values()) {
			found = author.equals(thread.message.getUsername()) ? thread.message : found;
		}
		return found;
	}

	/** How many messages of this author the app's stream shows, as its request gets it. */
	private int streamOf(String author) throws Exception {
		shadowOf(host.app).clearBroadcastIntents();
		StreamManager.getInstance().update(host.app, 10, 30000, false);
		assertTrue(host.runUntil(() -> broadcast("getStream") != null, 10000));
		int count = 0;
		for (android.os.Parcelable message : broadcast("getStream").getParcelableArrayExtra("velleto.message.list")) {
			count += author.equals(((Message) message).username) ? 1 : 0;
		}
		return count;
	}

	/** The last broadcast the app sent with this action, or null. */
	private Intent broadcast(String action) {
		Intent found = null;
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}
}
