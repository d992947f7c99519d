/*
 * Contract for models that convert themselves to and from database rows and values.
 */
package cc.velleto.storage;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDatabaseSchema {
    public ContentValues getSchema();
    public void fromCursor(Cursor cursor);
    public void fromSchema(ContentValues values);
}
