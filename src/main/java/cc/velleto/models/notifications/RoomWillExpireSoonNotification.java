/*
 * Represents a warning that a room will expire soon, built from a RoomWillExpireSoonNotification
 * and holding the raw proto plus the converted Room. The Parcel layout is the room, the proto
 * length and bytes, then the service and method names, read back in the same order. The text
 * combines the room title with a formatted expiration. getAction opens the room payment screen for
 * that room.
 */
package cc.velleto.models.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.activities.ActivityRoomPay;
import cc.velleto.models.Room;
import cc.velleto.proto.requests.Client;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

public class RoomWillExpireSoonNotification extends AbstractNotification {


	public static final Parcelable.Creator<RoomWillExpireSoonNotification> CREATOR = new Parcelable.Creator<RoomWillExpireSoonNotification>() {

		@Override
		public RoomWillExpireSoonNotification createFromParcel(Parcel source) {
			return new RoomWillExpireSoonNotification(source);
		}

		@Override
		public RoomWillExpireSoonNotification[] newArray(int size) {
			return new RoomWillExpireSoonNotification[size];
		}

	};
	private Room room;

	/**
	 * 
	 * @param request
	 */
	public RoomWillExpireSoonNotification(Client.RoomWillExpireSoonNotification request) {
		this.proto = request.toByteString();
		this.room = Room.createFromMessage(request.getRoom());
	}

	/**
	 * 
	 * @param msg
	 */
	public RoomWillExpireSoonNotification(Parcel msg) {
		room = msg.readParcelable(Room.class.getClassLoader());
		// readByteArray needs a destination already sized to the written count, which is why the
		// explicit length int comes first.
		byte[] bytes = new byte[msg.readInt()];
		msg.readByteArray(bytes);
		proto = ByteString.copyFrom(bytes);
		service_name = msg.readString();
		method_name = msg.readString();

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
		dest.writeParcelable(room, flags);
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
		// The expiration is divided by 1000 before formatting, so 7200000 becomes 7200. Integer
		// division drops any remainder below 1000.
		String time_text = GlobalUtils.getMessageTimeText(context, room.getExpiration() / 1000L);
		return context.getString(R.string.room) + room.getTitle() + context.getString(R.string.will_expire_in)
		  + time_text;
	}

	@Override
	public NotificationType getType() {
		return NotificationType.TYPE_ROOM_EXPIRATION;
	}

	@Override
	public Runnable getAction(final Context context) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				Intent intent_room_pay = ActivityRoomPay.getIntent(context);
				// The room goes to the payment activity as a Parcelable extra under velleto.room.
				intent_room_pay.putExtra("velleto.room", room);
				context.startActivity(intent_room_pay);
			}
		};
		return action;
	}

	@Override
	public int getNotificationId() {
		// A fixed id shared by every room expiration notice.
		return 3;
	}

}
