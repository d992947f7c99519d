/*
 * Lazily builds and caches one database manager and one preferences object for a context, with
 * every accessor synchronized. The database stays open from the first getDBManager call until
 * shutdown closes it.
 */
package cc.velleto.manager;

import android.app.Application;
import android.content.Context;

import cc.velleto.storage.SQLiteHelper;
import cc.velleto.utils.VelletoPreferences;

public class ManagerFactory {

    private final Context ctx;
    private SQLiteHelper dbOpenHelper;
    private DBManager dbManager;
    private VelletoPreferences preferences;

    public ManagerFactory(Context ctx) {
        this.ctx = ctx;
    }

    public synchronized DBManager getDBManager() {
        if (dbManager == null) {
            dbOpenHelper = new SQLiteHelper(ctx);
            dbManager = new DBManager(dbOpenHelper.getWritableDatabase());
        }

        return dbManager;
    }

    public synchronized VelletoPreferences getPreferences() {
        if (preferences == null) {
            preferences = VelletoPreferences.getInstance(ctx);
        }

        return preferences;
    }

    public synchronized void shutdown(boolean force) {

        boolean global = ctx instanceof Application;

        // An Application context is closed only when forced, while any other context always is.
        // Before the first getDBManager call the helper is null, so nothing happens.
        if ((!global || force) && dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
            // Clearing the manager as well makes the next getDBManager reopen the database instead
            // of returning a manager tied to the closed one.
            dbManager = null;
        }

    }
}
