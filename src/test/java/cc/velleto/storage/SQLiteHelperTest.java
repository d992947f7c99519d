package cc.velleto.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.velleto.AppTestRunner;
import cc.velleto.contracts.StorageQueries;

/** Every version of velleto.db, new or upgraded, ends with all tables and the social_contacts index. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SQLiteHelperTest {

	private static final String ALL = "[ban, contacts_cache, friends, groups, meeting_events, message_cache, "
			+ "notifications_cache, profile_cache, profiles, share_type_index, social_contacts, threads_cache, user_follow]";

	@Test
	public void freshAndUpgradedFilesHoldEveryTable() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteHelper fresh = new SQLiteHelper(app);
		assertEquals(ALL, objects(fresh.getWritableDatabase()));
		fresh.close();
		for (int version = 1; version < 5; version++) {
			app.deleteDatabase("velleto.db");
			SQLiteDatabase old = app.openOrCreateDatabase("velleto.db", 0, null);
			for (String create : new String[]{StorageQueries.CREATE_TABLE_PROFILES, StorageQueries.CREATE_TABLE_GROUPS,
					StorageQueries.CREATE_TABLE_FRIENDS, StorageQueries.CREATE_TABLE_BAN, StorageQueries.CREATE_TABLE_THREAD_CACHE,
					StorageQueries.CREATE_TABLE_MESSAGE_CACHE, StorageQueries.CREATE_TABLE_CACHE_PROFILES,
					StorageQueries.CREATE_TABLE_NOTIFICATIONS_CACHE, StorageQueries.CREATE_TABLE_CONTACTS_CACHE}) {
				old.execSQL(create);
			}
			if (version >= 2) { // version 2 added the follow and calendar tables, 3 the social contacts
				old.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
				old.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);
			}
			if (version >= 3) {
				old.execSQL(StorageQueries.CREATE_TABLE_SOCIAL_CONTACTS);
				old.execSQL("CREATE INDEX share_type_index ON social_contacts(id)");
			}
			old.setVersion(version);
			old.close();
			SQLiteHelper helper = new SQLiteHelper(app);
			assertEquals("from version " + version, ALL, objects(helper.getWritableDatabase()));
			helper.close();
		}
	}

	private static String objects(SQLiteDatabase db) {
		TreeSet<String> names = new TreeSet<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type IN ('table', 'index') AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
		while (c.moveToNext()) names.add(c.getString(0));
		c.close();
		return names.toString();
	}
}
