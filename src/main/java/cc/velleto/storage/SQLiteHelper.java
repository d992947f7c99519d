/*
 * Creates and migrates the app's SQLite file through Android's SQLiteOpenHelper, with table
 * definitions taken from StorageQueries. A new file goes through onCreate. When a file's stored
 * version is lower than the current one, the framework calls onUpgrade once with the stored and
 * current versions.
 */
package cc.velleto.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.velleto.contracts.StorageQueries;

/**
 * Opens velleto.db. onCreate builds the whole current schema, and onUpgrade brings older files
 * forward.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "velleto.db";
    /**
     * Raising this number makes the framework call onUpgrade on every existing file that has a
     * lower version.
     */
    private static final int version = 5;

    public SQLiteHelper(Context ctx)
    {
        // The null cursor factory means the default cursor is used.
        super(ctx, DBNAME, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(StorageQueries.CREATE_TABLE_PROFILES);
        db.execSQL(StorageQueries.CREATE_TABLE_GROUPS);
        db.execSQL(StorageQueries.CREATE_TABLE_FRIENDS);
        db.execSQL(StorageQueries.CREATE_TABLE_BAN);
        db.execSQL(StorageQueries.CREATE_TABLE_THREAD_CACHE);
        db.execSQL(StorageQueries.CREATE_TABLE_MESSAGE_CACHE);
        db.execSQL(StorageQueries.CREATE_TABLE_CACHE_PROFILES);
        db.execSQL(StorageQueries.CREATE_TABLE_NOTIFICATIONS_CACHE);
        db.execSQL(StorageQueries.CREATE_TABLE_CONTACTS_CACHE);
        db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
        db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);

        db.execSQL(StorageQueries.CREATE_TABLE_SOCIAL_CONTACTS);
        // The index is created after social_contacts because it refers to that table.
        db.execSQL("CREATE INDEX share_type_index ON social_contacts(id)");
    }

    /**
     * Each branch brings a file of its old version up to newv, which is always above oldv; the
     * stored version moves to newv once this returns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv)
    {
        // A file at version 1 moving straight to 2 only gains the following and meeting tables;
        // any higher target also gets social_contacts and its index.
        if (oldv == 1) {
            if (newv == 2) {
                db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
                db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);

                db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
                db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);
            } else {
                db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
                db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);
                db.execSQL(StorageQueries.CREATE_TABLE_SOCIAL_CONTACTS);
                db.execSQL("CREATE INDEX share_type_index ON social_contacts(id)");
            }
        } else if (oldv == 2) {
            if (newv >= 3) {
                db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
                db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);
                // social_contacts is dropped and rebuilt, so its existing rows are lost; dropping
                // the table also drops its index, which lets the index be created again under the
                // same name.
                db.execSQL("DROP TABLE IF EXISTS social_contacts");
                db.execSQL(StorageQueries.CREATE_TABLE_SOCIAL_CONTACTS);
                db.execSQL("CREATE INDEX share_type_index ON social_contacts(id)");
            }
        } else if (oldv == 3) {
            if (newv == 4 || newv == 5) {
                db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
                db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);
                db.execSQL("DROP TABLE IF EXISTS social_contacts");
                db.execSQL(StorageQueries.CREATE_TABLE_SOCIAL_CONTACTS);
                db.execSQL("CREATE INDEX share_type_index ON social_contacts(id)");
            }
        } else {
            // This branch covers a stored version of 4 or above and acts only when the target is
            // 5; a file at version 4 opened with version 5 rebuilds social_contacts here.
            if (newv == 5) {
                db.execSQL(StorageQueries.CREATE_TABLE_USER_FOLLOWING);
                db.execSQL(StorageQueries.CREATE_TABLE_MEETING_EVENTS);
                db.execSQL("DROP TABLE IF EXISTS social_contacts");
                db.execSQL(StorageQueries.CREATE_TABLE_SOCIAL_CONTACTS);
                db.execSQL("CREATE INDEX share_type_index ON social_contacts(id)");
            }
        }
    }
}
