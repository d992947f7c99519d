package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings hub opens each screen it lists; feedback e-mail; about shows the version. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		AppHost host = new AppHost();
		ActivitySettingsScreen settings = host.start(ActivitySettingsScreen.class, ActivitySettingsScreen.getIntent(host.app));
		int[] rows = { R.id.menu_profiles, R.id.menu_share, R.id.menu_friend, R.id.menu_ban, R.id.menu_balance,
				R.id.menu_invite, R.id.menu_notifications_type, R.id.menu_notifications, R.id.menu_about };
		Class<?>[] screens = { ActivityProfileCreate.class, ActivitySocial.class, ActivitySettingsProfileList.class,
				ActivitySettingsProfileList.class, ActivityBalance.class, ActivityContactList.class, ActivityNotices.class,
				ActivityNotificationScreen.class, AboutActivity.class };
		Intent opened = null;
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			opened = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		AboutActivity about = host.start(AboutActivity.class, opened);
		assertEquals(host.app.getString(R.string.version), ((TextView) about.findViewById(R.id.version_label)).getText().toString());

		settings.findViewById(R.id.menu_feedback).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "feedback@app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
