/*
 * Part of the stand-in for the Velleto server (see StubServer): promo codes. A user creates a code
 * of its own; another user who redeems it is credited, and so is the code's owner, and each
 * connected app is told its new balance.
 */
package cc.velleto.stub;

import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.Promo;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PromoService {

	/** What redeeming a code credits to the user and to the code's owner. */
	public static final float BONUS = 5;

	/** A promo code; as users create them, valid at once, for ever and for any number of users. */
	public static class Code {
		public StubServer.Account owner;
		public long validFrom;
		public long validUntil = Long.MAX_VALUE;
		public int maxUses = Integer.MAX_VALUE;
		public final Set<StubServer.Account> usedBy = new HashSet<StubServer.Account>();
	}

	public final Map<String, Code> codes = new LinkedHashMap<String, Code>();
	/** The accounts that have redeemed another user's code (one such code per account). */
	private final Set<StubServer.Account> referred = new HashSet<StubServer.Account>();
	private final StubServer server;

	PromoService(StubServer server) {
		this.server = server;
	}

	public Message createCode(StubServer.Session session, ByteString body) throws Exception {
		String text = Promo.CreatePromoCodeRequest.parseFrom(body).getCode().trim();
		StubServer.Account account = session.user().account;
		if (!text.matches("[A-Za-z0-9]+")) {
			throw new StubServer.Failure(125);
		}
		if (codes.containsKey(text.toLowerCase())) {
			throw new StubServer.Failure(122);
		}
		Code code = new Code();
		code.owner = account;
		code.validFrom = StubServer.now();
		codes.put(text.toLowerCase(), code);
		return null;
	}

	public Message useCode(StubServer.Session session, ByteString body) throws Exception {
		Code code = codes.get(Promo.UsePromoCodeRequest.parseFrom(body).getCode().trim().toLowerCase());
		StubServer.Account account = session.user().account;
		long now = StubServer.now();
		if (code == null) {
			throw new StubServer.Failure(123);
		}
		if (code.owner == account) {
			throw new StubServer.Failure(130);
		}
		if (code.usedBy.contains(account)) {
			throw new StubServer.Failure(126);
		}
		if (referred.contains(account)) {
			throw new StubServer.Failure(124);
		}
		if (now < code.validFrom) {
			throw new StubServer.Failure(127);
		}
		if (now > code.validUntil) {
			throw new StubServer.Failure(128);
		}
		if (code.usedBy.size() >= code.maxUses) {
			throw new StubServer.Failure(129);
		}
		code.usedBy.add(account);
		referred.add(account);
		credit(code.owner);
		credit(account);
		return null;
	}

	private void credit(StubServer.Account account) {
		account.balance += BONUS;
		Client.BalanceWasChangedRequest push = Client.BalanceWasChangedRequest.newBuilder()
				.setBalance(account.balance).setBalanceReserved(account.balanceReserved).build();
		for (StubServer.Session session : server.sessions) {
			if (session.account == account) {
				session.push("Account", "balanceWasChanged", push);
			}
		}
	}
}
