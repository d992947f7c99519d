/*
 * Turns room-related server payloads into Room, Message and Profile models and puts them into one
 * Bundle under velleto.* keys, choosing the branch by method name. Each deserialize call first
 * records that name in currentAction, which getAction returns. The three-argument form also gets
 * the original request bytes, which getRoomChat and postMessage use. The Bundle is made once in
 * the constructor and never cleared, so keys from earlier calls stay and same-named keys are
 * overwritten. Only deliverInvitation returns a non-null result: a ServerRequestReactModel
 * wrapping an Intent with the extras.
 */
package cc.velleto.serializer;

import android.content.Intent;
import android.os.Bundle;

import cc.velleto.communication.ServerRequestReactModel;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;

public class RoomSerializer implements ISerializer {
	
	/**
	 * Created once in the constructor and shared by every deserialize call on this instance, so a
	 * key set for one method is still present after a later call for another method.
	 */
	private Bundle extras;
	/**
	 * Set to the method name at the start of each deserialize call and returned by getAction; it
	 * also becomes the action of the Intent built for deliverInvitation.
	 */
	public String currentAction;

	public RoomSerializer() {
		this.extras = new Bundle();
	}
	
	@Override
	public String getAction() {
		return currentAction;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}
	
	/**
	 * Handles fewer methods than the three-argument overload and checks no input for null.
	 * getInstagramRoomChat and invitationAnswered match here but leave extras untouched, and any
	 * unlisted method returns null with only currentAction changed.
	 */
	@Override
	@Deprecated
	public Object deserialize(ByteString data, String method) throws InvalidProtocolBufferException {
		
		currentAction = method;
		
		if (method.equals("getRoomsList")) {
			Rooms.GetRoomsListResponse response = Rooms.GetRoomsListResponse
					.parseFrom(data);
			// TODO check no_more
			int groups_count = response.getRoomsCount();
			Room[] rooms = new Room[groups_count];
			for (int i = 0; i < groups_count; i++) {
				Room m = Room.createFromMessage(response.getRooms(i));
				rooms[i] = m;
			}

			extras.putParcelableArray("velleto.room.list", rooms);

		} else if (method.equals("createRoom")) {
			Rooms.CreateRoomResponse response = Rooms.CreateRoomResponse
					.parseFrom(data);
			response.getRoom();
		} else if (method.equals("getInstagramRoomChat")) {

		} else if (method.equals("getRoomChat")) {
			Rooms.GetRoomChatResponse response = Rooms.GetRoomChatResponse
					.parseFrom(data);
			// TODO check no_more
			int count = response.getMessagesCount();
			int users_count = response.getUsersCount();
			Message[] messages = new Message[count];
			// Profiles are indexed by _id before the messages are read, so each message can find
			// its author by username; a later profile with the same _id replaces an earlier one. A
			// message whose username has no entry gets a null profile here, e.g. users "a" and "b"
			// with a message from "c".
			HashMap<String, Profile> profiles = new HashMap<String, Profile>();

			for (int i = 0; i < users_count; i++) {
				Profile p = Profile.createFromMessage(response
						.getUsers(i));
				profiles.put(p._id, p);
			}

			for (int i = 0; i < count; i++) {
				Message m = new Message();
				m.fromMessage(response.getMessages(i));
				m.profile = profiles.get(m.username);
				messages[i] = m;
			}

			extras.putParcelableArray("velleto.message.list", messages);
		} else if (method.equals("deliverInvitation")) {
			
			Client.DeliverInvitationNotification request = Client.DeliverInvitationNotification
					.parseFrom(data);
			
			boolean isFace2Face = request.getFace2Face();
			cc.velleto.proto.models.Profile.UserProfile inviter = request.getInviter();
			Profile profile = Profile.createFromMessage((inviter));
			Room room = Room.createFromMessage(request.getRoom());

			extras.putString("velleto.room.invitationid",
					GlobalUtils.byteStringToString(request.getInvitationId()));
			extras.putBoolean("velleto.room.face2face", isFace2Face);
			extras.putParcelable("velleto.profile", profile);
			extras.putParcelable("velleto.room", room);

			// The Intent takes the method name as its action and the extras as they stand after
			// the puts above, including keys left over from earlier calls on this instance.
			// responseData holds the bytes of a DeliverInvitationResponse built with no fields
			// set.
			ServerRequestReactModel model = new ServerRequestReactModel();
			Intent intent = new Intent();
			intent.setAction(currentAction);
			intent.putExtras(extras);
			model.data = intent;
			model.responseData = Client.DeliverInvitationResponse.newBuilder()
					.build().toByteString();
			return model;
			
			
		} else if (method.equals("inviteToRoom")) {
			Rooms.InviteToRoomResponse response = Rooms.InviteToRoomResponse
					.parseFrom(data);
			
			Room room = Room.createFromMessage(response.getRoom());
			
			extras.putParcelable("velleto.room", room);

		} else if (method.equals("newMessage")) {
			
			// The payload carries the author and the room id beside the message, so the author is
			// attached directly rather than looked up by username.
			Client.RoomsNewMessageRequest request = Client.RoomsNewMessageRequest
					.parseFrom(data);
			
			Profile profile = Profile.createFromMessage(request.getUser());
			
			Message message = new Message();
			message.fromMessage(request.getMessage());
			message.profile = profile;
			ByteString roomid = request.getRoomId();
			
			extras.putParcelable("velleto.message", message);
			extras.putString("velleto.room.id", GlobalUtils.byteStringToString(roomid));

		} else if (method.equals("invitationAnswered")) {

		}

		return null;
	}

	/**
	 * Unlike the two-argument form, this one also receives the original request bytes, which only
	 * getRoomChat and postMessage parse. A null data is handled only for getRoomsList,
	 * getUserMeetings and createRoom; every other branch that reads data passes it straight to
	 * parseFrom.
	 */
	@Override
	public Object deserialize(ByteString data, ByteString request_data, String method) throws InvalidProtocolBufferException{
		
		currentAction = method;
		
		// getUserMeetings is read with the same GetRoomsListResponse message as getRoomsList.
		if (method.equals("getRoomsList") || method.equals("getUserMeetings")) {
			
			// Null data means no response packet arrived. Only velleto.packet.response=false is set.
			if (data == null) {
				extras.putBoolean("velleto.packet.response", false);
				return null;
			}
			
			
			// These defaults are what the finally block stores if parsing fails. Any exception,
			// including InvalidProtocolBufferException, becomes a RuntimeException, but only after
			// the finally has written the room list and nomore flag. Example: with 3 rooms and a
			// failure at i = 1, the stored array is [room0, null, null] with nomore true; a
			// failure inside parseFrom leaves an empty array.
			Room[] rooms = new Room[0];
			boolean no_more = true;
			try {
				Rooms.GetRoomsListResponse response = Rooms.GetRoomsListResponse.parseFrom(data);
				int groups_count = response.getRoomsCount();
				rooms = new Room[groups_count];
				for (int i = 0; i < groups_count; i++) {
					Room m = Room.createFromMessage(response.getRooms(i));
					rooms[i] = m;
				}
				no_more = response.getNoMore();
				
			} catch (Exception e) {
				throw new RuntimeException("Bad GetRooms response");
			} finally {
				extras.putParcelableArray("velleto.room.list", rooms);
				extras.putBoolean("velleto.messages.nomore", no_more);
			}

		} else if (method.equals("createRoom")) {
			if (data == null) {
				extras.putBoolean("velleto.packet.response", false);
				return null;
			}
			
			// This branch parses the response but puts nothing into extras.
			Rooms.CreateRoomResponse response = Rooms.CreateRoomResponse.parseFrom(data);
			response.getRoom();
		} else if (method.equals("getRoomChat")) {
			// Both data and request_data are parsed with no null check. The start offset comes
			// from the original request, not the response, and is returned as velleto.thread.start
			// beside the page of messages.
			Rooms.GetRoomChatResponse response = Rooms.GetRoomChatResponse.parseFrom(data);
			Rooms.GetRoomChatRequest request = Rooms.GetRoomChatRequest.parseFrom(request_data);
			int start = request.getStart();
			int count = response.getMessagesCount();
			int users_count = response.getUsersCount();
			// hasRoomId separates an absent id from an empty one. velleto.room.id is set only when
			// the response carries it, and here it is a byte array, while other branches store it
			// as a String.
			ByteString room_id = response.hasRoomId() ? response.getRoomId() : null;
			boolean no_more = response.getNoMore();

			Message[] messages = new Message[count];
			HashMap<String, Profile> profiles = new HashMap<String, Profile>();

			for (int i = 0; i < users_count; i++) {
				Profile p =  Profile.createFromMessage(response.getUsers(i));
				profiles.put(p._id, p);
			}

			for (int i = 0; i < count; i++) {
				Message m = new Message();
				m.fromMessage((response.getMessages(i)));
				// Authors missing from the user list get GlobalUtils.getAnonymousProfile() instead
				// of null, unlike the two-argument overload.
				if (profiles.containsKey(m.username))
					m.profile = profiles.get(m.username);
				else
					m.profile = GlobalUtils.getAnonymousProfile();
				messages[i] = m;
			}

			extras.putParcelableArray("velleto.message.list", messages);
			extras.putBoolean("velleto.messages.nomore", no_more);
			extras.putInt("velleto.thread.start", start);
			
			if(room_id != null)
				extras.putByteArray("velleto.room.id", room_id.toByteArray());
			
		} else if (method.equals("deliverInvitation")) {

			Client.DeliverInvitationNotification request = Client.DeliverInvitationNotification
					.parseFrom(data);

			boolean isFace2Face = request.getFace2Face();
			cc.velleto.proto.models.Profile.UserProfile inviter = request.getInviter();
			Profile profile = Profile.createFromMessage(inviter);
			Room room = Room.createFromMessage(request.getRoom());

			extras.putString("velleto.room.invitationid",
					GlobalUtils.byteStringToString(request.getInvitationId()));
			extras.putBoolean("velleto.room.face2face", isFace2Face);
			extras.putParcelable("velleto.profile", profile);
			extras.putParcelable("velleto.room", room);

			ServerRequestReactModel model = new ServerRequestReactModel();
			Intent intent = new Intent();
			intent.setAction(currentAction);
			intent.putExtras(extras);
			model.data = intent;
			model.responseData = Client.DeliverInvitationResponse.newBuilder().build()
					.toByteString();
			return model;
			
		} else if (method.equals("inviteToRoom")) {
			Rooms.InviteToRoomResponse response = Rooms.InviteToRoomResponse
					.parseFrom(data);

			Room room = Room.createFromMessage(response.getRoom());

			extras.putParcelable("velleto.room", room);

		} else if (method.equals("newMessage")) {

			Client.RoomsNewMessageRequest request = Client.RoomsNewMessageRequest
					.parseFrom(data);

			Profile profile = Profile.createFromMessage(request.getUser());

			Message message = new Message();
			message.fromMessage(request.getMessage());
			message.profile = profile;
			ByteString roomid = request.getRoomId();

			extras.putParcelable("velleto.message", message);
			extras.putString("velleto.room.id", GlobalUtils.byteStringToString(roomid));

		} else if (method.equals("invitationAnswered")) {
			Client.InvitationAnsweredRequest request = Client.InvitationAnsweredRequest
					.parseFrom(data);
			
			boolean is_face2face = request.getFace2Face();
			Room room = Room.createFromMessage(request.getRoom());
			boolean accepted = request.getAccepted();
			
			extras.putParcelable("velleto.room", room);
			extras.putBoolean("velleto.room.face2face", is_face2face);
			// This key has the cc.velleto. prefix, unlike the velleto.* keys.
			extras.putBoolean("cc.velleto.invitation_accepted", accepted);

		} else if(method.equals("postMessage"))
		{
			// This branch reads only the request bytes, and data is not parsed. When the request
			// has no message, null is passed to Message.createFromMessage as is, and
			// velleto.room.id is set only when a room id is present.
			Rooms.RoomsPostMessageRequest request = Rooms.RoomsPostMessageRequest.parseFrom(request_data);	
			
			ByteString threadId = request.hasRoomId() ? request.getRoomId() : null;
			VelletoMessage.Message message = request.hasMessage() ? request.getMessage() : null;
			
			if (threadId != null)
			{
				extras.putString("velleto.room.id", GlobalUtils.byteStringToString(threadId));
			}
			extras.putParcelable("velleto.message", Message.createFromMessage(message));
		} else if (method.equals("willExpireSoon"))
		{
			
		} else if (method.equals("likeMessage"))
		{
			Client.ClientRoomsLikeMessageRequest request = Client.ClientRoomsLikeMessageRequest.parseFrom(data);
			
			ByteString roomId = request.getRoomId();
			ByteString messageId = request.getMessageId();
			int likes = request.getLikes();
			
			extras.putString("velleto.room.id", GlobalUtils.byteStringToString(roomId));
			extras.putString("velleto.message.id", GlobalUtils.byteStringToString(messageId));
			extras.putInt("velleto.message.likes", likes);
		} else if (method.equals("getParticipants"))
		{
			Rooms.GetParticipantsResponse resp = Rooms.GetParticipantsResponse.parseFrom(data);
			
			// The array is sized from the user count, so each index holds the profile at the same
			// position in the response.
			Profile[] profiles = new Profile[resp.getUsersCount()];
			
			for(int i=0;i<profiles.length;i++)
				profiles[i] = Profile.createFromMessage(resp.getUsers(i));
			
			extras.putParcelableArray("velleto.profile.list", profiles);
			
		} else if (method.equals("meetingChanged"))
		{
			
		}

		// Every branch except deliverInvitation ends here with null. willExpireSoon and
		// meetingChanged match but set nothing, so results travel only through extras and
		// currentAction.
		return null;
	}

}
