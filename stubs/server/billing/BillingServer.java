package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the payment SDK's servers, which are not rebuilt: the service configuration, the
 * carrier billing steps and payment status, the purchase list, the offers, the translations and the
 * usage statistics, all on one HTTPS server at the address stubs/hosts gives their hosts, with the
 * certificate of stubs/tls.p12. The configuration follows from the service id asked for (its last
 * number n: prices of n and 2n credits, a credit for 1.00 EUR) and the device's country code; a DCB
 * flow asks for the phone number, issues a PIN for it (the code an SMS would bring; tests read
 * {@link #pins}), shows the operator's prompt once, asks for the PIN (a wrong one is asked again),
 * sends an SMS and confirms. It answers unpaid: a payment ends pending, and its status then failed;
 * a payment without a phone number or PIN fails. Only test code sets {@link #paid}. It keeps the
 * payments it took and the statistics it received.
 * Tests start it in-process; alone (as root, for port 443), from the project's root:
 * java -Djdk.net.hosts.file=stubs/hosts -cp src/main/resources stubs/server/billing/BillingServer.java
 */
public final class BillingServer {
	/** For tests alone: the operator confirms every charge. */
	public static volatile boolean paid;

	/** The payments taken: payment code to [service id, product name, status, price code, phone number]. */
	public final Map<String, String[]> payments = new HashMap<String, String[]>();
	/** The PIN last issued for each phone number. */
	public final Map<String, String> pins = new HashMap<String, String>();
	private final Random random = new Random();
	/** The statistics received, each upload's JSON. */
	public final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
	private HttpsServer server;

	public static BillingServer start() throws Exception {
		BillingServer billing = new BillingServer();
		char[] password = "stand-ins".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/tls.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		billing.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("payments.example"), 443), 0);
		billing.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		billing.server.createContext("/", billing::handle);
		billing.server.start();
		return billing;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("billing stand-in listening on " + InetAddress.getByName("payments.example") + ":443");
	}

	private void handle(HttpExchange exchange) {
		try {
			URI uri = exchange.getRequestURI();
			String[] path = uri.getPath().split("/");
			Map<String, String> query = new HashMap<String, String>();
			if (uri.getRawQuery() != null)
				for (String pair : uri.getRawQuery().split("&"))
					query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			System.out.println("billing stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body;
			String p = uri.getPath();
			if (p.startsWith("/api/services/7/"))
				body = config(path[4].substring(0, path[4].indexOf('.')), query).getBytes(StandardCharsets.UTF_8);
			else if (p.equals("/api/dcb/start"))
				body = start(query).getBytes(StandardCharsets.UTF_8);
			else if (p.equals("/api/dcb/pin"))
				body = pin(query).getBytes(StandardCharsets.UTF_8);
			else if (p.equals("/api/dcb/confirm"))
				body = confirm(query).getBytes(StandardCharsets.UTF_8);
			else if (p.startsWith("/api/in-app-payments/confirm/"))
				body = status(path[5]).getBytes(StandardCharsets.UTF_8);
			else if (p.startsWith("/api/in-app-payments/list-by-product/"))
				body = purchases(path[4], path[6]).getBytes(StandardCharsets.UTF_8);
			else if (p.startsWith("/api/offers/"))
				body = offers(path[3].replace(".xml", "")).getBytes(StandardCharsets.UTF_8);
			else if (p.startsWith("/in-app/android/translations/"))
				body = translations();
			else if (p.equals("/api/v1/in-app/android.json")) {
				statistics.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
				body = "{}".getBytes(StandardCharsets.UTF_8);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** The number a service id ends with, 1 when it ends with none. */
	private static int price(String serviceId) {
		String digits = serviceId.replaceAll("^.*?(\\d*)$", "$1");
		return digits.isEmpty() ? 1 : Integer.parseInt(digits);
	}

	/**
	 * One country for the device's country code (every code when none is given, as for the cached
	 * copy), two prices, any operator, billed by DCB. It sells credits, or the item a SKU names.
	 */
	private String config(String serviceId, Map<String, String> query) {
		int credits = price(serviceId);
		StringBuilder mcc = new StringBuilder();
		for (int code = 200; code < 800; code++)
			if (query.get("mcc") == null || query.get("mcc").equals(Integer.toString(code)))
				mcc.append("<mcc code=\"").append(code).append("\"/>");
		StringBuilder prices = new StringBuilder();
		for (int amount = credits; amount <= 2 * credits; amount += credits)
			prices.append("<price amount=\"" + amount + ".00\" currency=\"EUR\" code=\"C" + amount + "\" display=\"\" sku=\""
				+ (query.get("sku") != null ? query.get("sku") : "") + "\" vat_included=\"true\">"
				+ "<message_profile all_operators=\"true\" keyword=\"PAY\" shortcode=\"1234\"><operators>"
				+ "<operator billing_type=\"dcb\"><credits name=\"credits\" amount=\"" + amount + "\" display=\"" + amount
				+ " credits\" description=\"Top-up of " + amount + " credits\"/>"
				+ "<action type=\"http_request\" name=\"start\" url=\"https://payments.example/api/dcb/start\" response=\"DCB_XML\">"
				+ "<params><param name=\"service_id\" value=\"\"/><param name=\"payment_code\" value=\"\"/>"
				+ "<param name=\"price_code\" value=\"\"/><param name=\"product_name\" value=\"\"/>"
				+ "<param name=\"network_type\" value=\"\"/><param name=\"sig\" value=\"\"/></params></action>"
				+ "</operator></operators></message_profile></price>");
		return "<services_api_response version=\"7.0\" translations=\"2\"><status status=\"ok\" code=\"0\"/>"
				+ "<service id=\"" + serviceId + "\"><countries>"
				+ "<country virtual_credit_sales=\"" + (query.get("sku") == null) + "\" vat=\"20\" timeout=\"180\"><mcc_codes>" + mcc + "</mcc_codes>"
				+ "<prices>" + prices + "</prices>"
				+ "<info_text><english>" + credits + " or " + 2 * credits + " credits, 1.00 EUR a credit, charged to your phone bill.</english></info_text>"
				+ "<legal_text><english>The charge is billed by your mobile operator.</english></legal_text>"
				+ "<pending_text><english>Your operator has not confirmed the charge yet.</english></pending_text>"
				+ "<footer_text>Billing stand-in</footer_text>"
				+ "<offers url=\"https://payments.example/api/offers/" + serviceId + ".xml\" description=\"Install an app to earn credits\"/>"
				+ "</country></countries></service></services_api_response>";
	}

	/**
	 * Takes the payment at the chosen price, then asks for the phone number, has a PIN issued for it
	 * and shows the operator's prompt (last: the SDK's parser skips the element after a ui_dialog).
	 */
	private synchronized String start(Map<String, String> query) {
		String code = query.get("payment_code");
		payments.put(code, new String[] { query.get("service_id"), query.get("product_name"), "NOTCONFIRMED", query.get("price_code"), null });
		return "<payment status=\"pending\" final=\"false\">"
				+ "<action type=\"ui_prompt\" name=\"msisdn\" param=\"msisdn\" label=\"Your phone number\" pattern=\"\\+?[0-9]{6,15}\""
				+ " error_label=\"Please enter your phone number\" remember=\"true\" input_type=\"3\"/>"
				+ "<action type=\"http_request\" name=\"pin\" url=\"https://payments.example/api/dcb/pin\" response=\"DCB_XML\">"
				+ "<params><param name=\"payment_code\" value=\"" + code + "\"/><param name=\"msisdn\" value=\"\" required=\"true\"/>"
				+ "</params></action><action type=\"ui_dialog\" name=\"operator\"><text>Operator " + query.get("mcc") + " " + query.get("mnc")
				+ " bills " + query.get("price_code").substring(1) + ".00 EUR to your phone bill.</text><checkbox label=\"I accept the charge\""
				+ " param=\"accept\" expected=\"true\" error_label=\"Please accept the charge\" remember=\"true\"/></action></payment>";
	}

	/** Issues a new PIN for the payment's phone number, then sends the SMS, asks for the PIN and confirms. */
	private synchronized String pin(Map<String, String> query) {
		String msisdn = query.get("msisdn");
		if (payments.get(query.get("payment_code")) == null || msisdn == null)
			return "<payment status=\"failed\" final=\"true\"/>";
		payments.get(query.get("payment_code"))[4] = msisdn;
		pins.put(msisdn, Integer.toString(1000 + random.nextInt(9000)));
		return "<payment status=\"pending\" final=\"false\"><action type=\"mo\" name=\"sms\" shortcode=\"1234\" content=\"PAY "
				+ query.get("payment_code") + "\"/>" + pinSteps(query.get("payment_code"), "Enter the PIN sent to " + msisdn) + "</payment>";
	}

	/** The PIN prompt (PIN input type) and the confirmation that sends the number and the PIN. */
	private static String pinSteps(String code, String label) {
		return "<action type=\"ui_prompt\" name=\"pin\" param=\"pin\" label=\"" + label + "\" pattern=\"[0-9]{4}\""
				+ " error_label=\"Please enter the 4 digits\" remember=\"false\" input_type=\"14\"/>"
				+ "<action type=\"http_request\" name=\"confirm\" url=\"https://payments.example/api/dcb/confirm\" response=\"DCB_XML\">"
				+ "<params><param name=\"payment_code\" value=\"" + code + "\"/><param name=\"msisdn\" value=\"\" required=\"true\"/>"
				+ "<param name=\"pin\" value=\"\" required=\"true\"/></params></action>";
	}

	/**
	 * A wrong PIN for the number is asked for again. Without a number or its PIN the charge fails;
	 * with the right PIN, it waits for the operator.
	 */
	private synchronized String confirm(Map<String, String> query) {
		String[] payment = payments.get(query.get("payment_code"));
		String pin = query.get("msisdn") == null ? null : pins.get(query.get("msisdn"));
		if (payment != null && pin != null && !pin.equals(query.get("pin")))
			return "<payment status=\"pending\" final=\"false\">"
					+ pinSteps(query.get("payment_code"), "Wrong PIN. Enter the PIN sent to " + query.get("msisdn")) + "</payment>";
		String status = payment == null || pin == null ? "failed" : paid ? "ok" : "pending";
		if (payment != null)
			payment[2] = status.equals("ok") ? "CONFIRMED" : status.equals("failed") ? "BILLFAIL" : "NOTCONFIRMED";
		return "<payment status=\"" + status + "\" final=\"true\"/>";
	}

	/** The operator's answer on a pending charge: it fails, or is confirmed for tests. */
	private synchronized String status(String code) {
		String[] payment = payments.get(code);
		if (payment == null)
			return "<status>NOREQ</status>";
		if (payment[2].equals("NOTCONFIRMED"))
			payment[2] = paid ? "CONFIRMED" : "BILLFAIL";
		return "<status>" + payment[2] + "</status>";
	}

	private synchronized String purchases(String serviceId, String productName) {
		StringBuilder list = new StringBuilder("<payments>");
		for (Map.Entry<String, String[]> p : payments.entrySet())
			if (p.getValue()[0].equals(serviceId) && p.getValue()[1].equals(productName) && p.getValue()[2].equals("CONFIRMED"))
				list.append("<payment product_name=\"").append(productName).append("\" status=\"CONFIRMED\" payment_code=\"")
						.append(p.getKey()).append("a1\"/>");
		return list.append("</payments>").toString();
	}

	/** Two apps to install, each worth a part of the service's price; an SMS confirms the install. */
	private String offers(String serviceId) {
		int credits = price(serviceId);
		StringBuilder apps = new StringBuilder();
		for (int i = 1; i <= 2; i++)
			apps.append("<app id=\"app").append(i).append("\" price_code=\"O").append(i).append("\" credits=\"").append(credits * i)
					.append("\"><title>App ").append(i).append("</title><description>Install app ").append(i)
					.append("</description><category>games</category><download_url>https://payments.example/apps/app").append(i)
					.append("</download_url><image_url>https://payments.example/apps/app").append(i).append(".png</image_url></app>");
		return "<offers_response><offers><event type=\"sms\" pattern=\"INSTALLED\">"
				+ "<action type=\"payment\" name=\"credited\" status=\"" + (paid ? "ok" : "failed") + "\"/></event>"
				+ "<apps>" + apps + "</apps></offers></offers_response>";
	}

	/** The SDK's own English strings, the only language it holds. */
	private byte[] translations() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip); InputStream strings = BillingServer.class
				.getResourceAsStream("/obbelia_res/values-en/strings.xml")) {
			out.putNextEntry(new ZipEntry("obbelia_res/values-en/strings.xml"));
			out.write(strings.readAllBytes());
		}
		return zip.toByteArray();
	}
}
