/*
 * Part of the stand-in for the Velleto server (see StubServer): the stream of nearby messages, its
 * threads and replies, likes, and the pushes Stream.newMessage, likeMessage and userWasMentioned.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.GetStreamRequest.StreamGetRequest;
import cc.velleto.proto.requests.GetStreamResponse.StreamGetResponse;
import cc.velleto.proto.requests.GetThreadRequest.ThreadGetRequest;
import cc.velleto.proto.requests.GetThreadResponse.ThreadGetResponse;
import cc.velleto.proto.requests.LikeMessageRequest.MessageLikeRequest;
import cc.velleto.proto.requests.LikeMessageResponse.MessageLikeResponse;
import cc.velleto.proto.requests.MessagePostRequest.PostMessageRequest;
import cc.velleto.proto.requests.MessagePostResponse.PostMessageResponse;
import cc.velleto.proto.requests.StreamConversation.GetConversationRequest;
import cc.velleto.proto.requests.StreamConversation.GetConversationResponse;
import cc.velleto.proto.requests.UnsubscribeRequest.StreamUnsubscribeRequest;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StreamService {

	/** New threads are pushed to the users within this distance (m) of their author. */
	static final int PUSH_RADIUS = 30000;

	private final StubServer server;

	StreamService(StubServer server) {
		this.server = server;
	}

	/** The first messages of the threads within the radius, newest activity first. */
	public Message getStream(StubServer.Session session, ByteString body) throws Exception {
		StreamGetRequest request = StreamGetRequest.parseFrom(body);
		StubServer.User me = session.user();
		List<StubServer.StreamThread> found = new ArrayList<StubServer.StreamThread>();
		for (StubServer.StreamThread thread : server.threads.values()) {
			if (visible(me, thread.message) && StubServer.near(location(session), thread.location, request.getRadius())) {
				found.add(thread);
			}
		}
		Collections.sort(found, new Comparator<StubServer.StreamThread>() {
			public int compare(StubServer.StreamThread a, StubServer.StreamThread b) {
				return Long.compare(last(b).getTime(), last(a).getTime());
			}
		});
		StreamGetResponse.Builder response = StreamGetResponse.newBuilder().setNoMore(found.size() <= request.getLimit());
		Set<String> authors = new LinkedHashSet<String>();
		for (StubServer.StreamThread thread : found.subList(0, Math.min(found.size(), request.getLimit()))) {
			VelletoMessage.Message.Builder first = shown(me, thread, thread.message).setChildren(thread.replies.size())
					.setLastMessageTime(last(thread).getTime());
			for (VelletoMessage.Message.Builder message : all(thread)) {
				if (message.getMentionedUsersList().contains(name(me))) {
					first.setLastMessageForMeTime(message.getTime());
				}
			}
			response.addMessages(first);
			authors.add(first.getUsername());
		}
		return response.addAllUsers(profiles(authors)).build();
	}

	/** The stream of the place the user is at: the same request and answer as getStream. */
	public Message getLocalStream(StubServer.Session session, ByteString body) throws Exception {
		return getStream(session, body);
	}

	/** A new thread, or a reply in the thread thread_id; its author and those it mentions get the thread's pushes. */
	public Message postMessage(StubServer.Session session, ByteString body) throws Exception {
		PostMessageRequest request = PostMessageRequest.parseFrom(body);
		StubServer.User me = session.user();
		VelletoMessage.Message.Builder message = request.getMessage().toBuilder().setUid(server.newId())
				.setTime(StubServer.now()).setUsername(name(me)).setLikes(0).setChildren(0).clearAlreadyLiked();
		if (message.hasS3ResourceUid()) {
			String url = server.s3Resources.get(message.getS3ResourceUid());
			message.setImage(url != null ? url : "").setPreview(url != null ? url : "");
		} else if (!message.hasInstagramId()) {
			message.clearImage().clearPreview();
		}
		StubServer.StreamThread thread;
		if (!request.getThreadId().isEmpty()) {
			thread = thread(request.getThreadId());
			if (!message.getReplyTo().isEmpty() && find(thread, message.getReplyTo()) == null) {
				throw new StubServer.Failure(108);
			}
			thread.replies.add(message);
		} else {
			thread = new StubServer.StreamThread();
			thread.message = message;
			thread.location = location(session);
			server.threads.put(message.getUid(), thread);
		}
		thread.subscribers.add(name(me));
		ByteString threadId = thread.message.getUid();
		Set<String> receivers = new LinkedHashSet<String>(thread.subscribers);
		if (request.getThreadId().isEmpty()) {
			for (StubServer.Session other : server.sessions) {
				if (other.account != null && StubServer.near(location(session), location(other), PUSH_RADIUS)) {
					receivers.add(name(other.user()));
				}
			}
		}
		receivers.remove(name(me));
		for (String username : receivers) {
			if (visible(server.users.get(username), message)) {
				server.push(username, "Stream", "newMessage", Client.StreamNewMessageRequest.newBuilder().setUser(me.profile)
						.setMessage(message).setThreadId(threadId).build());
			}
		}
		for (String username : new LinkedHashSet<String>(message.getMentionedUsersList())) {
			StubServer.User mentioned = server.users.get(username);
			if (mentioned == null || mentioned == me || !visible(mentioned, message)) {
				continue;
			}
			thread.subscribers.add(username);
			Client.StreamUserWasMentionedNotification mention = Client.StreamUserWasMentionedNotification.newBuilder()
					.setThreadId(threadId).setMessage(message).setIsReply(!request.getThreadId().isEmpty()).setUser(me.profile).build();
			server.pushOrKeep(username, "Stream", "userWasMentioned", mention,
					Client.Notification.newBuilder().setStreamUserWasMentioned(mention).build());
		}
		return PostMessageResponse.newBuilder().setUid(message.getUid()).build();
	}

	/** A page of a thread (its first message, then the replies, or all by likes); the reader gets its pushes. */
	public Message getThread(StubServer.Session session, ByteString body) throws Exception {
		ThreadGetRequest request = ThreadGetRequest.parseFrom(body);
		StubServer.User me = session.user();
		final StubServer.StreamThread thread = thread(request.getThreadId());
		thread.subscribers.add(name(me));
		List<VelletoMessage.Message.Builder> messages = new ArrayList<VelletoMessage.Message.Builder>();
		for (VelletoMessage.Message.Builder message : all(thread)) {
			if (visible(me, message)) {
				messages.add(message);
			}
		}
		if (request.getByLikes()) {
			Collections.sort(messages, new Comparator<VelletoMessage.Message.Builder>() {
				public int compare(VelletoMessage.Message.Builder a, VelletoMessage.Message.Builder b) {
					return b.getLikes() - a.getLikes();
				}
			});
		}
		int start = Math.min(Math.max(request.getStart(), 0), messages.size());
		int end = Math.min(messages.size(), start + Math.max(request.getCount(), 0));
		ThreadGetResponse.Builder response = ThreadGetResponse.newBuilder().setNoMore(end >= messages.size());
		Set<String> authors = new LinkedHashSet<String>();
		for (VelletoMessage.Message.Builder message : messages.subList(start, end)) {
			response.addMessages(shown(me, thread, message));
			authors.add(message.getUsername());
		}
		VelletoMessage.Message.Builder mostLiked = mostLiked(thread);
		if (mostLiked != null) {
			response.setMostLiked(shown(me, thread, mostLiked));
		}
		return response.addAllUsers(profiles(authors)).build();
	}

	/** The chain of replies that leads to message_id (or the thread's first message), oldest first. */
	public Message getConversation(StubServer.Session session, ByteString body) throws Exception {
		GetConversationRequest request = GetConversationRequest.parseFrom(body);
		StubServer.User me = session.user();
		StubServer.StreamThread thread = thread(request.getThreadId());
		VelletoMessage.Message.Builder message = message(thread, request.getMessageId());
		List<VelletoMessage.Message.Builder> chain = new ArrayList<VelletoMessage.Message.Builder>();
		while (message != null && !chain.contains(message)) {
			chain.add(0, message);
			message = !message.getReplyTo().isEmpty() ? find(thread, message.getReplyTo())
					: message == thread.message ? null : thread.message;
		}
		GetConversationResponse.Builder response = GetConversationResponse.newBuilder();
		Set<String> authors = new LinkedHashSet<String>();
		for (VelletoMessage.Message.Builder link : chain) {
			if (visible(me, link)) {
				response.addMessages(shown(me, thread, link));
				authors.add(link.getUsername());
			}
		}
		return response.addAllUsers(profiles(authors)).build();
	}

	/** One like per user and message (no message_id: the thread's first message); the thread's readers are told. */
	public Message likeMessage(StubServer.Session session, ByteString body) throws Exception {
		MessageLikeRequest request = MessageLikeRequest.parseFrom(body);
		StubServer.User me = session.user();
		StubServer.StreamThread thread = thread(request.getThreadId());
		VelletoMessage.Message.Builder message = message(thread, request.getMessageId());
		Set<String> likers = thread.likers.get(message.getUid());
		if (likers == null) {
			likers = new LinkedHashSet<String>();
			thread.likers.put(message.getUid(), likers);
		}
		if (!likers.add(name(me))) {
			return MessageLikeResponse.newBuilder().setBecameMostLiked(false).build();
		}
		VelletoMessage.Message.Builder before = mostLiked(thread);
		message.setLikes(likers.size());
		boolean became = before != message && mostLiked(thread) == message;
		Client.StreamLikeMessageRequest push = Client.StreamLikeMessageRequest.newBuilder().setThreadId(thread.message.getUid())
				.setMessageId(message.getUid()).setLikes(message.getLikes()).setMostLiked(mostLiked(thread))
				.setUser(me.profile).build();
		for (String username : thread.subscribers) {
			if (!username.equals(name(me))) {
				server.push(username, "Stream", "likeMessage", push);
			}
		}
		return MessageLikeResponse.newBuilder().setBecameMostLiked(became).build();
	}

	/** The user gets no more pushes of the thread. */
	public Message unsubscribe(StubServer.Session session, ByteString body) throws Exception {
		thread(StreamUnsubscribeRequest.parseFrom(body).getThreadId()).subscribers.remove(name(session.user()));
		return null;
	}

	private StubServer.StreamThread thread(ByteString id) {
		StubServer.StreamThread thread = server.threads.get(id);
		if (thread == null) {
			throw new StubServer.Failure(108);
		}
		return thread;
	}

	/** The message of the thread with this uid, or its first message for none. */
	private static VelletoMessage.Message.Builder message(StubServer.StreamThread thread, ByteString uid) {
		VelletoMessage.Message.Builder message = uid.isEmpty() ? thread.message : find(thread, uid);
		if (message == null) {
			throw new StubServer.Failure(108);
		}
		return message;
	}

	private static VelletoMessage.Message.Builder find(StubServer.StreamThread thread, ByteString uid) {
		for (VelletoMessage.Message.Builder message : all(thread)) {
			if (message.getUid().equals(uid)) {
				return message;
			}
		}
		return null;
	}

	private static VelletoMessage.Message.Builder last(StubServer.StreamThread thread) {
		return thread.replies.isEmpty() ? thread.message : thread.replies.get(thread.replies.size() - 1);
	}

	/** The first message, then the replies. */
	private static List<VelletoMessage.Message.Builder> all(StubServer.StreamThread thread) {
		List<VelletoMessage.Message.Builder> all = new ArrayList<VelletoMessage.Message.Builder>();
		all.add(thread.message);
		all.addAll(thread.replies);
		return all;
	}

	/** The message with the most likes (the earliest of equals); none while nothing is liked. */
	private static VelletoMessage.Message.Builder mostLiked(StubServer.StreamThread thread) {
		VelletoMessage.Message.Builder best = null;
		for (VelletoMessage.Message.Builder message : all(thread)) {
			if (message.getLikes() > 0 && (best == null || message.getLikes() > best.getLikes())) {
				best = message;
			}
		}
		return best;
	}

	/** A copy of the message as the user sees it: whether they liked it. */
	private VelletoMessage.Message.Builder shown(StubServer.User me, StubServer.StreamThread thread, VelletoMessage.Message.Builder message) {
		Set<String> likers = thread.likers.get(message.getUid());
		return message.clone().setAlreadyLiked(likers != null && likers.contains(name(me)));
	}

	/** Messages of users that the reader banned are hidden from it. */
	static boolean visible(StubServer.User reader, VelletoMessage.MessageOrBuilder message) {
		return reader == null || !reader.banned.contains(message.getUsername());
	}

	static String name(StubServer.User user) {
		return user.profile.getUsername();
	}

	private List<UserProfile> profiles(Set<String> usernames) {
		List<UserProfile> profiles = new ArrayList<UserProfile>();
		for (String username : usernames) {
			profiles.add(server.users.get(username).profile.build());
		}
		return profiles;
	}

	private static GeoCoordinates location(StubServer.Session session) {
		return session.location != null ? session.location : session.user().location;
	}
}
