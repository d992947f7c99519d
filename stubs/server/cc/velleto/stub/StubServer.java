/*
 * Stand-in for the Velleto server, which can't be had. It speaks the app's own packet framing
 * (VelletoBinaryPacket) and messages (NetRequest/NetResponse carrying the generated protobufs),
 * keeps accounts, users and the rest in memory and serves the requests of the app for real.
 * A service is served by one or more handler classes (AuthService, LocationService, ...) whose
 * public methods are named after the protocol's methods, take (Session, ByteString body) and return
 * the response message (null for none); a Failure is answered with its error code.
 * Start: see README ("Start the app").
 */
package cc.velleto.stub;

import cc.velleto.communication.VelletoBinaryPacket;
import cc.velleto.communication.messages.NetError;
import cc.velleto.communication.messages.NetRequest;
import cc.velleto.communication.messages.NetResponse;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoGeoCoordinates.GeoCoordinates;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Client;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class StubServer {

	/** A request the server refuses, answered with this error code. */
	public static class Failure extends RuntimeException {
		final int code;

		public Failure(int code) {
			super("error " + code);
			this.code = code;
		}
	}

	/** What the server keeps of an account. */
	public static class Account {
		public ByteString id;
		public String secret;
		public ByteString deviceId;
		public String anonymous;
		public final List<String> users = new ArrayList<String>();
		public String active;
		public float balance;
		public float balanceReserved;
		public long lastLogin;
		public final List<UserProfile.Interests> lookingFor = new ArrayList<UserProfile.Interests>();
		public final List<VelletoAccount.Notifications> notifications = new ArrayList<VelletoAccount.Notifications>();
	}

	/** What the server keeps of a user beside its profile. */
	public static class User {
		public UserProfile.Builder profile;
		public Account account;
		public GeoCoordinates location;
		/** The usernames this user follows, and those it has banned. */
		public final Set<String> following = new LinkedHashSet<String>();
		public final Set<String> banned = new LinkedHashSet<String>();
		/** What happened while no app of the user was on, for its next getActiveNotifications. */
		public final List<Client.Notification> notifications = new ArrayList<Client.Notification>();
	}

	/** A room, a face-to-face room or a meeting (meeting=true): its Room message and who is in it. */
	public static class Room {
		public VelletoRoom.Room.Builder room;
		public final Set<String> members = new LinkedHashSet<String>();
		public final Set<String> participants = new LinkedHashSet<String>();
		public final List<VelletoMessage.Message> messages = new ArrayList<VelletoMessage.Message>();
		/** Who liked each message, by the message's uid. */
		public final Map<ByteString, Set<String>> likers = new HashMap<ByteString, Set<String>>();
		/** Members who asked for no more pushes of its messages. */
		public final Set<String> unsubscribed = new HashSet<String>();
	}

	/** A thread of the stream: its first message, where it was posted, and the replies. */
	public static class StreamThread {
		public VelletoMessage.Message.Builder message;
		public GeoCoordinates location;
		public final List<VelletoMessage.Message.Builder> replies = new ArrayList<VelletoMessage.Message.Builder>();
		/** Who liked each message, by its uid; who gets the thread's pushes. */
		public final Map<ByteString, Set<String>> likers = new LinkedHashMap<ByteString, Set<String>>();
		public final Set<String> subscribers = new LinkedHashSet<String>();
	}

	/** One connection of an app. */
	public class Session implements Runnable {
		final Socket socket;
		public Account account;
		public GeoCoordinates location;
		private int pushId = 0x10000;

		Session(Socket socket) {
			this.socket = socket;
		}

		public User user() {
			if (account == null) {
				throw new Failure(103);
			}
			return users.get(account.active != null ? account.active : account.anonymous);
		}

		@Override
		public void run() {
			try {
				InputStream in = new BufferedInputStream(socket.getInputStream());
				while (true) {
					VelletoBinaryPacket packet = new VelletoBinaryPacket();
					packet.read(in);
					if (packet.getPacketType() != VelletoBinaryPacket.TYPE_RESPONSE && packet.getBody().length > 0) {
						handle(packet);
					}
				}
			} catch (IOException e) {
				// the app went away
			} finally {
				synchronized (StubServer.this) {
					sessions.remove(this);
				}
				close();
			}
		}

		private void handle(VelletoBinaryPacket packet) throws IOException {
			NetRequest.Request request = NetRequest.Request.parseFrom(packet.getBody());
			String name = request.getServiceName() + "." + request.getMethodName();
			NetResponse.Response.Builder response = NetResponse.Response.newBuilder();
			try {
				List<Object> handlers = services.get(request.getServiceName());
				if (handlers == null) {
					throw new Failure(NetError.Error.ErrorCode.SERVICE_NOT_FOUND_VALUE);
				}
				Object handler = null;
				Method method = null;
				for (Object candidate : handlers) {
					try {
						method = candidate.getClass().getMethod(request.getMethodName(), Session.class, ByteString.class);
						handler = candidate;
						break;
					} catch (NoSuchMethodException e) {
						// another handler of the service may have it
					}
				}
				if (handler == null) {
					throw new Failure(NetError.Error.ErrorCode.METHOD_NOT_FOUND_VALUE);
				}
				Message result;
				synchronized (StubServer.this) {
					log(name);
					result = (Message) method.invoke(handler, this, request.getRequestProto());
				}
				if (result != null) {
					response.setResponseProto(result.toByteString());
				}
			} catch (InvocationTargetException e) {
				response.setError(error(e.getCause()));
			} catch (Failure e) {
				response.setError(error(e));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (packet.getPacketType() == VelletoBinaryPacket.TYPE_REQUEST) {
				send(new VelletoBinaryPacket(VelletoBinaryPacket.TYPE_RESPONSE, packet.getUid(), response.build().toByteArray(), false));
			}
		}

		private NetError.Error error(Throwable cause) {
			if (!(cause instanceof Failure)) {
				cause.printStackTrace();
			}
			int code = cause instanceof Failure ? ((Failure) cause).code : 0;
			return NetError.Error.newBuilder().setCode(NetError.Error.ErrorCode.valueOf(code)).setText(cause.getMessage()).build();
		}

		/** Sends the app a request of the server's own (a push). */
		public void push(String service, String method, Message body) {
			NetRequest.Request request = NetRequest.Request.newBuilder().setServiceName(service).setMethodName(method)
					.setRequestProto(body.toByteString()).build();
			send(new VelletoBinaryPacket(VelletoBinaryPacket.TYPE_REQUEST, pushId++, request.toByteArray(), false));
		}

		private void send(VelletoBinaryPacket packet) {
			try {
				ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
				packet.write(buffer);
				synchronized (this) {
					OutputStream out = socket.getOutputStream();
					buffer.readBytes(out, buffer.readableBytes());
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public final Map<String, List<Object>> services = new LinkedHashMap<String, List<Object>>();
	public final Map<ByteString, Account> accounts = new LinkedHashMap<ByteString, Account>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<ByteString, Room> rooms = new LinkedHashMap<ByteString, Room>();
	public final Map<ByteString, StreamThread> threads = new LinkedHashMap<ByteString, StreamThread>();
	public final List<Session> sessions = new ArrayList<Session>();
	/** The address of each file uploaded to the S3 stand-in, by the resource uid of its signature. */
	public final Map<ByteString, String> s3Resources = new LinkedHashMap<ByteString, String>();
	private final AmazonS3Service s3;
	private final List<String> calls = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private final ServerSocket serverSocket;

	final PeopleService people = new PeopleService(this);

	public StubServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		register("Auth", new AuthService(this));
		register("Location", new LocationService(this));
		register("Promo", new PromoService(this));
		register("Stream", new StreamService(this));
		register("Rooms", new RoomListsService(this));
		register("Rooms", new RoomsService(this));
		register("Rooms", new MeetingsService(this));
		register("Users", people);
		register("Users", new UsersService(this));
		register("AmazonS3", s3 = new AmazonS3Service(this));
	}

	private void register(String service, Object handler) {
		if (!services.containsKey(service)) {
			services.put(service, new ArrayList<Object>());
		}
		services.get(service).add(handler);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public StubServer start() {
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						Session session = new Session(serverSocket.accept());
						synchronized (StubServer.this) {
							sessions.add(session);
						}
						new Thread(session, "stub-session").start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		}, "stub-acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		try {
			s3.start();
		} catch (Exception e) {
			System.out.println("stub server: no S3 stand-in (" + e + ")");
		}
		return this;
	}

	public synchronized void stop() throws IOException {
		serverSocket.close();
		s3.stop();
		for (Session session : new ArrayList<Session>(sessions)) {
			session.close();
		}
	}

	private void log(String call) {
		calls.add(call);
		System.out.println("stub server: " + call);
	}

	/** The service methods called so far, as "Service.method", oldest first. */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	/** Pushes to every app signed in as this user; false when none is. */
	public boolean push(String username, String service, String method, Message body) {
		boolean online = false;
		for (Session session : new ArrayList<Session>(sessions)) {
			if (session.account != null && username.equals(session.account.active != null ? session.account.active : session.account.anonymous)) {
				session.push(service, method, body);
				online = true;
			}
		}
		return online;
	}

	/** A push to the user's apps that are on, else a notification kept for the user's next getActiveNotifications. */
	public void pushOrKeep(String username, String service, String method, Message body, Client.Notification kept) {
		if (!push(username, service, method, body)) {
			users.get(username).notifications.add(kept);
		}
	}

	public ByteString newId() {
		byte[] id = new byte[16];
		random.nextBytes(id);
		return ByteString.copyFrom(id);
	}

	public String newSecret() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** Metres between two points (haversine), or -1 when one is missing. */
	public static double distance(GeoCoordinates a, GeoCoordinates b) {
		if (a == null || b == null) {
			return -1;
		}
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Whether a point lies within radius metres of a centre; never without both points. */
	public static boolean near(GeoCoordinates centre, GeoCoordinates point, int radius) {
		double d = distance(centre, point);
		return d >= 0 && d <= radius;
	}

	/** The session a user is signed in with, or null while offline. */
	public Session sessionOf(String username) {
		for (Session session : sessions) {
			if (session.account != null && username.equals(session.user().profile.getUsername())) {
				return session;
			}
		}
		return null;
	}

	/** Server times are microseconds since the epoch. */
	public static long now() {
		return System.currentTimeMillis() * 1000;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("velleto.server.port", 7010)).start();
		System.out.println("stub server listening on port " + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
