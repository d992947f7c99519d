package cc.velleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleto.activities.*;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.utils.VelletoPreferences;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Scratch run of issue 9's jobs against the README-started stand-in (not committed). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MeetingsRun {
	int count = 0;
	AppHost host;

	void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	void show(Activity a, String what) throws Exception {
		host.runUntil(() -> false, 500);
		View root = a.getWindow().getDecorView();
		String name = "m" + (++count) + "-" + what;
		System.out.println("== screen " + name + "\n" + AppHost.tree(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	ActivityCameraCrop crop(Intent intent) {
		ActivityController<ActivityCameraCrop> c = Robolectric.buildActivity(ActivityCameraCrop.class, intent).setup();
		idle();
		c.get().findViewById(R.id.title_btn_2).performClick();
		idle();
		return c.get();
	}

	/** Camera then crop, for an activity that asked for a photo. */
	void photo(Activity a) throws Exception {
		idle();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		Bitmap pic = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		pic.eraseColor(0xFF3F7FBF);
		try (OutputStream out = new FileOutputStream(f)) { pic.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		Intent cropping = shadowOf(a).getNextStartedActivityForResult().intent;
		ActivityCameraCrop crop = crop(cropping);
		shadowOf(a).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
	}

	void enter(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_view)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void run() throws Exception {
		Robolectric.setupContentProvider(cc.velleto.activities.MeetingsTest.Calendar.class, "com.android.calendar");
		host = new AppHost();
		host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.runUntil(() -> host.current instanceof ActivityTabs && ServerConnectionManager.getInstance().isLoggedId(), 20000);
		ActivityTabs tabs = (ActivityTabs) host.current;
		// the device is in Paris
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.85); fix.setLongitude(2.35); fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE);
		host.runUntil(() -> { shadowOf(lm).simulateLocation(fix); return VelletoPreferences.getInstance(host.app).getRealLocation() != null; }, 60000);

		// sign up (job 2, issue 7)
		String nick = "run" + System.currentTimeMillis() % 100000;
		ActivityProfileCreate pc = host.start(ActivityProfileCreate.class, ActivityProfileCreate.getIntent(host.app));
		pc.findViewById(R.id.nick_layout).performClick(); idle(); enter(nick);
		pc.findViewById(R.id.sex_layout).performClick(); idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); idle();
		pc.findViewById(R.id.avatar_image).performClick(); idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		photo(pc);
		pc.findViewById(R.id.title_btn_1).performClick(); idle();
		System.out.println("RUN signed up: " + host.runUntil(() -> pc.isFinishing(), 30000) + " as " + Account.getInstance().getActiveUser());

		// job 10: the map tab, other coordinates picked on the map (Moscow pin)
		host.current = tabs;
		tabs.getTabHost().setCurrentTab(4);
		ActivityMapWorkspace ws = (ActivityMapWorkspace) tabs.getCurrentActivity();
		show(tabs, "map-tab");
		ws.findViewById(R.id.title_text).performClick();
		host.runUntil(() -> host.current instanceof ActivityModeSelect, 2000);
		ActivityModeSelect sel = (ActivityModeSelect) host.current;
		show(sel, "mode-select");
		((ViewGroup) sel.findViewById(R.id.root_layout)).getChildAt(1).performClick();
		host.runUntil(() -> host.current instanceof ActivityMap, 2000);
		ActivityMap map = (ActivityMap) host.current;
		show(map, "map-pick");
		MapView mv = (MapView) map.findViewById(R.id.map_view);
		Point pin = mv.getProjection().toPixels(new GeoPoint(55752815, 37621994), null);
		tap(mv, pin.x, pin.y - 5);
		show(map, "map-picked");
		map.findViewById(R.id.title_btn_1).performClick();
		shadowOf(sel).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		System.out.println("RUN mode " + VelletoApplication.getMode() + " location " + VelletoPreferences.getInstance(host.app).getLocation());
		host.runUntil(() -> false, 2000);

		// job 16: create a meeting with a start time, a place on the map and an avatar
		ActivityMeetingCreate create = host.start(ActivityMeetingCreate.class, ActivityMeetingCreate.getIntent(host.app));
		((TextView) create.findViewById(R.id.name_edit)).setText("Evening walk");
		((TextView) create.findViewById(R.id.description_edit)).setText("Along the river");
		((TextView) create.findViewById(R.id.place_edit)).setText("Red Square");
		create.findViewById(R.id.start_time_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		date.updateDate(tomorrow.get(1), tomorrow.get(2), tomorrow.get(5));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle();
		create.findViewById(R.id.map_choose_layout).performClick();
		host.runUntil(() -> host.current instanceof ActivityMap, 2000);
		ActivityMap map2 = (ActivityMap) host.current;
		MapView mv2 = (MapView) map2.findViewById(R.id.map_view);
		Point pin2 = mv2.getProjection().toPixels(new GeoPoint(55752815, 37621994), null);
		tap(mv2, pin2.x, pin2.y - 5);
		mv2.getController().setZoom(14);
		drag(mv2, 200, 200, 150, 230);
		show(map2, "create-map");
		map2.findViewById(R.id.title_btn_1).performClick();
		shadowOf(create).receiveResult(map2.getIntent(), shadowOf(map2).getResultCode(), shadowOf(map2).getResultIntent());
		create.findViewById(R.id.avatar_image).performClick(); idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		photo(create);
		host.current = create;
		show(create, "create-filled");
		create.findViewById(R.id.title_btn_1).performClick(); idle();
		System.out.println("RUN created: " + host.runUntil(() -> create.isFinishing(), 20000));

		// the meetings tab, future
		host.current = tabs;
		tabs.getTabHost().setCurrentTab(2);
		host.runUntil(() -> false, 2000);
		show(tabs, "meetings-tab");

		// another client, near the meeting, joins it
		TestClient other = new TestClient(Integer.getInteger("velleto.server.port", 7010));
		other.signUp(55.7528f, 37.622f);
		Rooms.GetRoomsListResponse near = Rooms.GetRoomsListResponse.parseFrom(other.call("Rooms", "getRoomsList",
				Rooms.GetRoomsListRequest.newBuilder().setType(Rooms.GetRoomsListRequest.RoomsListType.TYPE_MEETINGS_FUTURE).setLimit(10).build()));
		ByteString uid = null;
		for (cc.velleto.proto.models.VelletoRoom.Room r : near.getRoomsList()) {
			if (r.getTitle().equals("Evening walk")) uid = r.getUid();
		}
		System.out.println("RUN other client sees the meeting: " + (uid != null));
		other.call("Rooms", "participate", Rooms.MeetingParticipateRequest.newBuilder().setParticipate(true).setRoomId(uid).build());
		tabs.getTabHost().setCurrentTab(0);
		tabs.getTabHost().setCurrentTab(2);
		host.runUntil(() -> false, 2000);
		show(tabs, "meetings-tab-after-join");

		// job 17: the app opens the meeting and joins it too: calendar entry
		cc.velleto.models.Room meeting = null;
		for (cc.velleto.proto.models.VelletoRoom.Room r : near.getRoomsList()) {
			if (r.getUid().equals(uid)) meeting = cc.velleto.models.Room.createFromMessage(r);
		}
		ActivityMeetingView view = host.start(ActivityMeetingView.class, ActivityMeetingView.getIntent(host.app).putExtra("velleto.room", meeting));
		show(view, "meeting-view");
		TextView button = (TextView) view.findViewById(R.id.meeting_participiate_button);
		button.performClick(); idle();
		System.out.println("RUN joined: " + host.runUntil(() -> button.getText().equals("Не хочу!"), 5000)
				+ ", calendar event " + cc.velleto.storage.GroupStorage.getEventId(uid));
		show(view, "meeting-view-joined");

		// job 18: album, a photo added, seen by the other client
		view.findViewById(R.id.meeting_gallery_layout).performClick();
		host.runUntil(() -> host.current instanceof ActivityMeetingAlbum, 2000);
		ActivityMeetingAlbum album = (ActivityMeetingAlbum) host.current;
		host.runUntil(() -> false, 1000);
		album.findViewById(R.id.attach_image_first_view).performClick(); idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		photo(album);
		show(album, "album-photo-attached");
		album.findViewById(R.id.send_image_view).performClick(); idle();
		ByteString id = uid;
		Rooms.GetRoomChatRequest req = Rooms.GetRoomChatRequest.newBuilder().setRoomId(id).setType(Rooms.GetRoomChatRequest.RoomChatType.TYPE_CHAT_ALBUM).build();
		System.out.println("RUN other client sees the photo: " + host.runUntil(() -> Rooms.GetRoomChatResponse.parseFrom(other.call("Rooms", "getRoomChat", req)).getMessagesCount() == 1, 20000));
		System.out.println("RUN photo: " + Rooms.GetRoomChatResponse.parseFrom(other.call("Rooms", "getRoomChat", req)).getMessages(0).getImage());
		album.finish();
		ActivityMeetingAlbum again = host.start(ActivityMeetingAlbum.class, ActivityMeetingAlbum.getIntent(host.app).putExtra("velleto.room", meeting));
		host.runUntil(() -> false, 3000);
		show(again, "album-again");
	}
}
