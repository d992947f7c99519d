/*
 * Part of the stand-in for the Velleto server (see StubServer): AmazonS3.getSignatures, which signs
 * upload paths for the app, and the stand-in of the S3 upload target itself: an HTTPS server at the
 * address stubs/hosts gives s3.example, with the certificate of stubs/tls.p12. It takes a PUT whose
 * Authorization header carries the signature of its own method, headers and path (S3's HMAC-SHA1
 * scheme, with the stand-in's own key), keeps the body and serves it back on GET.
 */
package cc.velleto.stub;

import cc.velleto.communication.messages.S3Protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AmazonS3Service {

	static final String HOST = "s3.example";
	static final String ACCESS_KEY = "STANDIN";
	static final String CONTENT_TYPE = "image/jpeg";
	/** Signatures handed out at once. */
	static final int SIGNATURES = 3;

	private final StubServer server;
	private final byte[] secret;
	/** The uploaded files by path. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private HttpsServer https;

	AmazonS3Service(StubServer server) {
		this.server = server;
		// the secret of ACCESS_KEY, the same for every stand-in, which may serve the uploads of another
		secret = "secret of the stand-in's access key".getBytes(StandardCharsets.UTF_8);
	}

	public Message getSignatures(StubServer.Session session, ByteString body) throws Exception {
		session.user();
		long date = System.currentTimeMillis() / 1000;
		S3Protocol.GetS3SignaturesResponse.Builder response = S3Protocol.GetS3SignaturesResponse.newBuilder()
				.setAccessKeyId(ACCESS_KEY).setHost(HOST).setContentType(CONTENT_TYPE);
		for (int i = 0; i < SIGNATURES; i++) {
			String path = "/velleto/" + server.newSecret() + ".jpg";
			ByteString uid = server.newId();
			server.s3Resources.put(uid, "https://" + HOST + path);
			response.addSignatures(S3Protocol.S3Signature.newBuilder().setPath(path).setDate(date).setUid(uid)
					.setHmac(ByteString.copyFrom(sign("PUT", CONTENT_TYPE, httpDate(date), "public-read", path))));
		}
		return response.build();
	}

	/** S3's string to sign, without Content-MD5; the app sends the acl header alone. */
	private byte[] sign(String method, String contentType, String date, String acl, String path) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret, "HmacSHA1"));
		String text = method + "\n\n" + contentType + "\n" + date + "\nx-amz-acl:" + acl + "\n" + path;
		return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String httpDate(long seconds) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(seconds * 1000));
	}

	/** Starts the upload target (it takes port 443, so it needs root). */
	void start() throws Exception {
		char[] password = "stand-ins".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/tls.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
	}

	void stop() {
		if (https != null) {
			https.stop(0);
		}
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			System.out.println("S3 stand-in: " + exchange.getRequestMethod() + " " + path);
			if (exchange.getRequestMethod().equals("PUT")) {
				String expected = "AWS " + ACCESS_KEY + ":" + Base64.getEncoder().encodeToString(sign("PUT",
						exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders().getFirst("Date"),
						exchange.getRequestHeaders().getFirst("x-amz-acl"), path));
				if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					exchange.sendResponseHeaders(403, -1);
					return;
				}
				files.put(path, exchange.getRequestBody().readAllBytes());
				exchange.sendResponseHeaders(200, -1);
			} else if (files.containsKey(path)) {
				byte[] file = files.get(path);
				exchange.getResponseHeaders().set("Content-Type", CONTENT_TYPE);
				exchange.sendResponseHeaders(200, file.length);
				exchange.getResponseBody().write(file);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}
}
