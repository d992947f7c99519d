/*
 * Part of the stand-in for the Velleto server (see StubServer): meetings, the rooms with meeting
 * set: joining or leaving one, and the pushes that tell the apps of a new or a changed meeting.
 */
package cc.velleto.stub;

import cc.velleto.communication.messages.NetError;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.Rooms;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.Map;

public class MeetingsService {

	/** How near its last location a user hears of a new meeting, in metres. */
	static final int NEARBY = 3000;

	private final StubServer server;

	MeetingsService(StubServer server) {
		this.server = server;
	}

	/** Joins or leaves a meeting; its participants count follows. */
	public Message participate(StubServer.Session session, ByteString body) throws Exception {
		Rooms.MeetingParticipateRequest request = Rooms.MeetingParticipateRequest.parseFrom(body);
		String me = session.user().profile.getUsername();
		StubServer.Room room = server.rooms.get(request.getRoomId());
		if (room == null || !room.room.getMeeting()) {
			throw new StubServer.Failure(NetError.Error.ErrorCode.ROOM_NOT_FOUND_VALUE);
		}
		room.participants.remove(me);
		if (request.getParticipate()) {
			room.participants.add(me);
		}
		return null;
	}

	/** Tells the users last seen near a new meeting, its creator aside. */
	static void newMeeting(StubServer server, StubServer.Room room) {
		String creator = room.room.getCreator().getUsername();
		for (Map.Entry<String, StubServer.User> user : server.users.entrySet()) {
			if (!user.getKey().equals(creator) && StubServer.near(room.room.getCoordinates(), user.getValue().location, NEARBY)) {
				push(server, user.getKey(), "newMeeting",
						Client.NewMeetingNotification.newBuilder().setMeeting(RoomListsService.view(room, user.getKey())).build());
			}
		}
	}

	/** Tells the participants of a meeting that it changed, the one who changed it aside. */
	static void meetingChanged(StubServer server, StubServer.Room room, String editor) {
		for (String participant : room.participants) {
			if (!participant.equals(editor)) {
				push(server, participant, "meetingChanged",
						Client.MeetingChangedNotification.newBuilder().setMeeting(RoomListsService.view(room, participant)).build());
			}
		}
	}

	private static void push(StubServer server, String username, String method, Message body) {
		StubServer.Session session = server.sessionOf(username);
		if (session != null) {
			session.push("Rooms", method, body);
		}
	}
}
