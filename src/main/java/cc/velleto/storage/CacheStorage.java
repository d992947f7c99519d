/*
 * Reads cached messages, cached profiles and per-contact invite flags from the database handed out
 * by VelletoApplication's manager chain. getCacheMessages loads the whole profile cache first,
 * then attaches profiles to messages in memory, matching on username. The contact-flag pair keeps
 * one row per contact id and maps invite types 1, 2 and 3 to the email, sms and gmail columns.
 * cacheMessagesAsync passes its array to cacheMessages on a new thread.
 */
package cc.velleto.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.velleto.VelletoApplication;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheStorage {

    /**
     * The class lock is held only while the thread is created and started; cacheMessages itself
     * runs outside the lock, so two calls can have their writes running at once.
     */
    public static synchronized void cacheMessagesAsync(final Message[] messages)
    {
        new Thread(new Runnable(){
            @Override
            public void run() {
                cacheMessages(messages);
            }
        }).start();
    }

    public static void cacheMessages(Message[] messages)
    {
    }

    public static ArrayList<Message> getCacheMessages()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // Profiles are read before the message query so each message row can be matched in memory
        // rather than through a join.
        HashMap<String, Profile> profiles = getCacheProfiles();
        // Newest first: rows come back ordered by the time column, descending.
        Cursor c = db.query(
            "message_cache",
            null,
            null,
            null,
            null,
            null,
            "time DESC"
        );

        ArrayList<Message> messages = new ArrayList<Message>();
        if (c.moveToFirst()) {
            do {
                Message message = new Message();
                message.fromCursor(c);

                // A message whose username has no cached profile keeps whatever profile fromCursor
                // left it with; a message from "ann" gets the profile whose _id is "ann".
                if (profiles.containsKey(message.username)) {
                    message.profile = profiles.get(message.username);
                }

                messages.add(message);
            } while (c.moveToNext());
        }

        c.close();

        return messages;
    }

    public static void cacheProfiles(HashMap<String, Profile> cache_profiles)
    {
    }

    public static HashMap<String, Profile> getCacheProfiles()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query(
                "profile_cache",
                null,
                null,
                null,
                null,
                null,
                null
        );

        HashMap<String, Profile> profiles =  new HashMap<String, Profile>();
        if (c.moveToFirst()) {
            do {
                Profile profile = new Profile();
                profile.fromCursor(c);
                // Profiles are keyed by _id, which getCacheMessages compares with message
                // usernames; if two rows share an _id, the row read later replaces the earlier
                // one.
                profiles.put(profile._id, profile);
            } while (c.moveToNext());
        }

        c.close();

        return profiles;
    }

    public static void setContactCacheSend(String id, boolean send, int invite_type)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ContentValues cv = new ContentValues();
        cv.put("id", id);

        // Only the column for the given invite type is set, as 1 or 0; any other type leaves just
        // the id in the values.
        if (invite_type == 1) {
            cv.put("email", send ? 1 : 0);
        } else if (invite_type == 2) {
            cv.put("sms", send ? 1 : 0);
        }  else if (invite_type == 3) {
            cv.put("gmail", send ? 1 : 0);
        }

        // Update first, then insert when no row matched, so a contact keeps one row and the flags
        // for the other types stay as they were. Example: ("a", true, 2) writes sms=1 on the row
        // for a, or inserts {id a, sms 1} if there is no such row.
        int affected_rows = db.update(
                "contacts_cache",
                cv,
                "id=?",
                new String[]{id}
        );

        if (affected_rows == 0) {
            db.insert("contacts_cache", null, cv);
        }
    }

    public static HashMap<String, Boolean> getContactCacheSend(int invite_type)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        HashMap<String, Boolean> cache = new HashMap<String, Boolean>();

        String send_column = null;
        if (invite_type == 1) {
            send_column = "email";
        } else if (invite_type == 2) {
            send_column = "sms";
        } else if (invite_type == 3) {
            send_column = "gmail";
        }

        Cursor c = db.query(
                "contacts_cache",
                new String[]{"id", send_column},
                null,
                null,
                null,
                null,
                null
        );

        int id_column = c.getColumnIndex("id");
        int is_send_column = c.getColumnIndex(send_column);
        if (c.moveToFirst()) {
            do {
                // A flag counts as sent only when the stored value is exactly 1.
                cache.put(c.getString(id_column), c.getInt(is_send_column) == 1);
            } while (c.moveToNext());
        }

        c.close();

        return cache;
    }
}
