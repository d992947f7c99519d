/*
 * Part of the stand-in for the Velleto server (see StubServer): a user bans another, whose messages
 * are then hidden from them.
 */
package cc.velleto.stub;

import cc.velleto.proto.requests.Ban.BanUserRequest;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

public class BanService {

	private final StubServer server;

	BanService(StubServer server) {
		this.server = server;
	}

	public Message ban(StubServer.Session session, ByteString body) throws Exception {
		String username = BanUserRequest.parseFrom(body).getUsername();
		StubServer.User me = session.user();
		if (username.equals(me.profile.getUsername())) {
			throw new StubServer.Failure(115);
		}
		if (!server.users.containsKey(username)) {
			throw new StubServer.Failure(106);
		}
		me.banned.add(username);
		return null;
	}
}
