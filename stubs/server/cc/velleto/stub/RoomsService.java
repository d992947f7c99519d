/*
 * Part of the stand-in for the Velleto server (see StubServer): rooms, face-to-face dialogs and
 * the chats of rooms and meetings; creating, editing and prolonging a room (charged from the
 * balance), passwords, invitations, likes, mentions and the pushes that tell the apps.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.RoomRejectedInvitation;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.proto.requests.StreamConversation;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RoomsService {

	/** The uid the app gives its feedback room; each user has a room of their own under it. */
	static final ByteString FEEDBACK = ByteString.copyFromUtf8("feedback");
	static final long HOUR = 3600L * 1000 * 1000;

	private static class Invitation {
		StubServer.Room room;
		String inviter;
		String invitee;
		boolean face2face;
	}

	private final StubServer server;
	private final Map<ByteString, Invitation> invitations = new HashMap<ByteString, Invitation>();
	private final Set<StubServer.Room> warned = new HashSet<StubServer.Room>();

	RoomsService(StubServer server) {
		this.server = server;
		Timer timer = new Timer("stub-expiry", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (RoomsService.this.server) {
					warnExpiring();
				}
			}
		}, 60000, 60000);
	}

	public Message createRoom(StubServer.Session session, ByteString body) throws Exception {
		VelletoRoom.Room given = Rooms.CreateRoomRequest.parseFrom(body).getRoom();
		StubServer.User user = session.user();
		if (given.getTitle().trim().length() == 0) {
			throw new StubServer.Failure(111);
		}
		StubServer.Room room = new StubServer.Room();
		room.room = given.toBuilder().setUid(server.newId()).setCreator(user.profile).setCreated(StubServer.now())
				.setSecured(given.getPassword().length() > 0).setImage(image(given.getS3ResourceUid())).setPreview(image(given.getS3ResourceUid()));
		if (!given.hasCoordinates() && user.location != null) {
			room.room.setCoordinates(user.location);
		}
		if (!given.getMeeting()) {
			RoomProlongationItem offer = defaultOffer(given.getBranded() ? AuthService.config().getBrandingProlongationsList()
					: AuthService.config().getRoomProlongationsList());
			charge(user.account, offer.getPrice());
			room.room.setExpiration(StubServer.now() + offer.getDuration() * HOUR);
			if (given.getBranded()) {
				room.room.setBrandingExpiration(room.room.getExpiration());
			}
		}
		room.members.add(name(user));
		server.rooms.put(room.room.getUid(), room);
		if (given.getMeeting()) {
			MeetingsService.newMeeting(server, room);
		}
		return Rooms.CreateRoomResponse.newBuilder().setRoom(RoomListsService.view(room, name(user))).build();
	}

	/**
	 * Changes what is given; a new expiration is a prolongation by one of the offers, charged from
	 * the balance. Only the creator edits, and either side prolongs a dialog.
	 */
	public Message editRoom(StubServer.Session session, ByteString body) throws Exception {
		VelletoRoom.Room given = Rooms.EditRoomRequest.parseFrom(body).getRoom();
		StubServer.User user = session.user();
		StubServer.Room room = room(given.getUid(), name(user));
		VelletoRoom.Room.Builder saved = room.room;
		boolean creator = name(user).equals(saved.getCreator().getUsername());
		if (!creator && !(saved.getFace2Face() && room.members.contains(name(user)))) {
			throw new StubServer.Failure(107);
		}
		if (given.hasExpiration() && given.getExpiration() != saved.getExpiration()) {
			List<RoomProlongationItem> offers = saved.getFace2Face() ? AuthService.config().getF2FProlongationsList()
					: saved.getBranded() ? AuthService.config().getBrandingProlongationsList() : AuthService.config().getRoomProlongationsList();
			RoomProlongationItem chosen = null;
			for (RoomProlongationItem offer : offers) {
				if (given.getExpiration() - saved.getExpiration() == offer.getDuration() * HOUR) {
					chosen = offer;
				}
			}
			if (chosen == null) {
				throw new StubServer.Failure(135);
			}
			charge(user.account, chosen.getPrice());
			saved.setExpiration(given.getExpiration());
			warned.remove(room);
		}
		if (!creator) {
			return RoomListsService.view(room, name(user));
		}
		if (given.hasBranded() && given.getBranded() != saved.getBranded()) {
			if (!given.getBranded()) {
				throw new StubServer.Failure(136);
			}
			RoomProlongationItem offer = defaultOffer(AuthService.config().getBrandingProlongationsList());
			charge(user.account, offer.getPrice());
			saved.setBranded(true).setBrandingExpiration(StubServer.now() + offer.getDuration() * HOUR);
		}
		if (given.getTitle().length() > 0) {
			saved.setTitle(given.getTitle());
		}
		if (given.hasDescription()) {
			saved.setDescription(given.getDescription());
		}
		if (given.hasPassword()) {
			saved.setPassword(given.getPassword()).setSecured(given.getPassword().length() > 0);
		}
		if (given.hasLocalized()) {
			saved.setLocalized(given.getLocalized());
		}
		if (given.hasS3ResourceUid()) {
			saved.setS3ResourceUid(given.getS3ResourceUid()).setImage(image(given.getS3ResourceUid())).setPreview(image(given.getS3ResourceUid()));
		}
		if (given.hasStartTime()) {
			saved.setStartTime(given.getStartTime()).setEndTime(given.getEndTime());
		}
		if (given.hasLocation()) {
			saved.setLocation(given.getLocation());
		}
		if (given.hasCoordinates()) {
			saved.setCoordinates(given.getCoordinates());
		}
		if (saved.getMeeting()) {
			MeetingsService.meetingChanged(server, room, name(user));
		}
		return RoomListsService.view(room, name(user));
	}

	/**
	 * A page of the chat (without the messages of users this one banned), counted back from the
	 * newest message. Opening a room makes the user a member, after the password for a secured
	 * one; a username instead of a room opens (or starts) the dialog with that user.
	 */
	public Message getRoomChat(StubServer.Session session, ByteString body) throws Exception {
		Rooms.GetRoomChatRequest request = Rooms.GetRoomChatRequest.parseFrom(body);
		String me = name(session.user());
		StubServer.Room room;
		if (request.hasRoomId()) {
			room = room(request.getRoomId(), me);
		} else if (request.hasF2FUsername()) {
			room = dialog(me, request.getF2FUsername());
		} else {
			throw new StubServer.Failure(116);
		}
		if (!room.members.contains(me)) {
			if (room.room.getFace2Face()) {
				throw new StubServer.Failure(107);
			}
			if (room.room.getSecured() && !room.room.getPassword().equals(request.getPassword())) {
				throw new StubServer.Failure(113);
			}
			room.members.add(me);
		}
		room.unsubscribed.remove(me);
		List<VelletoMessage.Message> chat = new ArrayList<VelletoMessage.Message>();
		Set<String> banned = session.user().banned;
		for (VelletoMessage.Message message : room.messages) {
			if (!banned.contains(message.getUsername())
					&& (request.getType() != Rooms.GetRoomChatRequest.RoomChatType.TYPE_CHAT_ALBUM || message.getImage().length() > 0)) {
				chat.add(message);
			}
		}
		int to = Math.max(0, chat.size() - request.getStart());
		int from = Math.max(0, to - (request.hasCount() ? request.getCount() : 10));
		Rooms.GetRoomChatResponse.Builder response = Rooms.GetRoomChatResponse.newBuilder().setRoomId(room.room.getUid())
				.setNoMore(from == 0);
		return response.addAllMessages(messages(room, chat.subList(from, to), me)).addAllUsers(authors(chat.subList(from, to))).build();
	}

	/** A message of a room with what it replies to and its replies (all messages without one). */
	public Message getConversation(StubServer.Session session, ByteString body) throws Exception {
		Rooms.RoomsGetConversationRequest request = Rooms.RoomsGetConversationRequest.parseFrom(body);
		String me = name(session.user());
		StubServer.Room room = room(request.getRoomId(), me);
		List<VelletoMessage.Message> chat = new ArrayList<VelletoMessage.Message>();
		VelletoMessage.Message message = find(room, request.getMessageId());
		for (VelletoMessage.Message up = message == null ? null : find(room, message.getReplyTo()); up != null
				&& !chat.contains(up); up = find(room, up.getReplyTo())) {
			chat.add(0, up);
		}
		for (VelletoMessage.Message reply : room.messages) {
			if (!request.hasMessageId() || reply == message || reply.getReplyTo().equals(request.getMessageId())) {
				chat.add(reply);
			}
		}
		return StreamConversation.GetConversationResponse.newBuilder().addAllMessages(messages(room, chat, me))
				.addAllUsers(authors(chat)).build();
	}

	/**
	 * Keeps the message (its photo from the uploaded resource) and tells the other members, and
	 * those it mentions or replies to.
	 */
	public Message postMessage(StubServer.Session session, ByteString body) throws Exception {
		Rooms.RoomsPostMessageRequest request = Rooms.RoomsPostMessageRequest.parseFrom(body);
		StubServer.User user = session.user();
		String me = name(user);
		StubServer.Room room = room(request.getRoomId(), me);
		if (!room.members.contains(me)) {
			throw new StubServer.Failure(107);
		}
		VelletoMessage.Message given = request.getMessage();
		VelletoMessage.Message message = given.toBuilder().setUid(server.newId()).setTime(StubServer.now())
				.setUsername(me).setLikes(0).clearAlreadyLiked().setImage(image(given.getS3ResourceUid())).setPreview(image(given.getS3ResourceUid())).build();
		room.messages.add(message);
		for (String member : room.members) {
			if (!member.equals(me) && !room.unsubscribed.contains(member)) {
				server.push(member, "Rooms", "newMessage", Client.RoomsNewMessageNotification.newBuilder().setRoomId(request.getRoomId())
						.setMessage(message).setUser(user.profile).setRoom(RoomListsService.view(room, member)).build());
			}
		}
		VelletoMessage.Message repliedTo = find(room, message.getReplyTo());
		Set<String> mentioned = new LinkedHashSet<String>(message.getMentionedUsersList());
		if (repliedTo != null) {
			mentioned.add(repliedTo.getUsername());
		}
		mentioned.remove(me);
		for (String username : mentioned) {
			if (server.users.containsKey(username)) {
				Client.RoomsUserWasMentionedNotification mention = Client.RoomsUserWasMentionedNotification.newBuilder()
						.setRoomId(request.getRoomId()).setMessage(message).setUser(user.profile)
						.setIsReply(repliedTo != null && username.equals(repliedTo.getUsername())).build();
				server.pushOrKeep(username, "Rooms", "userWasMentioned", mention, Client.Notification.newBuilder().setRoomsUserWasMentioned(mention).build());
			}
		}
		return null;
	}

	/** One like a user and message; every member's app gets the new count. */
	public Message likeMessage(StubServer.Session session, ByteString body) throws Exception {
		Rooms.RoomsLikeMessageRequest request = Rooms.RoomsLikeMessageRequest.parseFrom(body);
		String me = name(session.user());
		StubServer.Room room = room(request.getRoomId(), me);
		VelletoMessage.Message message = find(room, request.getMessageId());
		if (message == null) {
			throw new StubServer.Failure(108);
		}
		if (!room.likers.containsKey(message.getUid())) {
			room.likers.put(message.getUid(), new HashSet<String>());
		}
		if (room.likers.get(message.getUid()).add(me)) {
			int index = room.messages.indexOf(message);
			message = message.toBuilder().setLikes(message.getLikes() + 1).build();
			room.messages.set(index, message);
			for (String member : room.members) {
				server.push(member, "Rooms", "likeMessage", Client.ClientRoomsLikeMessageRequest.newBuilder()
						.setRoomId(request.getRoomId()).setMessageId(message.getUid()).setLikes(message.getLikes()).build());
			}
		}
		return null;
	}

	/** Invites a user to a room, or to the dialog with the inviter when face2face has no room. */
	public Message inviteToRoom(StubServer.Session session, ByteString body) throws Exception {
		Rooms.InviteToRoomRequest request = Rooms.InviteToRoomRequest.parseFrom(body);
		StubServer.User user = session.user();
		String me = name(user);
		StubServer.User invitee = server.users.get(request.getUsername());
		if (invitee == null) {
			throw new StubServer.Failure(106);
		}
		if (request.getUsername().equals(me)) {
			throw new StubServer.Failure(118);
		}
		StubServer.Room room;
		if (request.hasRoomId()) {
			room = room(request.getRoomId(), me);
			if (!room.members.contains(me)) {
				throw new StubServer.Failure(107);
			}
		} else if (request.getFace2Face()) {
			room = dialog(me, request.getUsername());
		} else {
			throw new StubServer.Failure(116);
		}
		for (Invitation pending : invitations.values()) {
			if (pending.room == room && pending.invitee.equals(request.getUsername())) {
				throw new StubServer.Failure(137);
			}
		}
		Invitation invitation = new Invitation();
		invitation.room = room;
		invitation.inviter = me;
		invitation.invitee = request.getUsername();
		invitation.face2face = request.getFace2Face();
		ByteString id = server.newId();
		invitations.put(id, invitation);
		Client.DeliverInvitationNotification deliver = Client.DeliverInvitationNotification.newBuilder().setInvitationId(id)
				.setFace2Face(invitation.face2face).setInviter(user.profile)
				.setRoom(RoomListsService.view(room, invitation.invitee).toBuilder().setInvitee(invitee.profile)).build();
		server.pushOrKeep(invitation.invitee, "Rooms", "deliverInvitation", deliver, Client.Notification.newBuilder().setRoomsDeliverInvitation(deliver).build());
		return Rooms.InviteToRoomResponse.newBuilder().setRoom(RoomListsService.view(room, me)).build();
	}

	public Message acceptInvitation(StubServer.Session session, ByteString body) throws Exception {
		return answer(session, Rooms.RoomAcceptInvitationRequest.parseFrom(body).getInvitationId(), true);
	}

	public Message rejectInvitation(StubServer.Session session, ByteString body) throws Exception {
		return answer(session, RoomRejectedInvitation.RoomRejectInvitationRequest.parseFrom(body).getInvitationId(), false);
	}

	private Message answer(StubServer.Session session, ByteString id, boolean accepted) {
		StubServer.User user = session.user();
		Invitation invitation = invitations.get(id);
		if (invitation == null) {
			throw new StubServer.Failure(117);
		}
		if (!invitation.invitee.equals(name(user))) {
			throw new StubServer.Failure(107);
		}
		invitations.remove(id);
		if (accepted) {
			if (!invitation.room.members.contains(invitation.invitee)) {
				invitation.room.members.add(invitation.invitee);
			}
			if (invitation.face2face) {
				invitation.room.room.setAccepted(true);
			}
		}
		server.push(invitation.inviter, "Rooms", "invitationAnswered", Client.InvitationAnsweredRequest.newBuilder()
				.setFace2Face(invitation.face2face).setAccepted(accepted)
				.setRoom(RoomListsService.view(invitation.room, invitation.inviter).toBuilder().setInvitee(user.profile)).build());
		return null;
	}

	public Message exit(StubServer.Session session, ByteString body) throws Exception {
		String me = name(session.user());
		StubServer.Room room = room(Rooms.ExitRoomRequest.parseFrom(body).getRoomId(), me);
		room.members.remove(me);
		room.unsubscribed.remove(me);
		return null;
	}

	public Message unsubscribe(StubServer.Session session, ByteString body) throws Exception {
		String me = name(session.user());
		room(Rooms.RoomUnsubscribeRequest.parseFrom(body).getRoomId(), me).unsubscribed.add(me);
		return null;
	}

	/** The participants of a meeting, the members of any other room. */
	public Message getParticipants(StubServer.Session session, ByteString body) throws Exception {
		Rooms.GetParticipantsRequest request = Rooms.GetParticipantsRequest.parseFrom(body);
		StubServer.Room room = room(request.getRoomId(), name(session.user()));
		Rooms.GetParticipantsResponse.Builder response = Rooms.GetParticipantsResponse.newBuilder();
		for (String username : room.room.getMeeting() ? room.participants : room.members) {
			if (response.getUsersCount() < request.getCount()) {
				response.addUsers(server.users.get(username).profile);
			}
		}
		return response.build();
	}

	/** Tells the creator (both sides of a dialog) once when a room has less than an hour left. */
	void warnExpiring() {
		for (StubServer.Room room : server.rooms.values()) {
			long expiration = room.room.getExpiration();
			if (expiration > 0 && expiration - StubServer.now() < HOUR && warned.add(room)) {
				Collection<String> told = room.room.getFace2Face() ? room.members : Collections.singleton(room.room.getCreator().getUsername());
				for (String member : told) {
					Client.RoomWillExpireSoonNotification warning = Client.RoomWillExpireSoonNotification.newBuilder()
							.setRoom(RoomListsService.view(room, member)).build();
					server.pushOrKeep(member, "Rooms", "willExpireSoon", warning, Client.Notification.newBuilder().setRoomsWillExpireSoon(warning).build());
				}
			}
		}
	}

	private void charge(StubServer.Account account, float price) {
		if (account.balance < price) {
			throw new StubServer.Failure(112);
		}
		account.balance -= price;
		Client.BalanceWasChangedRequest changed = Client.BalanceWasChangedRequest.newBuilder().setBalance(account.balance)
				.setBalanceReserved(account.balanceReserved).build();
		for (StubServer.Session session : new ArrayList<StubServer.Session>(server.sessions)) {
			if (session.account == account) {
				session.push("Account", "balanceWasChanged", changed);
			}
		}
	}

	private static RoomProlongationItem defaultOffer(List<RoomProlongationItem> offers) {
		for (RoomProlongationItem offer : offers) {
			if (offer.getIsDefault()) {
				return offer;
			}
		}
		return offers.get(0);
	}

	/** Where an uploaded photo is fetched from, "" for none. */
	private String image(ByteString s3uid) {
		String url = server.s3Resources.get(s3uid);
		return url == null ? "" : url;
	}

	private static String name(StubServer.User user) {
		return user.profile.getUsername();
	}

	private StubServer.Room room(ByteString id, String me) {
		if (id.equals(FEEDBACK)) {
			ByteString own = ByteString.copyFromUtf8("feedback:" + me);
			if (!server.rooms.containsKey(own)) {
				StubServer.Room room = new StubServer.Room();
				room.room = VelletoRoom.Room.newBuilder().setUid(FEEDBACK).setTitle("Velleto")
						.setCreator(UserProfile.newBuilder().setUsername("velleto").setSystem(true)).setCreated(StubServer.now());
				room.members.add(me);
				server.rooms.put(own, room);
			}
			return server.rooms.get(own);
		}
		StubServer.Room room = server.rooms.get(id);
		if (room == null) {
			throw new StubServer.Failure(116);
		}
		return room;
	}

	/** The dialog of two users, started by the first when there is none. */
	private StubServer.Room dialog(String me, String other) {
		if (!server.users.containsKey(other)) {
			throw new StubServer.Failure(106);
		}
		if (other.equals(me)) {
			throw new StubServer.Failure(118);
		}
		for (StubServer.Room room : server.rooms.values()) {
			if (room.room.getFace2Face() && room.members.contains(me) && room.members.contains(other)) {
				return room;
			}
		}
		StubServer.Room room = new StubServer.Room();
		room.room = VelletoRoom.Room.newBuilder().setUid(server.newId()).setFace2Face(true)
				.setTitle(other).setCreator(server.users.get(me).profile).setInvitee(server.users.get(other).profile)
				.setCreated(StubServer.now())
				.setExpiration(StubServer.now() + defaultOffer(AuthService.config().getF2FProlongationsList()).getDuration() * HOUR);
		room.members.add(me);
		room.members.add(other);
		server.rooms.put(room.room.getUid(), room);
		return room;
	}

	private static VelletoMessage.Message find(StubServer.Room room, ByteString uid) {
		for (VelletoMessage.Message message : room.messages) {
			if (uid.size() > 0 && message.getUid().equals(uid)) {
				return message;
			}
		}
		return null;
	}

	/** The messages as this user sees them: whether they liked each. */
	private static List<VelletoMessage.Message> messages(StubServer.Room room, List<VelletoMessage.Message> chat, String me) {
		List<VelletoMessage.Message> messages = new ArrayList<VelletoMessage.Message>();
		for (VelletoMessage.Message message : chat) {
			Set<String> likers = room.likers.get(message.getUid());
			messages.add(message.toBuilder().setAlreadyLiked(likers != null && likers.contains(me)).build());
		}
		return messages;
	}

	private List<UserProfile> authors(List<VelletoMessage.Message> chat) {
		Map<String, UserProfile> authors = new LinkedHashMap<String, UserProfile>();
		for (VelletoMessage.Message message : chat) {
			StubServer.User author = server.users.get(message.getUsername());
			if (author != null) {
				authors.put(message.getUsername(), author.profile.build());
			}
		}
		return new ArrayList<UserProfile>(authors.values());
	}
}
