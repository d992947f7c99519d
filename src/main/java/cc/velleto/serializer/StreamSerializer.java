/*
 * Converts stream, nearby-user, conversation, new-message and like payloads into Message and
 * Profile models and puts them into a shared Bundle, choosing the branch by the action name that
 * getAction later returns. The list branches first map profiles by _id and then attach each
 * message's author by its username. getStream also hands messages and profiles to CacheStorage and
 * logs how long the work took. The three-argument overload also reads the original getStream
 * request for its radius and handles a null response for getStream and getNearbyUsers. Both
 * overloads return null, so results travel only through extras.
 */
package cc.velleto.serializer;

import android.os.Bundle;
import android.util.Log;

import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.GetStreamRequest;
import cc.velleto.proto.requests.GetStreamResponse;
import cc.velleto.proto.requests.Nearby;
import cc.velleto.proto.requests.StreamConversation;
import cc.velleto.storage.CacheStorage;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;

public class StreamSerializer implements ISerializer {
	
	/**
	 * Set from the action argument at the start of each deserialize call and returned by
	 * getAction.
	 */
	private String currentAction;
	/**
	 * Created once and shared across calls. Keys are overwritten but never removed, so a later
	 * getNearbyUsers result still carries any velleto.message.list left by an earlier getStream.
	 */
	private Bundle extras;
	
	public StreamSerializer() {
		extras = new Bundle();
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
	 * In this overload a message whose username has no matching profile keeps a null profile, and
	 * no input is checked for null.
	 */
	@Override
	public Object deserialize(ByteString data, String action) throws InvalidProtocolBufferException {

		currentAction = action;

		if (action.equals("getStream")) {
			// The timing covers parsing, model building and both cache calls, and is logged in
			// milliseconds under the Benchmark tag.
			long start_time = System.currentTimeMillis();
			GetStreamResponse.StreamGetResponse response = GetStreamResponse.StreamGetResponse.parseFrom(data);
			int messages_count = response.getMessagesCount();
			int users_count = response.getUsersCount();
			boolean no_more = response.getNoMore();

			Message[] messages = new Message[messages_count];
			HashMap<String, Profile> profiles = new HashMap<String, Profile>();

			// Profiles go into a map keyed by _id first so the message loop can attach each author
			// by username, and a repeated _id keeps the last profile. Example: users with _id "a"
			// and "b" and messages from "a" and "c" give the second message a null profile.
			for (int i = 0; i < users_count; i++) {
				Profile p = new Profile();
				p.fromMessage(response.getUsers(i));
				profiles.put(p._id, p);
			}

			for (int i = 0; i < messages_count; i++) {
				Message m = new Message();
				m.fromMessage(response.getMessages(i));
				m.profile = profiles.get(m.username);
				messages[i] = m;
			}

			extras.putParcelableArray("velleto.message.list", messages);
			extras.putBoolean("velleto.messages.nomore", no_more);
			// Both the messages and the profile map go to CacheStorage here, through cacheMessages
			// rather than the cacheMessagesAsync used by the three-argument overload.
			CacheStorage.cacheMessages(messages);
			CacheStorage.cacheProfiles(profiles);
			long diff = System.currentTimeMillis() - start_time;
			Log.d("Benchmark", "List deserelization time: " + String.valueOf(diff));
		} else if (action.equals("getNearbyUsers")) {
			Nearby.GetNearbyUsersResponse response = Nearby.GetNearbyUsersResponse.parseFrom(data);
			int profiles_count = response.getUsersCount();

			Profile[] profiles = new Profile[profiles_count];

			for (int i = 0; i < profiles_count; i++) {
				Profile profile = Profile.createFromMessage(response.getUsers(i));
				profiles[i] = profile;
			}

			extras.putParcelableArray("velleto.profile.list", profiles);
		} else if (action.equals("getConversation")) {

			
			// Unlike getStream, getConversation stores no nomore flag and does not touch the
			// cache.
			StreamConversation.GetConversationResponse response = StreamConversation.GetConversationResponse.parseFrom(data);
			int messages_count = response.getMessagesCount();
			int users_count = response.getUsersCount();
			Message[] messages = new Message[messages_count];
			HashMap<String, Profile> profiles = new HashMap<String, Profile>();

			for (int i = 0; i < users_count; i++) {
				Profile p = new Profile();
				p.fromMessage(response.getUsers(i));
				profiles.put(p._id, p);
			}

			for (int i = 0; i < messages_count; i++) {
				Message m = new Message();
				m.fromMessage(response.getMessages(i));
				m.profile = profiles.get(m.username);
				messages[i] = m;
			}

			extras.putParcelableArray("velleto.message.list", messages);

		} else if (action.equals("newMessage")) {
			
			// The author comes with the message in the request, so it is attached directly rather
			// than looked up by username.
			Client.StreamNewMessageRequest request = Client.StreamNewMessageRequest.parseFrom(data);
			
			Profile profile = new Profile();
			profile.fromMessage(request.getUser());
						
			Message message = new Message();
			message.fromMessage(request.getMessage());
			message.profile = profile;

			ByteString threadId = request.getThreadId();
			
			extras.putParcelable("velleto.message", message);
			// The thread id is stored as a String under velleto.message.thread.id, not under
			// velleto.room.id.
			extras.putString("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId));
			
		} else if (action.equals("likeMessage")) {
			Client.StreamLikeMessageRequest request = Client.StreamLikeMessageRequest.parseFrom(data);
			
			ByteString threadId = request.getThreadId();
			ByteString messageId = request.getMessageId();
			int likes = request.getLikes();
			// The most-liked message is converted and stored under velleto.message.like.most
			// together with the like count.
			Message messageMostLiked = Message.createFromMessage(request.getMostLiked());
			
			Profile.createFromMessage(request.getUser());
			
			extras.putString("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId));
			extras.putString("velleto.message.id", GlobalUtils.byteStringToString(messageId));
			extras.putParcelable("velleto.message.like.most", messageMostLiked);
			extras.putInt("velleto.message.likes", likes);
		}

		return null;
	}
	
	/**
	 * Also receives the original request bytes and handles a missing response. getStream and
	 * getNearbyUsers set velleto.packet.response to false when data is null, while the other
	 * branches parse data directly. Authors not found in the user list get
	 * GlobalUtils.getAnonymousProfile() instead of null.
	 */
	@Override
	public Object deserialize(ByteString data, ByteString request, String action) throws InvalidProtocolBufferException {
		
		currentAction = action;

		if (action.equals("getStream")) {
			
			long start_time = System.currentTimeMillis();
			
			// The request is parsed before the null check, so the radius is stored as
			// velleto.proto.range even when no response arrived. request must be non-null.
			GetStreamRequest.StreamGetRequest base_request = GetStreamRequest.StreamGetRequest.parseFrom(request);
			int range = base_request.getRadius();

			extras.putInt("velleto.proto.range", range);
			
			// Null data means no response packet arrived. Only range and
			// velleto.packet.response=false are set.
			if (data != null) {
				GetStreamResponse.StreamGetResponse response = GetStreamResponse.StreamGetResponse.parseFrom(data);
				int messages_count = response.getMessagesCount();
				int users_count = response.getUsersCount();
				boolean no_more = response.getNoMore(); 
				
				Message[] messages = new Message[messages_count];
				HashMap<String, Profile> profiles = new HashMap<String, Profile>();
	
				for (int i = 0; i < users_count; i++) {
					Profile p = new Profile();
					p.fromMessage(response.getUsers(i));
					profiles.put(p._id, p);
				}
	
				for (int i = 0; i < messages_count; i++) {
					Message m = new Message();
					m.fromMessage(response.getMessages(i));
					if (profiles.containsKey(m.username))
						m.profile = profiles.get(m.username);
					else
						m.profile = GlobalUtils.getAnonymousProfile();
					messages[i] = m;
				}
				
				extras.putBoolean("velleto.messages.nomore", no_more);
				extras.putParcelableArray("velleto.message.list", messages);
				
				// A second clock covers only the two cache calls. Both log lines share the same
				// text, so the first value is the cache time and the second the total; e.g. 12 ms
				// of caching in a 40 ms branch logs 12 then 40.
				long start_time_db = System.currentTimeMillis();
				
				CacheStorage.cacheMessagesAsync(messages);
				CacheStorage.cacheProfiles(profiles);
				
	
				long diff_db = System.currentTimeMillis() - start_time_db;
				Log.d("Benchmark", "List deserelization time: "
						+ String.valueOf(diff_db));
				long diff = System.currentTimeMillis() - start_time;
				Log.d("Benchmark", "List deserelization time: "
						+ String.valueOf(diff));
			} else {
				extras.putBoolean("velleto.packet.response", false);
			}
		} else if (action.equals("getNearbyUsers")) {
			
			// The profile array keeps the response order, and with no users an empty array is
			// still stored.
			if (data != null) {
				Nearby.GetNearbyUsersResponse response = Nearby.GetNearbyUsersResponse.parseFrom(data);
				int profiles_count = response.getUsersCount();
	
				Profile[] profiles = new Profile[profiles_count];
	
				for (int i = 0; i < profiles_count; i++) {
					Profile profile = Profile.createFromMessage(response.getUsers(i));
					profiles[i] = profile;
				}
	
				extras.putParcelableArray("velleto.profile.list", profiles);
			} else {
				extras.putBoolean("velleto.packet.response", false);
			}
		} else if (action.equals("getConversation")) {

			
			// This branch has no null check on data, unlike getStream and getNearbyUsers.
			StreamConversation.GetConversationResponse response = StreamConversation.GetConversationResponse.parseFrom(data);
			int messages_count = response.getMessagesCount();
			int users_count = response.getUsersCount();
			Message[] messages = new Message[messages_count];
			HashMap<String, Profile> profiles = new HashMap<String, Profile>();

			for (int i = 0; i < users_count; i++) {
				Profile p = new Profile();
				p.fromMessage(response.getUsers(i));
				profiles.put(p._id, p);
			}

			for (int i = 0; i < messages_count; i++) {
				Message m = new Message();
				m.fromMessage((response.getMessages(i)));
				if (profiles.containsKey(m.username))
					m.profile = profiles.get(m.username);
				else
					m.profile = GlobalUtils.getAnonymousProfile();
				messages[i] = m;
			}

			extras.putParcelableArray("velleto.message.list", messages);

		} else if (action.equals("newMessage")) {
			Client.StreamNewMessageRequest req = Client.StreamNewMessageRequest.parseFrom(data);
			
			Profile profile = new Profile();
			profile.fromMessage(req.getUser());
						
			Message message = new Message();
			message.fromMessage(req.getMessage());
			message.profile = profile;

			ByteString threadId = req.getThreadId();
			
			extras.putParcelable("velleto.message", message);
			extras.putString("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId));
			
		} else if (action.equals("likeMessage")) {
			Client.StreamLikeMessageRequest req = Client.StreamLikeMessageRequest.parseFrom(data);
			
			ByteString threadId = req.getThreadId();
			ByteString messageId = req.getMessageId();
			int likes = req.getLikes();
			// Stores the same keys as the two-argument likeMessage branch.
			Message messageMostLiked = Message.createFromMessage(req.getMostLiked());

			extras.putString("velleto.message.thread.id", GlobalUtils.byteStringToString(threadId));
			extras.putString("velleto.message.id", GlobalUtils.byteStringToString(messageId));
			extras.putParcelable("velleto.message.like.most", messageMostLiked);
			extras.putInt("velleto.message.likes", likes);
		} else if (action.equals("postMessage")) {
		
		}

		return null;
	}
}
