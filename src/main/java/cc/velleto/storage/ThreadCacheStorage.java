/*
 * Persists two message times per thread id in threads_cache and loads them back as a map. The
 * times are written as decimal strings and parsed back with Long.parseLong, so the writer and the
 * reader must keep that text form in step.
 */
package cc.velleto.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.velleto.VelletoApplication;
import cc.velleto.models.ThreadCacheTime;

import java.util.HashMap;

public class ThreadCacheStorage {

    public static HashMap<String, ThreadCacheTime> load()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        HashMap<String, ThreadCacheTime> cache = new HashMap<String, ThreadCacheTime>();
        Cursor c = db.query("threads_cache", null, null, null, null, null, null);

        ThreadCacheTime tct;
        String thread_id;
        if (c.moveToFirst()) {
            do {
                tct = new ThreadCacheTime();
                thread_id = c.getString(c.getColumnIndex("thread_id"));
                // Parsing expects the decimal text written by add, so a stored "1500" comes back
                // as 1500L.
                tct.last_message_time = Long.parseLong(
                        c.getString(c.getColumnIndex("last_message_time"))
                );

                tct.last_message_time_for_me = Long.parseLong(
                        c.getString(c.getColumnIndex("last_message_time_for_me"))
                );

                // If a thread_id appears more than once, the row read last wins.
                cache.put(thread_id, tct);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return cache;
    }

    public static void add(String thread_id, ThreadCacheTime tct)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ContentValues cv = new ContentValues();
        cv.put("thread_id", thread_id);
        cv.put("last_message_time", String.valueOf(tct.last_message_time));
        cv.put("last_message_time_for_me", String.valueOf(tct.last_message_time_for_me));

        // replace overwrites rather than adds where a unique key already holds this thread's row.
        db.replace("threads_cache", null, cv);
    }
}
