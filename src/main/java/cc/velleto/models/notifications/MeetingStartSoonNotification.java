/*
 * Wraps a server notice that a meeting is about to start, keeping both the raw protobuf bytes and
 * a Room converted from the message's meeting. The object moves between Android components as a
 * Parcelable. writeToParcel emits the room, the proto length and bytes, then the service and
 * method names, and the Parcel constructor reads them back in that same order. getAction returns a
 * Runnable that opens the meeting view for the stored room.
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

public class MeetingStartSoonNotification extends AbstractNotification {

	public static final Parcelable.Creator<MeetingStartSoonNotification> CREATOR = new Parcelable.Creator<MeetingStartSoonNotification>() {

		@Override
		public MeetingStartSoonNotification createFromParcel(Parcel source) {
			return new MeetingStartSoonNotification(source);
		}

		@Override
		public MeetingStartSoonNotification[] newArray(int size) {
			return new MeetingStartSoonNotification[size];
		}

	};
	private Room room;

	/**
	 * 
	 * @param request
	 */
	public MeetingStartSoonNotification(Client.MeetingStartSoonNotification request) {
		// The serialized request is kept beside the converted room, and writeToParcel later copies
		// these bytes as they are.
		proto = request.toByteString();
		this.room = Room.createFromMessage(request.getMeeting());

	}

	/**
	 * 
	 * @param msg
	 */
	public MeetingStartSoonNotification(Parcel msg) {
		room = msg.readParcelable(Room.class.getClassLoader());
		// The length int comes first because readByteArray needs a destination array already sized
		// to the written count. Reading fields out of order would misalign every field after it.
		byte[] bytes = new byte[msg.readInt()];
		msg.readByteArray(bytes);
		proto = ByteString.copyFrom(bytes);
		service_name = msg.readString();
		method_name = msg.readString();

	}

	public Room getMeeting() {
		return room;
	}

	public void setMeeting(Room room) {
		this.room = room;
	}

	@Override
	public Bitmap getNotificationIcon(Context context) {

		return GlobalUtils.getNotificationBitmap(context, getType());
	}

	@Override
	public String getNotificationText(Context context) {

		// A fixed Russian sentence with the room title in quotes. It is not taken from the
		// context's string resources.
		return "Встреча \"" + room.getTitle() + "\" начнется через час";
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
	public NotificationType getType() {
		return NotificationType.TYPE_MEETING_START_SOON_NOTIFICATION;
	}

	@Override
	public Runnable getAction(final Context context) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				Intent intent_room_view = ActivityMeetingView.getIntent(context);
				// The room goes to the meeting view as a Parcelable extra under the key
				// velleto.room.
				intent_room_view.putExtra("velleto.room", room);
				context.startActivity(intent_room_view);

			}
		};
		return action;
	}

	@Override
	public int getNotificationId() {
		// A fixed id, the same for every instance of this type.
		return 8;
	}

}
