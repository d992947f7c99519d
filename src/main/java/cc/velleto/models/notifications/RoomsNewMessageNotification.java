/*
 * Wraps a server push about a new room message as a parcelable notification model. The proto
 * constructor unpacks the room id, message, author profile and room. The Parcel constructor and
 * writeToParcel round-trip those same fields, plus the raw proto bytes and the service and method
 * names. The notification text names the author. getAction opens the room bubbles screen with the
 * message, the room id as a string, and either the room or, when there is no room, the author's
 * profile.
 */
package cc.velleto.models.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.activities.ActivityRoomBubbles;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.proto.requests.Client;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

public class RoomsNewMessageNotification extends AbstractNotification {

    private ByteString room_id;
    private Message message;
    private Profile profile;
    private Room room;

    public RoomsNewMessageNotification(Client.RoomsNewMessageNotification n) {
        // The raw notification bytes are kept next to the unpacked fields so writeToParcel can
        // pass them on unchanged.
        proto = n.toByteString();
        room_id = n.getRoomId();
        message = Message.createFromMessage(n.getMessage());
        profile = Profile.createFromMessage(n.getUser());
        room = Room.createFromMessage(n.getRoom());
    }

    /**
     * Lets Android rebuild instances from a Parcel, for example when the notification travels
     * inside an Intent extra or a Bundle; it hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<RoomsNewMessageNotification> CREATOR = new
            Parcelable.Creator<RoomsNewMessageNotification>() {

                @Override
                public RoomsNewMessageNotification createFromParcel(Parcel source) {
                    return new RoomsNewMessageNotification(source);
                }

                @Override
                public RoomsNewMessageNotification[] newArray(int size) {
                    return new RoomsNewMessageNotification[size];
                }
            };

    /**
     * Reads fields in exactly the order writeToParcel writes them: room id string, message,
     * profile, an int flag, the room only when the flag is 1, the proto length and bytes, then the
     * service and method names. Any reordering in one method must be mirrored in the other.
     */
    public RoomsNewMessageNotification(Parcel source) {
        room_id = GlobalUtils.stringToByteString(source.readString());
        message = source.readParcelable(Message.class.getClassLoader());
        profile = source.readParcelable(Profile.class.getClassLoader());
        // The flag records whether a room was written, so a null room survives the round trip
        // without shifting the reads that follow.
        boolean profile_exists = (source.readInt() == 1);
        if (profile_exists) {
            room = source.readParcelable(Room.class.getClassLoader());
        }
        // The length written just before the bytes sizes the buffer that readByteArray fills.
        byte[] data = new byte[source.readInt()];
        source.readByteArray(data);
        proto = ByteString.copyFrom(data);
        service_name = source.readString();
        method_name = source.readString();
    }

    public ByteString getRoomId() {
        return room_id;
    }

    public void setRoomId(ByteString room_id) {
        this.room_id = room_id;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Reads and writes the same room_id field as getRoomId and setRoomId.
     */
    public ByteString getRoom_id() {
        return room_id;
    }

    public void setRoom_id(ByteString room_id) {
        this.room_id = room_id;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GlobalUtils.byteStringToString(room_id));
        dest.writeParcelable(message, flags);
        dest.writeParcelable(profile, flags);
        // Writes 1 followed by the room, or 0 with nothing after it; the Parcel constructor uses
        // this to decide whether to read a room.
        dest.writeInt(room == null ? 0 : 1);
        if (room != null) {
            dest.writeParcelable(room, flags);
        }
        dest.writeInt(proto.toByteArray().length);
        dest.writeByteArray(proto.toByteArray());
        dest.writeString(service_name);
        dest.writeString(method_name);
    }

    @Override
    public Bitmap getNotificationIcon(Context context) {
        return GlobalUtils.getNotificationBitmap(context, getType());
    }

    @Override
    public String getNotificationText(Context context) {
        StringBuffer te = new StringBuffer();
        // Resolves the author's user id to a display name before the fixed message text is
        // appended.
        te.append(GlobalUtils.useridToUsername(profile._username));
        te.append(" написал вам личное сообщение");
        return te.toString();
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TYPE_ROOM_MENTIONED;
    }

    @Override
    public Runnable getAction(final Context context) {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                Intent intent = ActivityRoomBubbles.getIntent(context);
                intent.putExtra("velleto.message", message);

                intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(room_id));
                // The room takes precedence, and the author's profile is attached only when no
                // room was received.
                if (room != null) {
                    intent.putExtra("velleto.room", room);
                } else {
                    intent.putExtra("velleto.profile", profile);
                }
                context.startActivity(intent);
            }
        };
        return action;
    }

    @Override
    public int getNotificationId() {
        // Fixed id, the same value that StreamUserMentionNotification returns for non-reply
        // mentions.
        return 0x02;
    }
}
