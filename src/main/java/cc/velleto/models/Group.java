/*
 * Group record with an id, title, description and avatar string. It can be loaded from a database
 * cursor or from ContentValues, and it can be converted back to ContentValues. getSchema and
 * fromSchema use the same keys, so passing a getSchema result to fromSchema restores all four
 * fields.
 */
package cc.velleto.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.storage.IDatabaseSchema;

public class Group implements Parcelable, IDatabaseSchema
{
    private int _id;
    private String _title;
    private String _description;
    private String _avatar;

    public Group() {}

    public Group(int id, String title, String description, String groupImage)
    {
        _id = id;
        _title = title;
        _description = description;
        _avatar = groupImage;
    }

    public int getId()
    {
        return _id;
    }

    //PARCELABLE
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    //DATABASE_SCHEMA INTERFACE

    @Override
    public void fromCursor(Cursor c)
    {
        // Reads by position, so the cursor's columns must come in the order id, title,
        // description, avatar.
        _id = c.getInt(0);
        _title = c.getString(1);
        _description = c.getString(2);
        _avatar =  c.getString(3);
    }

    @Override
    public void fromSchema(ContentValues cv)
    {
        // getAsInteger returns null when the id key is missing or cannot be converted, and
        // unboxing that null into the int field throws a NullPointerException.
        _id = (Integer)cv.getAsInteger("id");
        _title = (String)cv.getAsString("title");
        _description = (String)cv.getAsString("description");
        _avatar = cv.getAsString("avatar");
    }

    @Override
    public ContentValues getSchema()
    {
        ContentValues cv = new ContentValues();
        cv.put("id", _id);
        cv.put("title", _title);
        cv.put("description", _description);
        cv.put("avatar",_avatar);
        return cv;
    }
}
