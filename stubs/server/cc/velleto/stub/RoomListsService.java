/*
 * Part of the stand-in for the Velleto server (see StubServer): the lists of rooms, face-to-face
 * rooms and meetings a user sees, and the meetings a user created or takes part in.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Rooms.GetRoomsListRequest;
import cc.velleto.proto.requests.Rooms.GetRoomsListRequest.RoomListSortType;
import cc.velleto.proto.requests.Rooms.GetRoomsListRequest.RoomsListType;
import cc.velleto.proto.requests.Rooms.GetRoomsListResponse;
import cc.velleto.proto.requests.Rooms.GetUserMeetingsRequest;
import cc.velleto.proto.requests.Rooms.GetUserMeetingsRequest.UserMeetingsType;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomListsService {

	/** The radius used when a request names none. */
	static final int DEFAULT_RADIUS = 30000;

	private final StubServer server;

	RoomListsService(StubServer server) {
		this.server = server;
	}

	/**
	 * Rooms around (and those the user is in), the user's face-to-face rooms, or past, current or
	 * future meetings around, sorted as asked; at most limit of them.
	 */
	public Message getRoomsList(StubServer.Session session, ByteString body) throws Exception {
		GetRoomsListRequest request = GetRoomsListRequest.parseFrom(body);
		final String me = session.user().profile.getUsername();
		final GeoCoordinates centre = request.hasCoordinates() ? request.getCoordinates() : session.user().location;
		int radius = request.getRadius() > 0 ? request.getRadius() : DEFAULT_RADIUS;
		final long now = StubServer.now();
		RoomsListType type = request.getType();
		List<StubServer.Room> found = new ArrayList<StubServer.Room>();
		for (StubServer.Room room : server.rooms.values()) {
			VelletoRoom.Room.Builder r = room.room;
			boolean near = StubServer.near(centre, r.hasCoordinates() ? r.getCoordinates() : null, radius);
			long end = Math.max(r.getStartTime(), r.getEndTime());
			if (type == RoomsListType.TYPE_F2F_ROOMS ? r.getFace2Face() && room.members.contains(me)
					: type == RoomsListType.TYPE_ROOMS ? !r.getFace2Face() && !r.getMeeting() && (near || room.members.contains(me))
					: r.getMeeting() && near && (type == RoomsListType.TYPE_MEETINGS_PAST ? end < now
							: type == RoomsListType.TYPE_MEETINGS_NOW ? r.getStartTime() <= now && now <= end
							: r.getStartTime() > now)) {
				found.add(room);
			}
		}
		Comparator<StubServer.Room> order;
		if (type.getNumber() < RoomsListType.TYPE_MEETINGS_PAST_VALUE) {
			// the most recently active first
			order = new Comparator<StubServer.Room>() {
				public int compare(StubServer.Room a, StubServer.Room b) {
					return Long.compare(lastTime(b), lastTime(a));
				}
			};
		} else if (request.getSort() == RoomListSortType.TYPE_SORT_BY_PARTICIPANTS) {
			order = new Comparator<StubServer.Room>() {
				public int compare(StubServer.Room a, StubServer.Room b) {
					return b.participants.size() - a.participants.size();
				}
			};
		} else if (request.getSort() == RoomListSortType.TYPE_SORT_BY_DISTANCE) {
			order = new Comparator<StubServer.Room>() {
				public int compare(StubServer.Room a, StubServer.Room b) {
					return Double.compare(StubServer.distance(centre, a.room.getCoordinates()),
							StubServer.distance(centre, b.room.getCoordinates()));
				}
			};
		} else {
			// by time: the start nearest to now first
			order = new Comparator<StubServer.Room>() {
				public int compare(StubServer.Room a, StubServer.Room b) {
					return Long.compare(Math.abs(a.room.getStartTime() - now), Math.abs(b.room.getStartTime() - now));
				}
			};
		}
		Collections.sort(found, order);
		int limit = request.hasLimit() ? request.getLimit() : 10;
		GetRoomsListResponse.Builder response = GetRoomsListResponse.newBuilder().setNoMore(found.size() <= limit);
		for (StubServer.Room room : found.subList(0, Math.min(limit, found.size()))) {
			response.addRooms(view(room, me));
		}
		return response.build();
	}

	/** The meetings a user created, or (TYPE_PARTICIPANT) takes part in, the latest first. */
	public Message getUserMeetings(StubServer.Session session, ByteString body) throws Exception {
		GetUserMeetingsRequest request = GetUserMeetingsRequest.parseFrom(body);
		String me = session.user().profile.getUsername();
		List<StubServer.Room> found = new ArrayList<StubServer.Room>();
		for (StubServer.Room room : server.rooms.values()) {
			if (room.room.getMeeting() && (request.getType() == UserMeetingsType.TYPE_PARTICIPANT
					? room.participants.contains(request.getUsername())
					: request.getUsername().equals(room.room.getCreator().getUsername()))) {
				found.add(room);
			}
		}
		Collections.sort(found, new Comparator<StubServer.Room>() {
			public int compare(StubServer.Room a, StubServer.Room b) {
				return Long.compare(b.room.getStartTime(), a.room.getStartTime());
			}
		});
		GetRoomsListResponse.Builder response = GetRoomsListResponse.newBuilder().setNoMore(true);
		for (StubServer.Room room : found) {
			response.addRooms(view(room, me));
		}
		return response.build();
	}

	private static long lastTime(StubServer.Room room) {
		return room.messages.isEmpty() ? room.room.getCreated() : room.messages.get(room.messages.size() - 1).getTime();
	}

	/**
	 * The room as a given user sees it: the password left out, with its counts and last message; a
	 * face-to-face dialog titled with the other member's name.
	 */
	static VelletoRoom.Room view(StubServer.Room room, String username) {
		VelletoRoom.Room.Builder view = room.room.clone().clearPassword().clearMembers().addAllMembers(room.members)
				.setAmIAMember(room.members.contains(username)).setParticipantsCount(room.participants.size())
				.setAmIAParticipant(room.participants.contains(username)).setLastMessageTime(lastTime(room));
		if (view.getFace2Face()) {
			view.setTitle(username.equals(view.getCreator().getUsername()) ? view.getInvitee().getUsername() : view.getCreator().getUsername());
		}
		if (!room.messages.isEmpty()) {
			view.setLastMessage(room.messages.get(room.messages.size() - 1))
					.setLastMessageIsMine(username.equals(view.getLastMessage().getUsername()));
		}
		return view.build();
	}
}
