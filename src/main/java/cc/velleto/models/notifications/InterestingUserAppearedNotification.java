/*
 * Describes another user reported by a Client.InterestingUserAppearedNotification message, and
 * mirrors the following-user notification. The protobuf constructor stores the message bytes and a
 * Profile made from its user. The Parcel constructor reads back exactly what writeToParcel writes:
 * user, byte length, bytes, service and method. The text adds a string resource to the username,
 * getAction opens that user's profile, and the type and id are fixed at TYPE_USER_INTEREST and 6.
 */
package cc.velleto.models.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.activities.ActivityProfileView;
import cc.velleto.models.Profile;
import cc.velleto.proto.requests.Client;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

public class InterestingUserAppearedNotification extends AbstractNotification
{
    public InterestingUserAppearedNotification(final Client.InterestingUserAppearedNotification _proto) 
    {
        // Only proto and user are set; the service and method names stay null until their setters
        // run.
        this.proto   = _proto.toByteString();
        this.user    = Profile.createFromMessage(_proto.getUser());
    }

    //=====================================================================================
    
    public InterestingUserAppearedNotification(Parcel in) 
    {
        // The read order must match writeToParcel; Profile's class loader is passed so that the
        // nested Parcelable can be rebuilt.
        this.user = in.readParcelable(Profile.class.getClassLoader());
    
        // buf is sized from the length prefix because readByteArray expects an array of exactly
        // the written length; reading the bytes before the length would misalign every later
        // field.
        final byte[] buf   = new byte[in.readInt()];
        in.readByteArray(buf);
        this.proto = ByteString.copyFrom(buf);
        
        this.service_name  = in.readString();
        this.method_name   = in.readString();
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
        dest.writeParcelable(this.user, flags);
        // Each toByteArray call makes a new copy, so the proto is copied twice per write; the
        // length goes first so the reader can size its buffer. The timestamp is not parceled.
        dest.writeInt(this.proto.toByteArray().length);
        dest.writeByteArray(this.proto.toByteArray());
        dest.writeString(service_name);
        dest.writeString(method_name);
    }
    
    //=====================================================================================
    
    public static final Parcelable.Creator<InterestingUserAppearedNotification> CREATOR = 
                                 new Parcelable.Creator<InterestingUserAppearedNotification>() 
    {   
        @Override
        public InterestingUserAppearedNotification createFromParcel(Parcel in)
        {
            return new InterestingUserAppearedNotification(in);
        }

        //=================================================================================
        
        @Override
        public InterestingUserAppearedNotification[] newArray(int size) 
        {
            return new InterestingUserAppearedNotification[size];
        }
    };
    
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
        // Any space between the username and the phrase has to be part of the resource string.
        return GlobalUtils.useridToUsername(this.user._username) + context.getString(R.string.has_same_interes);
    }
        
    //=====================================================================================
        
    @Override
    public NotificationType getType() 
    {
        return NotificationType.TYPE_USER_INTEREST;
    }

    //=====================================================================================
    
    @Override
    public Runnable getAction(final Context context) 
    {
        // The Runnable holds the given context and opens the profile view with this user under
        // "velleto.profile".
        final Runnable action = new Runnable() 
        {
            @Override
            public void run() 
            {
                final Intent intent = ActivityProfileView.getIntent(context);
                // The Profile travels as a Parcelable extra, so the opened view gets a copy
                // rebuilt from the parcel, not this object.
                intent.putExtra("velleto.profile", user);
                context.startActivity(intent);
            }
        };
        
        return action;
    }
        
    //=====================================================================================
        
    @Override
    public int getNotificationId() 
    {
        // The same for every instance; the following-user notification uses 7 and the meeting one
        // uses 8.
        return 6;
    }
    
    //=====================================================================================
        
    private Profile user;    
}
