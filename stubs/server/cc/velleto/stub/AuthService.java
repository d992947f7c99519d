/*
 * Part of the stand-in for the Velleto server (see StubServer): accounts, sign-in and the
 * notifications kept for a user.
 */
package cc.velleto.stub;

import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem;
import cc.velleto.proto.models.VelletoServerConfig.ServerConfig;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.VelletoAuthRequest.AuthRequest;
import cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse;
import cc.velleto.proto.requests.VelletoRegisterResponse.RegisterResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

public class AuthService {

	private final StubServer server;
	private int anonymousCount = 0;

	AuthService(StubServer server) {
		this.server = server;
	}

	public Message restoreAccount(StubServer.Session session, ByteString body) throws Exception {
		ByteString device = VelletoAccount.RestoreAccountRequest.parseFrom(body).getDeviceId();
		for (StubServer.Account account : server.accounts.values()) {
			if (device.equals(account.deviceId)) {
				return VelletoAccount.RestoreAccountResponse.newBuilder().setAccountId(account.id)
						.setSecret(account.secret).build();
			}
		}
		throw new StubServer.Failure(101);
	}

	public Message register(StubServer.Session session, ByteString body) {
		StubServer.Account account = new StubServer.Account();
		account.id = server.newId();
		account.secret = server.newSecret();
		StubServer.User user = new StubServer.User();
		user.account = account;
		user.profile = UserProfile.newBuilder().setUsername("anonymous" + (++anonymousCount)).setAnonymous(true);
		account.anonymous = user.profile.getUsername();
		server.accounts.put(account.id, account);
		server.users.put(account.anonymous, user);
		return RegisterResponse.newBuilder()
				.setAccount(VelletoAccount.Account.newBuilder().setAccountId(account.id).setSecret(account.secret)).build();
	}

	public Message auth(StubServer.Session session, ByteString body) throws Exception {
		AuthRequest request = AuthRequest.parseFrom(body);
		StubServer.Account account = server.accounts.get(request.getAccountId());
		if (account == null) {
			throw new StubServer.Failure(101);
		}
		if (!account.secret.equals(request.getSecret())) {
			throw new StubServer.Failure(102);
		}
		session.account = account;
		account.deviceId = request.getDeviceId();
		account.lastLogin = StubServer.now();
		if (request.hasCoordinates()) {
			session.location = request.getCoordinates();
			GeoCoordinates before = session.user().location;
			session.user().location = session.location;
			server.people.moved(session.user(), before);
		}
		return AuthResponse.newBuilder().setAccount(account(account)).setServerConfig(config()).build();
	}

	public Message getActiveNotifications(StubServer.Session session, ByteString body) {
		StubServer.User user = session.user();
		Client.GetActiveNotificationsResponse response = Client.GetActiveNotificationsResponse.newBuilder()
				.addAllNotifications(user.notifications).build();
		user.notifications.clear();
		return response;
	}

	public Message editAccount(StubServer.Session session, ByteString body) throws Exception {
		VelletoAccount.Account changes = VelletoAccount.EditAccountRequest.parseFrom(body).getAccount();
		StubServer.Account account = session.user().account;
		account.lookingFor.clear();
		account.lookingFor.addAll(changes.getLookingForList());
		account.notifications.clear();
		account.notifications.addAll(changes.getNotificationsEnabledList());
		return null;
	}

	/** The account as the app sees it: its users' current profiles, balance and settings. */
	VelletoAccount.Account account(StubServer.Account account) {
		VelletoAccount.Account.Builder builder = VelletoAccount.Account.newBuilder().setAccountId(account.id)
				.setSecret(account.secret).setAnonymousUser(server.people.withCounts(server.users.get(account.anonymous)))
				.setLastLogin(account.lastLogin).setBalance(account.balance)
				.setBalanceReserved(account.balanceReserved).addAllLookingFor(account.lookingFor)
				.addAllNotificationsEnabled(account.notifications);
		for (String username : account.users) {
			builder.addUsers(server.people.withCounts(server.users.get(username)));
		}
		if (account.active != null) {
			builder.setActiveUser(account.active);
		}
		return builder.build();
	}

	/** Prolongation offers (hours, price) and the radiuses the app may choose from. */
	static ServerConfig config() {
		return ServerConfig.newBuilder().setInstagramClientId("stub-instagram-client")
				.addRoomProlongations(offer(24, 1, true)).addRoomProlongations(offer(24 * 7, 5, false))
				.addF2FProlongations(offer(24, 1, true)).addF2FProlongations(offer(24 * 7, 5, false))
				.addBrandingProlongations(offer(24 * 7, 10, true)).addBrandingProlongations(offer(24 * 30, 30, false))
				.addSuggestedRadiuses(5000).addSuggestedRadiuses(30000).build();
	}

	private static RoomProlongationItem offer(int hours, int price, boolean isDefault) {
		return RoomProlongationItem.newBuilder().setDuration(hours).setPrice(price).setIsDefault(isDefault).build();
	}
}
