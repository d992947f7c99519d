/*
 * Represents a notice that the user was mentioned, or replied to, in a room message, built from a
 * RoomsUserWasMentionedNotification. It keeps the room id, a converted Message, the sender
 * Profile, the reply flag, the list of mentioned user ids and the raw proto. The reply flag picks
 * the text form and the notification id. The profile is not written to a Parcel, so the Parcel
 * constructor recovers it by parsing the stored proto. getAction attaches the profile to the
 * message and opens the message view for the room's thread.
 */
package cc.velleto.models.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.activities.ActivityMessageView;
import cc.velleto.manager.RoomManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.proto.requests.Client;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class RoomUserMentionNotification extends AbstractNotification {

	private ByteString room_id;
	private Message message;
	private Profile profile;
	private boolean is_reply;
	/**
	 * Both constructors replace this initial empty list.
	 */
	private List<String> mentioned_users = new ArrayList<String>();

	public static final Parcelable.Creator<RoomUserMentionNotification> CREATOR = new Parcelable.Creator<RoomUserMentionNotification>() {

		// распаковываем объект из Parcel
		public RoomUserMentionNotification createFromParcel(Parcel inv) {
			return new RoomUserMentionNotification(inv);
		}

		public RoomUserMentionNotification[] newArray(int size) {
			return new RoomUserMentionNotification[size];
		}
	};


	/**
	 * 
	 * @param msg
	 */
	public RoomUserMentionNotification(Parcel msg) {
		// Field order must match writeToParcel: room id string, message, reply flag, mentioned
		// list, proto length, proto bytes, service name, method name. profile is not part of this
		// layout; it is rebuilt from the stored proto bytes.
		room_id = GlobalUtils.stringToByteString(msg.readString());
		message = msg.readParcelable(Message.class.getClassLoader());
		is_reply = (msg.readInt() == 1);
		// readArrayList pairs with writeList on the writing side and yields an ArrayList.
		mentioned_users = msg.readArrayList(String.class.getClassLoader());
		byte[] bytes = new byte[msg.readInt()];
		msg.readByteArray(bytes);
		proto = ByteString.copyFrom(bytes);
		service_name = msg.readString();
		method_name = msg.readString();
		try {
			// If the stored bytes cannot be parsed, the profile stays null, and getAction then
			// attaches null to the message and the intent.
			profile = Profile.createFromMessage(Client.RoomsUserWasMentionedNotification.parseFrom(proto).getUser());
		} catch (InvalidProtocolBufferException e) {
			profile = null;
		}

	}

	/**
	 * 
	 * @param request
	 */
	public RoomUserMentionNotification(Client.RoomsUserWasMentionedNotification request) {
		this.proto = request.toByteString();
		this.room_id = request.getRoomId();
		this.message = Message.createFromMessage(request.getMessage());
		this.is_reply = request.getIsReply();
		// This is the same list object as the message's mentioned_users, so a change through
		// either reference shows in both.
		this.mentioned_users = message.mentioned_users;
		this.profile = Profile.createFromMessage(request.getUser());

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

	public boolean isReply() {
		return is_reply;
	}

	public void setReply(boolean is_reply) {
		this.is_reply = is_reply;
	}

	public List<String> getMentionedUsers() {
		return mentioned_users;
	}

	public void setMentionedUsers(List<String> mentioned_users) {
		this.mentioned_users = mentioned_users;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order mirrors the Parcel constructor's reads. The profile is not written.
		dest.writeString(GlobalUtils.byteStringToString(room_id));
		dest.writeParcelable(message, flags);
		dest.writeInt(is_reply ? 1 : 0);
		dest.writeList(mentioned_users);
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
		// Reply form: sender name, the answered resource, each mentioned name prefixed with @ and
		// separated by commas, then on_the_message. Duplicates are kept here, so ids that resolve
		// to u1, u2, u1 give @u1, @u2, @u1.
		if (is_reply) {
			StringBuffer buffer = new StringBuffer();
			boolean is_first = true;
			buffer.append(GlobalUtils.useridToUsername(message.username));
			buffer.append(context.getString(R.string.answered));
			for (String mentioned : mentioned_users) {
				if (is_first) {
					buffer.append("@").append(GlobalUtils.useridToUsername(mentioned));
					is_first = false;
				} else
					buffer.append(", ").append("@").append(GlobalUtils.useridToUsername(mentioned));
			}
			buffer.append(context.getString(R.string.on_the_message));
			return buffer.toString();

		} else {
			StringBuffer buffer = new StringBuffer();
			boolean is_first = true;
			buffer.append(GlobalUtils.useridToUsername(message.username));
			buffer.append(context.getString(R.string.mentioned));
			// Holds the names already listed. The first name is recorded too, so ids that resolve
			// to u1, u2, u1 give only @u1, @u2.
			List<String> shown = new ArrayList<String>();
			for (String mentioned : mentioned_users) {
				// After the first name, a name is appended only when it has not been listed
				// already, so repeated mentions are skipped.
				String username = GlobalUtils.useridToUsername(mentioned);
				if (is_first) {
					buffer.append("@").append(username);
					is_first = false;
				} else if (!shown.contains(username))
					buffer.append(", ").append("@").append(GlobalUtils.useridToUsername(mentioned));
				shown.add(username);
			}
			buffer.append(context.getString(R.string.in_the_message));
			return buffer.toString();
		}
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
				Intent intent = ActivityMessageView.getIntent(context);
				// Changes the stored message so that the Parcelable extra carries the sender
				// profile.
				message.profile = profile;
				intent.putExtra("velleto.message", message);
				// The room id string serves as the thread id. The reply extra is set to thread,
				// and the sender extra names RoomManager's class.
				intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(room_id));
				intent.putExtra("velleto.profile", profile);
				intent.putExtra("velleto.message.sender", RoomManager.class.getName());
				intent.putExtra("velleto.message.reply", "thread");
				context.startActivity(intent);
			}
		};
		return action;
	}

	@Override
	public int getNotificationId() {
		// 1 for replies and 2 for plain mentions.
		return is_reply ? 1 : 2;
	}

}
