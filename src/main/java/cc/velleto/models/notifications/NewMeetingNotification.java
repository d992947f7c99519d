/*
 * Wraps a server notice that the user was invited to a new meeting, holding the raw proto bytes
 * and a Room converted from the message's meeting. Parceling writes the room, the proto length and
 * bytes, and the service and method names, and the Parcel constructor reads them back in the same
 * order. The text names the meeting's creator and title. The action opens the meeting view for
 * that room.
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

public class NewMeetingNotification extends AbstractNotification {

	public static final Parcelable.Creator<NewMeetingNotification> CREATOR = new Parcelable.Creator<NewMeetingNotification>() {

		@Override
		public NewMeetingNotification createFromParcel(Parcel source) {
			return new NewMeetingNotification(source);
		}

		@Override
		public NewMeetingNotification[] newArray(int size) {
			return new NewMeetingNotification[size];
		}

	};
	private Room room;

	/**
	 * 
	 * @param request
	 */
	public NewMeetingNotification(Client.NewMeetingNotification request) {
		// The original bytes are stored so writeToParcel can reproduce the request exactly.
		proto = request.toByteString();
		this.room = Room.createFromMessage(request.getMeeting());

	}

	/**
	 * 
	 * @param msg
	 */
	public NewMeetingNotification(Parcel msg) {
		room = msg.readParcelable(Room.class.getClassLoader());
		// The array is sized from the length written just before the bytes, because readByteArray
		// requires matching lengths.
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

		// Joins the creator's username, resolved with the given context, to a fixed Russian phrase
		// and the quoted meeting title.
		return room.getCreator().getUsername(context) + " приглашает на \"" + room.getTitle() + "\"";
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
		return NotificationType.TYPE_NEW_MEETING;
	}

	@Override
	public Runnable getAction(final Context context) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				Intent intent_room_view = ActivityMeetingView.getIntent(context);
				// The room is passed as a Parcelable extra under velleto.room.
				intent_room_view.putExtra("velleto.room", room);
				context.startActivity(intent_room_view);

			}
		};
		return action;
	}

	@Override
	public int getNotificationId() {
		// A fixed id that does not depend on the meeting.
		return 8;
	}

}
