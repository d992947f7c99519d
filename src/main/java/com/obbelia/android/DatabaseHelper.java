/*
 * Creates and migrates the app's SQLite database by running numbered SQL scripts bundled as
 * classpath resources. Creation is treated as an upgrade from version 0, so a fresh install and an
 * upgrading install both replay, in order, every script after the stored version up to 5.
 */
package com.obbelia.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Database helper for accessing the db file created for the publisher's app.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    protected DatabaseHelper(Context context) {
        // Version 5 must match the highest script number, because onUpgrade runs scripts only up
        // to newVersion.
        super(context, "obbelia.db", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Starting from 0 makes scripts 001 through 005 all run on a fresh database.
        onUpgrade(db, 0, 5);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 3 to 5, for example, loads 004.sql and then 005.sql.
        for (int i = oldVersion + 1; i <= newVersion; ++i) {
            try {
                // %03d pads to three digits, so 4 becomes "/obbelia_res/scripts/004.sql".
                final String script = String.format("/obbelia_res/scripts/%03d.sql", i);
                final InputStream is = getClass().getResourceAsStream(script);
                try {
                ByteArrayOutputStream result = new ByteArrayOutputStream(512);
                int b;
                // execute each ';'-terminated statement of the script
                while ((b = is.read()) != -1) {
                    // Each statement must end with ';'. Bytes after the last ';' are never
                    // executed.
                    if ((char)b == ';') {
                        // Bytes are decoded as UTF-8 only once a statement is complete, so a
                        // multibyte character is never split.
                        db.execSQL(result.toString("utf-8"));
                        result.reset();
                    } else {
                        result.write(b);
                    }
                }
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                DebugLog.warn("Unexpected exception while database upgrading from " + oldVersion +
                                " to " + newVersion, e);
                // Rethrowing stops the loop, so no later script runs on a partly migrated schema.
                throw new RuntimeException(e);
            }
        }
    }
}
