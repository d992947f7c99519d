/*
 * Represents a room invitation, which may be face-to-face, built from a
 * DeliverInvitationNotification. Besides the raw proto, it keeps the invitation id, the
 * face-to-face flag, the inviter profile and the room. The flag selects the type, and through it
 * the icon and the notification id. Parcel writing and reading follow one fixed field order.
 * getAction shows a yes/no dialog. Either button sends the answer through RoomManager, removes
 * this notification from NotificationStorage and broadcasts the cc.velleto.new_notification
 * action.
 */
package cc.velleto.models.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Client;
import cc.velleto.storage.NotificationStorage;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public class RoomInviteNotification extends AbstractNotification {

	private Profile inviter;
	private boolean face_2_face;
	private Room room;
	/**
	 * The id sent back with the answer by both dialog buttons. It crosses a Parcel as a string
	 * through the GlobalUtils conversion helpers.
	 */
	private ByteString invintation_id;

	public static final Parcelable.Creator<RoomInviteNotification> CREATOR = new Parcelable.Creator<RoomInviteNotification>() {

		// распаковываем объект из Parcel
		public RoomInviteNotification createFromParcel(Parcel inv) {
			return new RoomInviteNotification(inv);
		}

		public RoomInviteNotification[] newArray(int size) {
			return new RoomInviteNotification[size];
		}
	};

	/**
	 * 
	 * @param request
	 */
	public RoomInviteNotification(Client.DeliverInvitationNotification request) {
		this.proto = request.toByteString();
		this.invintation_id = request.getInvitationId();
		this.face_2_face = request.getFace2Face();
		this.inviter = Profile.createFromMessage(request.getInviter());
		this.room = Room.createFromMessage(request.getRoom());
	}

	/**
	 * 
	 * @param msg
	 */
	public RoomInviteNotification(Parcel msg) {
		// The read order must match writeToParcel: invitation id string, flag int, inviter, room,
		// proto length, proto bytes, service name, method name. A change on one side needs the
		// same change on the other.
		invintation_id = GlobalUtils.stringToByteString(msg.readString());
		// The flag is stored as 1 or 0, and any value other than 1 reads back as false.
		face_2_face = (msg.readInt() == 1);
		inviter = msg.readParcelable(Profile.class.getClassLoader());
		room = msg.readParcelable(Room.class.getClassLoader());
		byte[] bytes = new byte[msg.readInt()];
		msg.readByteArray(bytes);
		proto = ByteString.copyFrom(bytes);
		service_name = msg.readString();
		method_name = msg.readString();

	}

	public ByteString getInvintationId() {
		return invintation_id;
	}

	public void setInvintationId(ByteString invintation_id) {
		this.invintation_id = invintation_id;
	}

	public boolean isFaceToface() {
		return face_2_face;
	}

	public void setFaceToface(boolean face2face) {
		this.face_2_face = face2face;
	}

	public Profile getInviter() {
		return inviter;
	}

	public void setInviter(Profile inviter) {
		this.inviter = inviter;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	@Override
	public Bitmap getNotificationIcon(Context context) {
		return GlobalUtils.getNotificationBitmap(context, getType());
	}

	@Override
	public String getNotificationText(Context context) {
		// Both branches build creator name, the invited resource and invitee name, and differ only
		// in the closing resource. The names come from the room's creator and invitee, not from
		// the inviter field.
		return this.isFaceToface() ? GlobalUtils.useridToUsername(room.getCreator()._username) + context.getString(R.string.invited)
		  + GlobalUtils.useridToUsername(room.getInvitee()._id) + context.getString(R.string.for_face_to_face)
		  : GlobalUtils.useridToUsername(room.getCreator()._username) + context.getString(R.string.invited)
		    + GlobalUtils.useridToUsername(room.getInvitee()._id) + context.getString(R.string.to_room);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(GlobalUtils.byteStringToString(invintation_id));
		dest.writeInt(face_2_face ? 1 : 0);
		dest.writeParcelable(inviter, flags);
		dest.writeParcelable(room, flags);
		dest.writeInt(proto.toByteArray().length);
		dest.writeByteArray(proto.toByteArray());
		dest.writeString(service_name);
		dest.writeString(method_name);

	}

	@Override
	public NotificationType getType() {
		// Face-to-face invitations get their own type, which also gives them a separate icon
		// through getNotificationIcon.
		return face_2_face ? NotificationType.TYPE_ROOM_INVITE_FACE_2_FACE : NotificationType.TYPE_ROOM_INVITE;
	}

	@Override
	public Runnable getAction(final Context context) {
		final Context ctx = context;
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// Starts from the converted Room turned back into a proto, so a room is still
				// available if the stored bytes fail to parse.
				VelletoRoom.Room room = (VelletoRoom.Room) ((Message.Builder) RoomInviteNotification.this.room.toBuilder())
				  .build();
				// prefer the room carried in the original invitation proto
				try {
					// When parsing succeeds, the room from the original request replaces the
					// converted one.
					room = Client.DeliverInvitationNotification.parseFrom(RoomInviteNotification.this.proto).getRoom();
				} catch (InvalidProtocolBufferException e1) {
					e1.printStackTrace();
				}
				// Copied into a final local so the click listeners can capture it.
				final VelletoRoom.Room curroom = room;
				AlertDialog questiondialog = new AlertDialog.Builder(ctx).setTitle(R.string.warning)
				  .setMessage(R.string.invintation_dialog_text)
				  .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  // The answer is sent first, then the dialog closes, the notification
						  // leaves storage and the broadcast announces the change. The negative
						  // button repeats these steps with false.
						  RoomManager.getInstance().answerInviteRequest(ctx, curroom, invintation_id, true);
						  dialog.dismiss();
						  NotificationStorage.removeNotification(RoomInviteNotification.this);
						  context.sendBroadcast(new Intent("cc.velleto.new_notification"));
					  }
				  }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  RoomManager.getInstance().answerInviteRequest(ctx, curroom, invintation_id, false);

						  dialog.dismiss();
						  NotificationStorage.removeNotification(RoomInviteNotification.this);
						  context.sendBroadcast(new Intent("cc.velleto.new_notification"));

					  }
				  }).create();
				questiondialog.show();

			}
		};
		return action;
	}

	@Override
	public int getNotificationId() {
		// 4 for face-to-face invitations and 5 otherwise, so the two kinds use separate ids.
		return face_2_face ? 4 : 5;
	}

}
