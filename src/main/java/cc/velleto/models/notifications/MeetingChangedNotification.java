/*
 * Reports that a meeting was changed, carrying the Room built from a
 * Client.MeetingChangedNotification together with that message's bytes. The room can be read or
 * replaced through getMeeting and setMeeting, and it feeds the text, the parcel and the action
 * that opens the meeting view. writeToParcel writes room, byte length, bytes, service and method,
 * and the Parcel constructor reads them back in that order. The type and id are fixed at
 * TYPE_MEETING_CHANGED and 8.
 */
package cc.velleto.models.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.activities.ActivityMeetingView;
import cc.velleto.models.Room;
import cc.velleto.proto.requests.Client;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

public class MeetingChangedNotification extends AbstractNotification
{
    public MeetingChangedNotification(final Client.MeetingChangedNotification _proto) 
    {
        // Room.createFromMessage runs once here; later changes to the room do not update proto.
        this.proto                  = _proto.toByteString();
        this.room                   = Room.createFromMessage(_proto.getMeeting());
    }

    //=====================================================================================
    
    public MeetingChangedNotification(Parcel in) 
    {
        // Must read in the order writeToParcel writes, starting with the room through Room's class
        // loader.
        this.room             = in.readParcelable(Room.class.getClassLoader());
        
        // The length prefix sizes buf so that readByteArray gets an array of exactly the written
        // length.
        final byte[] buf      = new byte[in.readInt()];
        in.readByteArray(buf);
        this.proto            = ByteString.copyFrom(buf);
        
        this.service_name     = in.readString();
        this.method_name      = in.readString();
    }
    
    //=====================================================================================

    public Room getMeeting()
    {
        return this.room;
    }

    //=====================================================================================
    
    public void setMeeting(final Room meeting)
    {
        // Replaces the room used by the text, the parcel and any action already built, since the
        // action reads the field only when it runs; proto keeps the original bytes, so the two can
        // differ afterwards.
        this.room = meeting;
    }
    
    //=====================================================================================

    @Override
    public Bitmap getNotificationIcon(Context context)
    {
        return GlobalUtils.getNotificationBitmap(context, this.getType());
    }

    //=====================================================================================

    @Override
    public String getNotificationText(Context context) 
    {
        //TODO Добавить в ресурсы
        return "Встреча \"" + this.room.getTitle() + "\" " + "была изменена";
    }

    //=====================================================================================

    @Override
    public int describeContents() 
    {
        return 0;
    }
    
    //=====================================================================================
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) 
    {
        dest.writeParcelable(this.room, flags);        
        // Each toByteArray call makes a copy; the length written first lets the reader size its
        // buffer, and the timestamp is left out of the parcel.
        dest.writeInt(this.proto.toByteArray().length);
        dest.writeByteArray(this.proto.toByteArray());
        dest.writeString(service_name);
        dest.writeString(method_name);
    }
    
    //=====================================================================================
    
    public static final Parcelable.Creator<MeetingChangedNotification> CREATOR = 
                                 new Parcelable.Creator<MeetingChangedNotification>() 
    {
        public MeetingChangedNotification createFromParcel(Parcel in)
        {
            return new MeetingChangedNotification(in);
        }

        //=================================================================================
        
        public MeetingChangedNotification[] newArray(int size) 
        {
            return new MeetingChangedNotification[size];
        }
    };

    //=====================================================================================
        
    @Override
    public NotificationType getType() 
    {
        return NotificationType.TYPE_MEETING_CHANGED;
    }
    
    //=====================================================================================

    @Override
    public Runnable getAction(final Context context) 
    {
        // The Runnable holds the given context and opens the meeting view with the current room
        // under "velleto.room".
        final Runnable action = new Runnable() 
        {
            @Override
            public void run() 
            {
                final Intent intent = ActivityMeetingView.getIntent(context); 
                // The Room travels as a Parcelable extra, so the meeting view receives a copy
                // rebuilt from the parcel.
                intent.putExtra("velleto.room", room);
                
                context.startActivity(intent);
            }
        };
        
        return action;
    }

    //=====================================================================================

    @Override
    public int getNotificationId() 
    {
        // The same for all instances, and different from the ids 6 and 7 of the two user
        // notifications.
        return 8;
    }

    //=====================================================================================

    private Room room;
}
