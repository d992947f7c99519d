package cc.velleto.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.velleto.AppTestRunner;
import cc.velleto.ContextHolder;
import cc.velleto.communication.messages.NetError.Error.ErrorCode;

/** A server error broadcast shows, on the activity in front, the dialog text meant for its code. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class GlobalErrorReceiverTest {

	/** Errors the app handles without a dialog. */
	private static final List<Integer> SILENT = Arrays.asList(101, 102, 103, 109, 115, 120);

	@Test
	public void eachServerErrorCodeShowsItsText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContextHolder.getInstance().setCurrentActivity(activity);
		for (ErrorCode code : ErrorCode.values()) {
			// the string names keep the resource file's spelling; 118 shares 114's text
			String name = "error_" + code.name().toLowerCase().replace("invitation", "invintation")
					.replace("already_used_", "already_user_").replace("cannot_invite", "cannot_follow");
			int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
			String expected = id == 0 || SILENT.contains(code.getNumber()) ? null : activity.getString(id);
			assertEquals(code.name(), expected, shownFor(activity, String.valueOf(code.getNumber()), null));
		}
		assertEquals(activity.getString(cc.velleto.R.string.error_amazon_server_connection), shownFor(activity, "1500", null));
	}

	@Test
	public void notEnoughMoneyResendsTheRoomRequest() {
		Application app = RuntimeEnvironment.getApplication();
		shownFor(app, "112", "createRoom");
		Intent resent = shadowOf(app).getBroadcastIntents().get(1); // after the error itself
		assertEquals("createRoom", resent.getAction());
		assertEquals("112", resent.getStringExtra("velleto.error.code"));
	}

	private static String shownFor(android.content.Context context, String code, String method) {
		ShadowAlertDialog.reset();
		Intent intent = new Intent("cc.velleto.error_received").putExtra("velleto.error.code", code)
				.putExtra("velleto.proto.method.name", method);
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
