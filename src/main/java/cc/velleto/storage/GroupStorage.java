/*
 * Keeps the groups table and a meeting-to-event lookup table in the application's database. Groups
 * go in and out whole through their schema values, and the group list comes back sorted by id.
 * Meeting ids arrive as protobuf ByteStrings and are turned into strings with
 * GlobalUtils.byteStringToString on every insert, delete and lookup, so keys only match while that
 * same conversion is used everywhere.
 */
package cc.velleto.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.velleto.VelletoApplication;
import cc.velleto.models.Group;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

public class GroupStorage {

    public static ArrayList<Group> getGroupList()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query("groups", null, null, null, null, null, "id ASC");

        ArrayList<Group> groups = new ArrayList<Group>();
        if (c.moveToFirst()) {
            do {
                Group group = new Group();
                group.fromCursor(c);
                groups.add(group);
            } while (c.moveToNext());
        }

        c.close();

        return groups;
    }

    public static void addGroup(Group group)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // replace inserts the row, or deletes and re-inserts it where a table key conflicts, so
        // adding a group that already exists overwrites it.
        db.replace("groups", null, group.getSchema());
    }

    public static void removeGroup(Group group)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // The numeric id is passed as text because selection arguments are bound as strings.
        db.delete("groups", "id=?", new String[]{String.valueOf(group.getId())});
    }

    public static void addMeetingEvent(ByteString meeting_id, long event_id)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ContentValues cv = new ContentValues();
        cv.put("meeting_id", GlobalUtils.byteStringToString(meeting_id));
        cv.put("event_id", event_id);

        // This uses insert, not replace, so a repeat call with the same meeting id is not turned
        // into an update here.
        db.insert("meeting_events", null, cv);
    }

    public static void removeMeetingEvent(ByteString meeting_id)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        db.delete(
                "meeting_events",
                "meeting_id=?",
                new String[]{ GlobalUtils.byteStringToString(meeting_id) }
        );
    }

    public static long getEventId(ByteString meeting_id)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query(
                "meeting_events",
                null,
                "meeting_id=?",
                new String[]{ GlobalUtils.byteStringToString(meeting_id) },
                null,
                null,
                null
        );

        // Stays 0 when no row matches the meeting id, so callers read 0 as absent; if several rows
        // match, only the first one read is used.
        long event_id = 0;
        if (c.moveToFirst()) {
            event_id = c.getLong(c.getColumnIndex("event_id"));
        }

        c.close();

        return event_id;
    }
}
