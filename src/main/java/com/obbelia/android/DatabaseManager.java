package com.obbelia.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * {@link DatabaseHelper}'s capsule class: it provides a single interface though which an Android
 * application can connect to the publisher's database.
 */
public final class DatabaseManager {

    private static volatile DatabaseManager instance      = null;
    private static Object                   lock          = new Object();

    private DatabaseHelper                  helper;
    private volatile int                    connections;

    /**
     * Constructs a new helper object to the publisher's database.
     * 
     * @param context
     *            the Android {@link Context}
     */
    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
        connections = 0;
    }

    /**
     * Returns the thread-safe (implies DCL) instance of {@link DatabaseManager} as singleton.
     * 
     * @param context
     *            the Android {@link Context}
     * @return the shared {@link DatabaseManager} instance
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public final SQLiteDatabase getDatabase() {
        synchronized (lock) {
            final String msg = "openDatabase: dbConnections: " + connections;
            connections++;
            return helper.getWritableDatabase();
        }
    }

    public final void release() {
        if (helper != null)
            synchronized (lock) {
                final String msg = "closeDatabase: dbConnections: " + connections;
                connections--;

                if (connections == 0) helper.close();
            }
    }
}
