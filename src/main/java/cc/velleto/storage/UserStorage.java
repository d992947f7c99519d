/*
 * Reads and writes user profiles in three tables of the same shape, profiles, friends and ban.
 * Each row is built by Profile.getSchema and read back by Profile.fromCursor, and each list reader
 * returns its table sorted by id. saveProfileList replaces the whole profiles table, reusing
 * addProfile for each row. A separate user_follow table holds one row per followed username, and
 * isUserFollow checks whether such a row exists.
 */
package cc.velleto.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.velleto.VelletoApplication;
import cc.velleto.models.Profile;

import java.util.ArrayList;

public class UserStorage {

    public static ArrayList<Profile> getProfileList()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query("profiles", null, null, null, null, null, "id ASC");

        ArrayList<Profile> profiles = new ArrayList<Profile>();
        if (c.moveToFirst()) {
            do {
                Profile profile = new Profile();
                profile.fromCursor(c);
                profiles.add(profile);
            } while (c.moveToNext());
        }

        c.close();

        return profiles;
    }

    public static void saveProfileList(ArrayList<Profile> profiles)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        db.beginTransaction();
        // Emptying the table first means profiles missing from the given list are gone after the
        // save, and an empty list leaves the table empty.
        db.delete("profiles", null, null);

        for (Profile profile : profiles) {
            addProfile(profile);
        }

        // Marking the transaction successful before ending it is what makes endTransaction commit
        // instead of roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static void addProfile(Profile profile)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // replace inserts a new row or overwrites one whose key conflicts, unlike updateProfile,
        // which changes only an existing row.
        db.replace("profiles", null, profile.getSchema());
    }

    public static void updateProfile(Profile profile)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // Rows are matched on profile._id; when no row has that id, nothing is written and no row
        // is added.
        db.update("profiles", profile.getSchema(), "id=?", new String[]{profile._id});
    }

    public static void addFriend(Profile profile)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // Rows in friends and ban use the same Profile schema as profiles, so all three tables are
        // read back the same way.
        db.replace("friends", null, profile.getSchema());
    }

    public static void banUser(Profile profile)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        db.replace("ban", null, profile.getSchema());
    }

    public static ArrayList<Profile> getFriendList()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query("friends", null, null, null, null, null, "id ASC");

        ArrayList<Profile> profiles = new ArrayList<Profile>();
        if (c.moveToFirst()) {
            do {
                Profile profile = new Profile();
                profile.fromCursor(c);
                profiles.add(profile);
            } while (c.moveToNext());
        }

        c.close();

        return profiles;
    }

    public static ArrayList<Profile> getBanList()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query("ban", null, null, null, null, null, "id ASC");

        ArrayList<Profile> profiles = new ArrayList<Profile>();
        if (c.moveToFirst()) {
            do {
                Profile profile = new Profile();
                profile.fromCursor(c);
                profiles.add(profile);
            } while (c.moveToNext());
        }

        c.close();

        return profiles;
    }

    public static void removeProfile(String _id)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // This deletes only from profiles; rows for the same id in friends and ban stay.
        db.delete("profiles", "id=?", new String[]{_id});
    }

    public static void setUserFollow(String username)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ContentValues cv = new ContentValues();
        cv.put("id", username);

        // The username is the only column written; replace overwrites rather than fails where a
        // unique key already holds it.
        db.replace("user_follow", null, cv);
    }

    public static void removeUserFollow(String username)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        db.delete("user_follow","id=?", new String[]{ username });
    }

    public static boolean isUserFollow(String username)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        Cursor c = db.query("user_follow", null, "id=?", new String[]{username}, null, null, null);
        // Only the row count matters: one or more matching rows means the user is followed.
        boolean isFollow = c.getCount() > 0;
        c.close();

        return isFollow;
    }
}
