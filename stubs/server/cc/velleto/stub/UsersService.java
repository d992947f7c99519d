/*
 * Part of the stand-in for the Velleto server (see StubServer): an account's profiles (create, edit,
 * delete and restore, switch, name check) and whom a user follows or has banned.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.requests.Ban;
import cc.velleto.proto.requests.DeleteUser;
import cc.velleto.proto.requests.EditUser;
import cc.velleto.proto.requests.Follow;
import cc.velleto.proto.requests.RestoreUser;
import cc.velleto.proto.requests.UserRequestCreate;
import cc.velleto.proto.requests.UserResponseCreate;
import cc.velleto.proto.requests.UserSwitchRequest;
import cc.velleto.proto.requests.Users;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UsersService {

	/** Profiles an account may hold beside its anonymous one. */
	static final int MAX_USERS = 5;
	/** A deleted profile stays restorable this long (µs). */
	static final long DELETION_DELAY = 7L * 24 * 3600 * 1000000;

	private final StubServer server;

	UsersService(StubServer server) {
		this.server = server;
	}

	public Message createUser(StubServer.Session session, ByteString body) throws Exception {
		UserProfile request = UserRequestCreate.CreateUserRequest.parseFrom(body).getUser();
		StubServer.Account account = session.user().account;
		checkFree(request.getUsername());
		if (account.users.size() >= MAX_USERS) {
			throw new StubServer.Failure(104);
		}
		StubServer.User user = new StubServer.User();
		user.account = account;
		user.location = session.location;
		user.profile = UserProfile.newBuilder().setUsername(request.getUsername());
		change(user.profile, request);
		server.users.put(request.getUsername(), user);
		account.users.add(request.getUsername());
		account.active = request.getUsername();
		return UserResponseCreate.CreateUserResponse.newBuilder().setUser(user.profile).build();
	}

	public Message editUser(StubServer.Session session, ByteString body) throws Exception {
		UserProfile request = EditUser.EditUserRequest.parseFrom(body).getUser();
		StubServer.User user = own(session, request.getUsername());
		change(user.profile, request);
		return EditUser.EditUserResponse.newBuilder().setUser(user.profile).build();
	}

	public Message deleteUser(StubServer.Session session, ByteString body) throws Exception {
		StubServer.User user = own(session, DeleteUser.DeleteUserRequest.parseFrom(body).getUsername());
		if (user.profile.getDeletionTime() > 0) {
			throw new StubServer.Failure(119);
		}
		user.profile.setDeletionTime(StubServer.now() + DELETION_DELAY);
		return DeleteUser.DeleteUserResponse.newBuilder().setUser(user.profile).build();
	}

	public Message restoreUser(StubServer.Session session, ByteString body) throws Exception {
		StubServer.User user = own(session, RestoreUser.RestoreUserRequest.parseFrom(body).getUsername());
		if (user.profile.getDeletionTime() == 0) {
			throw new StubServer.Failure(120);
		}
		user.profile.clearDeletionTime();
		return RestoreUser.RestoreUserResponse.newBuilder().setUser(user.profile).build();
	}

	public Message switchUser(StubServer.Session session, ByteString body) throws Exception {
		String username = UserSwitchRequest.SwitchUserRequest.parseFrom(body).getUsername();
		StubServer.Account account = session.user().account;
		if (!username.equals(account.anonymous)) {
			own(session, username);
		}
		account.active = username;
		return null;
	}

	public Message checkUsername(StubServer.Session session, ByteString body) throws Exception {
		checkFree(Users.CheckUsernameRequest.parseFrom(body).getUsername());
		return null;
	}

	public Message follow(StubServer.Session session, ByteString body) throws Exception {
		session.user().following.add(other(session, Follow.FollowUserRequest.parseFrom(body).getUsername(), 114));
		return null;
	}

	public Message unfollow(StubServer.Session session, ByteString body) throws Exception {
		session.user().following.removeAll(Follow.UnfollowUserRequest.parseFrom(body).getUsernamesList());
		return null;
	}

	public Message getFollowingList(StubServer.Session session, ByteString body) {
		return Follow.GetFollowingListResponse.newBuilder().addAllUsers(profiles(session.user().following)).build();
	}

	public Message ban(StubServer.Session session, ByteString body) throws Exception {
		session.user().banned.add(other(session, Ban.BanUserRequest.parseFrom(body).getUsername(), 115));
		return null;
	}

	public Message unban(StubServer.Session session, ByteString body) throws Exception {
		session.user().banned.removeAll(Ban.UnbanUserRequest.parseFrom(body).getUsernamesList());
		return null;
	}

	public Message getBannedList(StubServer.Session session, ByteString body) {
		return Ban.GetBannedListResponse.newBuilder().addAllUsers(profiles(session.user().banned)).build();
	}

	/** A name must hold a visible character and be no one's yet. */
	private void checkFree(String username) {
		if (username.trim().isEmpty()) {
			throw new StubServer.Failure(110);
		}
		if (server.users.containsKey(username)) {
			throw new StubServer.Failure(105);
		}
	}

	/** A profile of the caller's account other than the anonymous one. */
	private StubServer.User own(StubServer.Session session, String username) {
		StubServer.Account account = session.user().account;
		if (username.equals(account.anonymous)) {
			throw new StubServer.Failure(121);
		}
		if (!account.users.contains(username)) {
			throw new StubServer.Failure(107);
		}
		return server.users.get(username);
	}

	/** Another known user; the caller itself is refused with the given code. */
	private String other(StubServer.Session session, String username, int selfCode) {
		if (username.equals(session.user().profile.getUsername())) {
			throw new StubServer.Failure(selfCode);
		}
		if (!server.users.containsKey(username)) {
			throw new StubServer.Failure(106);
		}
		return username;
	}

	/** Takes status, sex, interests and an uploaded avatar from the request. */
	private void change(UserProfile.Builder profile, UserProfile request) {
		profile.setStatus(request.getStatus()).setSex(request.getSex()).setInterests(request.getInterests());
		String image = server.s3Resources.get(request.getS3ResourceUid());
		if (image != null) {
			profile.setImage(image).setPreview(image);
		}
	}

	private List<UserProfile> profiles(Collection<String> usernames) {
		List<UserProfile> result = new ArrayList<UserProfile>();
		for (String username : usernames) {
			result.add(server.users.get(username).profile.build());
		}
		return result;
	}
}
