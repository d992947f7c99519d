/*
 * Holds a caller-supplied SQLiteDatabase and returns it on request; it never opens or closes it.
 */
package cc.velleto.manager;

import android.database.sqlite.SQLiteDatabase;

public class DBManager {
    private final SQLiteDatabase db;
    
    public DBManager(SQLiteDatabase db)
    {
        this.db = db;
    }
    
    public SQLiteDatabase getDatabase(){
        return this.db;    
    }
}
