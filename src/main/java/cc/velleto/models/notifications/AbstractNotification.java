/*
 * Base for notifications that can be written to a Parcel and turned into a database row. It keeps
 * the raw protobuf bytes, a timestamp, and service and method names, and getSchema writes these
 * four into ContentValues. Subclasses fill proto in their constructors and supply the type, the
 * id, the icon, the text and the Runnable that acts on the notification.
 */
package cc.velleto.models.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcelable;

import cc.velleto.storage.IDatabaseSchema;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

public abstract class AbstractNotification implements Parcelable, IDatabaseSchema
{
    public void setTimestamp(final long _timestamp)
    {
        this.timestamp = _timestamp;
    }
    
    //=====================================================================================

    public long getTimestamp()
    {
        return this.timestamp;
    }

    //=====================================================================================

    public void setService(String service_name) 
    {
        this.service_name = service_name;
    }

    //=====================================================================================

    public String getService() 
    {
        return service_name;
    }

    //=====================================================================================

    public String getMethod() 
    {
        return method_name;
    }

    //=====================================================================================

    public void setMethod(String method_name) 
    {
        this.method_name = method_name;
    }
    
    //=====================================================================================
    
    @Override
    public ContentValues getSchema() 
    {
        // Builds one row with four columns: service, method, the proto bytes as text through
        // GlobalUtils.byteStringToString, and the timestamp as a decimal string, e.g. 1500 becomes
        // "1500". Service and method are null when never set.
        ContentValues values = new ContentValues();
        
        values.put("service", service_name);
        values.put("method", method_name);
        values.put("notification_proto", 
                   GlobalUtils.byteStringToString(this.proto));
        values.put("notification_time", String.valueOf(this.timestamp));
        
        return values;
    }
    
    //=====================================================================================
    
    @Override
    public void fromSchema(ContentValues schema) 
    {        
    }

    /**
     * This body and the one in fromSchema are both empty, so a subclass that does not override
     * them ignores the cursor or values passed in.
     */
    @Override
    public void fromCursor(Cursor cursor) 
    {        
    }
    
    //=====================================================================================
    
    public abstract NotificationType getType();
    
    //=====================================================================================
    
    public abstract int getNotificationId();
    
    //=====================================================================================
    
    public abstract Bitmap getNotificationIcon(Context context);
    
    //=====================================================================================
    
    public abstract String getNotificationText(Context context);
    
    //=====================================================================================
    
    public abstract Runnable getAction(Context context);
        
    //=====================================================================================
    
    public enum NotificationType
    {
        /**
         * Each concrete notification returns one of these from getType, and passes it to
         * GlobalUtils.getNotificationBitmap for its icon.
         */
        TYPE_STREAM_MENTIONED,
        TYPE_ROOM_MENTIONED,
        TYPE_REPLY,
        TYPE_ROOM_INVITE,
        TYPE_ROOM_INVITE_FACE_2_FACE,
        TYPE_ROOM_EXPIRATION,
        TYPE_USER_NEAR,
        TYPE_USER_INTEREST,
        TYPE_MEETING_CHANGED,
        TYPE_MEETING_START_SOON_NOTIFICATION,
        TYPE_NEW_MEETING,
    }
    
    //=====================================================================================

    protected long                  timestamp;
    /**
     * Serialized bytes of the protobuf message a subclass was built from; the subclasses parcel it
     * as a length followed by the bytes.
     */
    protected ByteString            proto;
    protected String                service_name;
    protected String                method_name;
}
