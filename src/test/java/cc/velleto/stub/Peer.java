package cc.velleto.stub;

import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoRoom;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

/**
 * Another user of the server stand-in for tests: its requests go through the server's own handlers
 * as a second app's would. It is never online, so what the server tells it is kept for it.
 */
public class Peer {

	private final StubServer server;
	public final StubServer.User user;
	private final StubServer.Session session;

	public Peer(StubServer server, String name, float balance) {
		this.server = server;
		StubServer.Account account = new StubServer.Account();
		synchronized (server) {
			account.id = server.newId();
			account.secret = server.newSecret();
			account.anonymous = name;
			account.balance = balance;
			server.accounts.put(account.id, account);
			user = addUser(server, account, name);
		}
		session = server.new Session(new Socket());
		session.account = account;
	}

	/** A real (not anonymous) user of the account, made its active one. */
	public static StubServer.User addUser(StubServer server, StubServer.Account account, String name) {
		StubServer.User user = new StubServer.User();
		user.account = account;
		user.profile = UserProfile.newBuilder().setUsername(name).setSex(UserProfile.Sex.FEMALE);
		server.users.put(name, user);
		account.users.add(name);
		account.active = name;
		return user;
	}

	/** The room as this user of the server would be sent it. */
	public static VelletoRoom.Room view(StubServer.Room room, String username) {
		return RoomListsService.view(room, username);
	}

	/** Calls a request handler of the server as this user; a refusal is thrown as the server's Failure. */
	public Message call(String service, String method, Message body) throws Exception {
		for (Object handler : server.services.get(service)) {
			try {
				Method served = handler.getClass().getMethod(method, StubServer.Session.class, ByteString.class);
				synchronized (server) {
					return (Message) served.invoke(handler, session, body.toByteString());
				}
			} catch (NoSuchMethodException e) {
				// another handler of the service has it
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
		}
		throw new IllegalArgumentException(method);
	}
}
