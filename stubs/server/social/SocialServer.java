package social;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the social networks' web APIs that the app calls itself, which are not rebuilt: VK's
 * methods, upload servers and sign-in page, Facebook's sign-in dialog and Graph, Instagram's sign-in
 * page, media search, comments and follows, Google's OAuth 1 sign-in and contacts feed, and Twitter's
 * tweets, direct messages and friends, all on one HTTPS server at the address stubs/hosts gives
 * their hosts, with the certificate of stubs/tls.p12.
 * Each network has one account, which its sign-in page signs in at once: the page redirects to the
 * app's redirect address with a token it issues, and the calls then need that token (Twitter's
 * sign-in is a stand-in in the app, so any signed call counts there). The friends, groups, contacts
 * and Instagram photos are what a test or run gives it; it keeps what the app posts, uploads and
 * follows, and answers each call from those.
 * Tests start it in-process; alone (as root, for port 443), from the project's root:
 * java -Djdk.net.hosts.file=stubs/hosts stubs/server/social/SocialServer.java
 */
public final class SocialServer {

	/** One network's account: the tokens it issued, its friends and groups, and what it was sent. */
	public static final class Network {
		public final List<String> tokens = new ArrayList<String>();
		/** Friends (Google: contacts), each with id and name; VK adds sex and photo, Google email (comma-joined). */
		public final List<Map<String, String>> friends = new ArrayList<Map<String, String>>();
		/** The groups the account administers: id to name. */
		public final Map<String, String> groups = new LinkedHashMap<String, String>();
		/** What was posted, each call's parameters with the "method" and the "owner" it went to. */
		public final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();

		public Map<String, String> friend(String... pairs) {
			Map<String, String> friend = map(pairs);
			friends.add(friend);
			return friend;
		}
	}

	public final Network vk = new Network(), facebook = new Network(), instagram = new Network(),
			google = new Network(), twitter = new Network();
	/** Instagram photos: id, lat, lng, user_id, username, caption, created_time (s), image, place (none: a null location). */
	public final List<Map<String, String>> media = new ArrayList<Map<String, String>>();
	/** Uploaded files (VK), by their upload id. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Google's request tokens: token to [callback, verifier]. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private int next = 1;
	private HttpsServer server;

	public static SocialServer start() throws Exception {
		SocialServer social = new SocialServer();
		char[] password = "stand-ins".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/tls.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		social.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.vkontakte.ru"), 443), 0);
		social.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		social.server.createContext("/", social::handle);
		social.server.start();
		return social;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("social stand-in listening on " + InetAddress.getByName("api.vkontakte.ru") + ":443");
	}

	public static Map<String, String> map(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	/** A reply: status, body, and the address of a redirect. */
	private static final class Reply {
		int status = 200;
		String body = "", location;

		Reply(String body) {
			this.body = body;
		}

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private static Reply redirect(String location) {
		Reply reply = new Reply(302, "");
		reply.location = location;
		return reply;
	}

	private void handle(HttpExchange exchange) {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			decodeForm(exchange.getRequestURI().getRawQuery(), params);
			byte[] file = readBody(exchange, params);
			Map<String, String> oauth = new HashMap<String, String>();
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
			while (m.find())
				oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			System.out.println("social stand-in: " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
			Reply reply;
			synchronized (this) {
				if (host.equals("api.vkontakte.ru"))
					reply = vk(path, params, file);
				else if (host.equals("m.facebook.com") || host.equals("graph.facebook.com"))
					reply = facebook(path, params, exchange.getRequestMethod());
				else if (host.equals("api.instagram.com"))
					reply = instagram(path, params);
				else if (host.equals("www.google.com"))
					reply = google(path, params, oauth);
				else if (host.equals("api.twitter.com"))
					reply = twitter(path, params, oauth);
				else
					reply = new Reply(404, "");
			}
			if (reply.location != null)
				exchange.getResponseHeaders().set("Location", reply.location);
			byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
			if (body.length > 0)
				exchange.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static void decodeForm(String form, Map<String, String> params) throws Exception {
		if (form == null)
			return;
		for (String pair : form.split("&"))
			if (pair.indexOf('=') > 0)
				params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
						URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
	}

	/** Reads a form or multipart body into params; returns the bytes of a multipart file, if any. */
	private static byte[] readBody(HttpExchange exchange, Map<String, String> params) throws Exception {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0)
			return null;
		if (!type.startsWith("multipart/form-data")) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
			return null;
		}
		byte[] file = null;
		String latin = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : latin.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headerEnd < 0 || !name.find())
				continue;
			byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, headerEnd).contains("filename=")) {
				file = value;
				params.put(name.group(1), "[" + value.length + " bytes]");
			} else {
				params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private String issue(Network network) {
		String token = "token" + next++;
		network.tokens.add(token);
		return token;
	}

	private Map<String, String> post(Network network, String method, String owner, Map<String, String> params) {
		Map<String, String> post = new LinkedHashMap<String, String>(params);
		post.remove("access_token");
		post.put("method", method);
		post.put("owner", owner);
		post.put("id", Integer.toString(next++));
		network.posts.add(post);
		return post;
	}

	/** A JSON string. */
	private static String quote(String s) {
		StringBuilder q = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray())
			q.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return q.append('"').toString();
	}

	// ---------------------------------------------------------------------------------------- VK

	private static Reply vkError(int code, String message) {
		return new Reply("{\"error\":{\"error_code\":" + code + ",\"error_msg\":" + quote(message) + "}}");
	}

	private Reply vk(String path, Map<String, String> params, byte[] file) {
		if (path.equals("/oauth/authorize"))
			return redirect(params.get("redirect_uri") + "#access_token=" + issue(vk) + "&expires_in=86400&user_id=1");
		if (path.startsWith("/upload/")) {
			if (file == null)
				return new Reply("{\"error\":\"no file\"}");
			String id = Integer.toString(next++);
			uploads.put(id, file);
			return new Reply("{\"server\":1,\"" + (path.equals("/upload/wall") ? "photo" : "photos_list") + "\":\"" + id
					+ "\",\"hash\":\"" + Integer.toHexString(id.hashCode()) + "\"}");
		}
		if (!path.startsWith("/method/"))
			return new Reply(404, "");
		if (!vk.tokens.contains(params.get("access_token")))
			return vkError(5, "User authorization failed: invalid access_token.");
		String method = path.substring("/method/".length());
		if (method.equals("wall.post")) {
			String owner = params.containsKey("owner_id") ? params.get("owner_id") : "1";
			if (owner.startsWith("-") && !vk.groups.containsKey(owner.substring(1)))
				return vkError(214, "Access to adding post denied");
			return new Reply("{\"response\":{\"post_id\":" + post(vk, method, owner, params).get("id") + "}}");
		}
		if (method.equals("groups.join")) {
			post(vk, method, params.get("gid"), params);
			return new Reply("{\"response\":1}");
		}
		if (method.equals("groups.get")) {
			StringBuilder list = new StringBuilder("{\"response\":[" + vk.groups.size());
			for (Map.Entry<String, String> group : vk.groups.entrySet())
				list.append(",{\"gid\":").append(group.getKey()).append(",\"name\":").append(quote(group.getValue())).append(",\"is_admin\":1}");
			return new Reply(list.append("]}").toString());
		}
		if (method.equals("friends.get.xml")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response list=\"true\">");
			for (Map<String, String> f : vk.friends) {
				String[] name = f.get("name").split(" ", 2);
				xml.append("<user><uid>").append(f.get("id")).append("</uid><first_name>").append(name[0])
						.append("</first_name><last_name>").append(name.length > 1 ? name[1] : "").append("</last_name><sex>")
						.append(f.getOrDefault("sex", "0")).append("</sex><photo_medium_rec>").append(f.getOrDefault("photo", ""))
						.append("</photo_medium_rec></user>");
			}
			return new Reply(xml.append("</response>").toString());
		}
		if (method.equals("photos.getWallUploadServer"))
			return new Reply("{\"response\":{\"upload_url\":\"https://api.vkontakte.ru/upload/wall\"}}");
		if (method.equals("photos.getUploadServer"))
			return new Reply("{\"response\":{\"upload_url\":\"https://api.vkontakte.ru/upload/album" + params.get("aid") + "\"}}");
		if (method.equals("photos.createAlbum"))
			return new Reply("{\"response\":{\"aid\":\"" + post(vk, method, "1", params).get("id") + "\"}}");
		if (method.equals("photos.saveWallPhoto") || method.equals("photos.save")) {
			String id = params.containsKey("photo") ? params.get("photo") : params.get("photos_list");
			if (!uploads.containsKey(id) || !Integer.toHexString(id.hashCode()).equals(params.get("hash")))
				return vkError(100, "One of the parameters specified was missing or invalid: hash");
			post(vk, method, params.containsKey("gid") ? params.get("gid") : "1", params);
			return new Reply("{\"response\":[{\"id\":\"photo1_" + id + "\",\"src\":\"https://api.vkontakte.ru/photos/" + id + ".png\"}]}");
		}
		return vkError(3, "Unknown method passed");
	}

	// ---------------------------------------------------------------------------------- Facebook

	private Reply facebook(String path, Map<String, String> params, String httpMethod) {
		if (path.equals("/dialog/oauth"))
			return redirect(params.get("redirect_uri") + "#access_token=" + issue(facebook) + "&expires_in=5184000");
		if (!facebook.tokens.contains(params.get("access_token")))
			return new Reply(400, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\"}}");
		String[] parts = path.substring(1).split("/");
		String owner = parts[0].equals("me") ? "1" : parts[0];
		String edge = parts.length > 1 ? parts[1] : "";
		StringBuilder data = new StringBuilder("{\"data\":[");
		if (httpMethod.equals("GET") && edge.equals("")) {
			return new Reply("{\"id\":\"" + owner + "\",\"name\":\"Facebook user " + owner + "\"}");
		} else if (httpMethod.equals("GET") && edge.equals("friends")) {
			for (Map<String, String> f : facebook.friends)
				data.append(data.length() > 9 ? "," : "").append("{\"id\":\"").append(f.get("id")).append("\",\"name\":").append(quote(f.get("name"))).append("}");
		} else if (httpMethod.equals("GET") && edge.equals("groups")) {
			for (Map.Entry<String, String> group : facebook.groups.entrySet())
				data.append(data.length() > 9 ? "," : "").append("{\"id\":\"").append(group.getKey()).append("\",\"name\":")
						.append(quote(group.getValue())).append(",\"administrator\":true}");
		} else if (httpMethod.equals("POST") && (edge.equals("feed") || edge.equals("photos") || edge.equals("albums"))) {
			Map<String, String> post = post(facebook, edge, owner, params);
			return new Reply(edge.equals("albums") ? "{\"id\":" + post.get("id") + "}" : "{\"id\":\"" + owner + "_" + post.get("id") + "\"}");
		} else {
			return new Reply(404, "{\"error\":{\"message\":\"Unknown path components: " + path + "\",\"type\":\"OAuthException\"}}");
		}
		return new Reply(data.append("]}").toString());
	}

	// --------------------------------------------------------------------------------- Instagram

	private Reply instagram(String path, Map<String, String> params) {
		if (path.startsWith("/oauth/authorize"))
			return redirect(params.get("redirect_uri") + "#access_token=" + issue(instagram));
		boolean signedIn = instagram.tokens.contains(params.get("access_token"));
		if (path.equals("/v1/media/search") && (signedIn || params.get("client_id") != null && !params.get("client_id").equals(""))) {
			double lat = Double.parseDouble(params.get("lat")), lng = Double.parseDouble(params.get("lng"));
			double distance = params.containsKey("distance") ? Double.parseDouble(params.get("distance")) : 1000;
			StringBuilder data = new StringBuilder("{\"meta\":{\"code\":200},\"data\":[");
			for (Map<String, String> photo : media) {
				if (metres(lat, lng, Double.parseDouble(photo.get("lat")), Double.parseDouble(photo.get("lng"))) > distance)
					continue;
				int comments = 0;
				for (Map<String, String> post : instagram.posts)
					if (post.get("owner").equals(photo.get("id")))
						comments++;
				data.append(data.charAt(data.length() - 1) == '[' ? "" : ",").append("{\"id\":\"").append(photo.get("id"))
						.append("\",\"created_time\":\"").append(photo.get("created_time")).append("\",\"tags\":[],\"likes\":{\"count\":0}")
						.append(",\"comments\":{\"count\":").append(comments).append("},\"images\":{\"thumbnail\":{\"url\":\"")
						.append(photo.get("image")).append("\"},\"standard_resolution\":{\"url\":\"").append(photo.get("image"))
						.append("\"}},\"user\":{\"id\":\"").append(photo.get("user_id")).append("\",\"username\":").append(quote(photo.get("username")))
						.append(",\"profile_picture\":\"\"},\"location\":")
						.append(photo.get("place") == null ? "null" : "{\"name\":" + quote(photo.get("place")) + "}")
						.append(",\"caption\":{\"text\":").append(quote(photo.get("caption"))).append("}}");
			}
			return new Reply(data.append("]}").toString());
		}
		if (!signedIn)
			return new Reply(400, "{\"meta\":{\"code\":400,\"error_type\":\"OAuthParameterException\",\"error_message\":\"The access_token provided is invalid.\"}}");
		Matcher comment = Pattern.compile("/v1/media/([^/]+)/comments").matcher(path);
		Matcher follow = Pattern.compile("/v1/users/([^/]+)/relationship").matcher(path);
		if (comment.matches()) {
			boolean known = false;
			for (Map<String, String> photo : media)
				known |= photo.get("id").equals(comment.group(1));
			if (!known)
				return new Reply(400, "{\"meta\":{\"code\":400,\"error_type\":\"APINotFoundError\",\"error_message\":\"invalid media id\"}}");
			post(instagram, "comments", comment.group(1), params);
			return new Reply("{\"meta\":{\"code\":200},\"data\":null}");
		}
		if (follow.matches() && "follow".equals(params.get("action"))) {
			post(instagram, "follow", follow.group(1), params);
			return new Reply("{\"meta\":{\"code\":200},\"data\":{\"outgoing_status\":\"follows\"}}");
		}
		return new Reply(404, "{\"meta\":{\"code\":404}}");
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ------------------------------------------------------------------------------------ Google

	private Reply google(String path, Map<String, String> params, Map<String, String> oauth) throws Exception {
		if (path.equals("/accounts/OAuthGetRequestToken")) {
			String token = "request" + next++;
			requestTokens.put(token, new String[] { oauth.get("oauth_callback"), "verifier" + next++ });
			return new Reply("oauth_token=" + token + "&oauth_token_secret=secret" + next++ + "&oauth_callback_confirmed=true");
		}
		if (path.equals("/accounts/OAuthAuthorizeToken")) {
			String[] request = requestTokens.get(params.get("oauth_token"));
			if (request == null)
				return new Reply(400, "The token is invalid.");
			return redirect(request[0] + (request[0].contains("?") ? "&" : "?") + "oauth_token=" + URLEncoder.encode(params.get("oauth_token"), "UTF-8")
					+ "&oauth_verifier=" + request[1]);
		}
		if (path.equals("/accounts/OAuthGetAccessToken")) {
			String[] request = requestTokens.remove(oauth.get("oauth_token"));
			if (request == null || !request[1].equals(oauth.get("oauth_verifier")))
				return new Reply(400, "The token is invalid.");
			return new Reply("oauth_token=" + issue(google) + "&oauth_token_secret=secret" + next++);
		}
		if (path.equals("/m8/feeds/contacts/default/full")) {
			if (!google.tokens.contains(oauth.get("oauth_token")))
				return new Reply(401, "Token invalid - Invalid AuthSub token.");
			StringBuilder feed = new StringBuilder("{\"feed\":{\"entry\":[");
			for (Map<String, String> contact : google.friends) {
				feed.append(feed.charAt(feed.length() - 1) == '[' ? "" : ",").append("{\"id\":{\"$t\":\"http://www.google.com/m8/feeds/contacts/me/base/")
						.append(contact.get("id")).append("\"},\"title\":{\"$t\":").append(quote(contact.get("name"))).append("},\"gd$email\":[");
				String[] emails = contact.get("email").split(",");
				for (int i = 0; i < emails.length; i++)
					feed.append(i > 0 ? "," : "").append("{\"address\":").append(quote(emails[i])).append("}");
				feed.append("]}");
			}
			return new Reply(feed.append("]}}").toString());
		}
		return new Reply(404, "");
	}

	// ----------------------------------------------------------------------------------- Twitter

	private Reply twitter(String path, Map<String, String> params, Map<String, String> oauth) {
		if (oauth.get("oauth_token") == null || oauth.get("oauth_signature") == null)
			return new Reply(401, "{\"errors\":[{\"code\":215,\"message\":\"Bad Authentication data.\"}]}");
		if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
			String status = params.get("status");
			if (status == null || status.length() > 140)
				return new Reply(403, "{\"errors\":[{\"code\":186,\"message\":\"Status is over 140 characters.\"}]}");
			return new Reply("{\"id_str\":\"" + post(twitter, "statuses/update", "1", params).get("id") + "\",\"text\":" + quote(status) + "}");
		}
		if (path.equals("/1.1/direct_messages/new.json")) {
			boolean friend = false;
			for (Map<String, String> f : twitter.friends)
				friend |= f.get("id").equals(params.get("user_id"));
			if (!friend)
				return new Reply(403, "{\"errors\":[{\"code\":150,\"message\":\"You cannot send messages to users who are not following you.\"}]}");
			return new Reply("{\"id_str\":\"" + post(twitter, "direct_messages/new", params.get("user_id"), params).get("id") + "\"}");
		}
		if (path.equals("/1.1/friends/list.json")) {
			StringBuilder users = new StringBuilder("{\"users\":[");
			for (Map<String, String> f : twitter.friends)
				users.append(users.length() > 10 ? "," : "").append("{\"id_str\":\"").append(f.get("id")).append("\",\"name\":")
						.append(quote(f.get("name"))).append(",\"profile_image_url\":\"\"}");
			return new Reply(users.append("]}").toString());
		}
		return new Reply(404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist\"}]}");
	}
}
