/*
 * Part of the stand-in for the Velleto server (see StubServer): the people near a user, the search
 * of users by name, and the pushes telling a user that someone followed or interesting came near.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.Nearby.GetNearbyUsersRequest;
import cc.velleto.proto.requests.Nearby.GetNearbyUsersResponse;
import cc.velleto.proto.requests.Users.FindUsersRequest;
import cc.velleto.proto.requests.Users.FindUsersResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeopleService {

	private final StubServer server;

	PeopleService(StubServer server) {
		this.server = server;
	}

	/** The other accounts' users within the radius, each account's active one, the nearest first, with their distance in metres. */
	public Message getNearbyUsers(StubServer.Session session, ByteString body) throws Exception {
		GetNearbyUsersRequest request = GetNearbyUsersRequest.parseFrom(body);
		StubServer.User me = session.user();
		GeoCoordinates centre = request.hasCoordinates() ? request.getCoordinates() : me.location;
		int radius = request.getRadius() > 0 ? request.getRadius() : RoomListsService.DEFAULT_RADIUS;
		List<UserProfile> found = new ArrayList<UserProfile>();
		for (StubServer.User user : server.users.values()) {
			String active = user.account.active != null ? user.account.active : user.account.anonymous;
			if (user.account != me.account && user.profile.getUsername().equals(active) && user.profile.getDeletionTime() == 0
					&& StubServer.near(centre, user.location, radius)) {
				found.add(view(user).setDistance((int) StubServer.distance(centre, user.location)).build());
			}
		}
		Collections.sort(found, new Comparator<UserProfile>() {
			public int compare(UserProfile a, UserProfile b) {
				return a.getDistance() - b.getDistance();
			}
		});
		return GetNearbyUsersResponse.newBuilder().addAllUsers(found).build();
	}

	/** Users (not anonymous, not deleted) whose name starts with the prefix, by name, a page of them. */
	public Message findUsers(StubServer.Session session, ByteString body) throws Exception {
		FindUsersRequest request = FindUsersRequest.parseFrom(body);
		session.user();
		String prefix = request.getPrefix().toLowerCase();
		List<String> found = new ArrayList<String>();
		for (StubServer.User user : server.users.values()) {
			String name = user.profile.getUsername();
			if (!user.profile.getAnonymous() && user.profile.getDeletionTime() == 0 && name.toLowerCase().startsWith(prefix)) {
				found.add(name);
			}
		}
		Collections.sort(found, String.CASE_INSENSITIVE_ORDER);
		int start = Math.min(request.getStart(), found.size());
		int end = Math.min(start + request.getCount(), found.size());
		FindUsersResponse.Builder response = FindUsersResponse.newBuilder().setNoMore(end == found.size());
		for (String name : found.subList(start, end)) {
			response.addUsers(view(server.users.get(name)));
		}
		return response.build();
	}

	/**
	 * Called when a user's location changes: everyone online who was not near the user before and is
	 * now learns of it if they follow the user, or if the user's interest is one they look for.
	 */
	void moved(StubServer.User user, GeoCoordinates before) {
		UserProfile profile = view(user).build();
		if (profile.getAnonymous()) {
			return;
		}
		for (StubServer.Session session : new ArrayList<StubServer.Session>(server.sessions)) {
			if (session.account == null || session.account == user.account) {
				continue;
			}
			StubServer.User other = session.user();
			int radius = RoomListsService.DEFAULT_RADIUS;
			if (StubServer.near(other.location, user.location, radius) && !StubServer.near(other.location, before, radius)) {
				if (other.following.contains(profile.getUsername())) {
					session.push("Users", "followingUserAppeared", Client.FollowingUserAppearedNotification.newBuilder().setUser(profile).build());
				} else if (other.account.lookingFor.contains(profile.getInterests())) {
					session.push("Users", "interestingUserAppeared", Client.InterestingUserAppearedNotification.newBuilder().setUser(profile).build());
				}
			}
		}
	}

	/** A user as others see them: online while signed in, with their counts. */
	private UserProfile.Builder view(StubServer.User user) {
		return withCounts(user).setOnline(server.sessionOf(user.profile.getUsername()) != null);
	}

	/**
	 * The profile with its counts: the users following it, the people who take part in its
	 * meetings, and the meetings it takes part in.
	 */
	UserProfile.Builder withCounts(StubServer.User user) {
		String name = user.profile.getUsername();
		int followers = 0, participants = 0, participated = 0;
		for (StubServer.User other : server.users.values()) {
			followers += other.following.contains(name) ? 1 : 0;
		}
		for (StubServer.Room room : server.rooms.values()) {
			if (room.room.getMeeting()) {
				participants += name.equals(room.room.getCreator().getUsername()) ? room.participants.size() : 0;
				participated += room.participants.contains(name) ? 1 : 0;
			}
		}
		return user.profile.clone().setFollowers(followers).setParticipants(participants).setParticipated(participated);
	}
}
