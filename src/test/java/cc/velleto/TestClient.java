package cc.velleto;

import cc.velleto.communication.VelletoBinaryPacket;
import cc.velleto.communication.messages.NetRequest;
import cc.velleto.communication.messages.NetResponse;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.requests.VelletoAuthRequest.AuthRequest;
import cc.velleto.proto.requests.VelletoAuthResponse.AuthResponse;
import cc.velleto.proto.requests.VelletoRegisterResponse.RegisterResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * A second user of the server stand-in beside the app under test: it speaks the app's framing over
 * its own connection, signs up, calls the server and keeps the pushes it gets.
 */
public class TestClient {

	private final Socket socket;
	private final Map<Integer, NetResponse.Response> responses = new HashMap<Integer, NetResponse.Response>();
	/** The pushes received, as "Service.method" and body, oldest first. */
	public final List<Map.Entry<String, ByteString>> pushes = new ArrayList<Map.Entry<String, ByteString>>();
	private int uid = 1;

	public TestClient(int port) throws IOException {
		socket = new Socket("localhost", port);
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Registers a new account and signs in to it at the given place; its username is returned. */
	public String signUp(float latitude, float longitude) throws Exception {
		VelletoAccount.Account account = RegisterResponse.parseFrom(call("Auth", "register", null)).getAccount();
		GeoCoordinates place = GeoCoordinates.newBuilder().setLatitude(latitude).setLongitude(longitude).build();
		return AuthResponse.parseFrom(call("Auth", "auth", AuthRequest.newBuilder().setAccountId(account.getAccountId())
				.setSecret(account.getSecret()).setDeviceId(ByteString.copyFromUtf8("test-client")).setCoordinates(place).build()))
				.getAccount().getAnonymousUser().getUsername();
	}

	/** The answer's body; a refusal throws with its error code. */
	public synchronized ByteString call(String service, String method, MessageLite body) throws Exception {
		int id = uid++;
		NetRequest.Request request = NetRequest.Request.newBuilder().setServiceName(service).setMethodName(method)
				.setRequestProto(body == null ? ByteString.EMPTY : body.toByteString()).build();
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
		new VelletoBinaryPacket(VelletoBinaryPacket.TYPE_REQUEST, id, request.toByteArray(), false).write(buffer);
		buffer.readBytes(socket.getOutputStream(), buffer.readableBytes());
		long end = System.currentTimeMillis() + 10000;
		while (!responses.containsKey(id) && System.currentTimeMillis() < end) {
			wait(100);
		}
		NetResponse.Response response = responses.remove(id);
		if (response.hasError()) {
			throw new IllegalStateException("error " + response.getError().getCode().getNumber());
		}
		return response.getResponseProto();
	}

	/** The bodies of the pushes of this method received so far. */
	public synchronized List<ByteString> pushes(String name) {
		List<ByteString> found = new ArrayList<ByteString>();
		for (Map.Entry<String, ByteString> push : pushes) {
			if (push.getKey().equals(name)) {
				found.add(push.getValue());
			}
		}
		return found;
	}

	private void read() {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			while (true) {
				VelletoBinaryPacket packet = new VelletoBinaryPacket();
				packet.read(in);
				synchronized (this) {
					if (packet.getPacketType() == VelletoBinaryPacket.TYPE_RESPONSE) {
						responses.put(packet.getUid(), NetResponse.Response.parseFrom(packet.getBody()));
					} else {
						NetRequest.Request push = NetRequest.Request.parseFrom(packet.getBody());
						pushes.add(new java.util.AbstractMap.SimpleEntry<String, ByteString>(
								push.getServiceName() + "." + push.getMethodName(), push.getRequestProto()));
					}
					notifyAll();
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
