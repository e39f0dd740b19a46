package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's server, on this machine (127.0.0.1, PORT, which the apps' manifests name).
 * It answers from what it is sent and from the data files beside it: accounts.txt (logins),
 * payconfig.json (the pay config) and version.json (the newest version). Every answer is
 * {"code":"0","content":...} or {"code":"&lt;n&gt;","msg":"..."}; what it accepts is printed and
 * kept in records.
 */
public class SdkServer {
	public static final int PORT = 18080;
	private static SdkServer instance;
	public final List<String> records = Collections.synchronizedList(new ArrayList<String>());
	private final File dataDir;
	private final String secret = UUID.randomUUID().toString();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Set<String> submittedOrders = new HashSet<String>();
	private int orders;

	private SdkServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized SdkServer start() throws IOException {
		if (instance == null) {
			SdkServer server = new SdkServer(new File("stubs/standin"));
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			http.createContext("/", server::handle);
			http.start();
			instance = server;
		}
		return instance;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		try {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().toString().replaceAll("[?].*", "").replaceAll("^/+", "");
			body = answer(path, params, exchange.getRequestHeaders().getFirst("Host")).toString();
		} catch (JSONException e) {
			body = "{\"code\":\"500\",\"msg\":\"" + e.getMessage() + "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> p, String host)
			throws IOException, JSONException {
		String user = sessions.getOrDefault(p.getOrDefault("oauth_token", ""), "");
		switch (path) {
		case "user/login":
			return login(p.getOrDefault("account", ""), p.getOrDefault("password", ""));
		case "log/event":
			record("log " + p.get("event") + " server=" + p.get("server_id") + " user=" + user
					+ (p.containsKey("role_name") ? " role=" + p.get("role_name") : "")
					+ (p.containsKey("role_level") ? " level=" + p.get("role_level") : ""));
			return ok("");
		case "sdk/version":
			return version(p.getOrDefault("version_code", ""), host);
		}
		if (user.isEmpty()) {
			return error(401, "Not logged in");
		}
		switch (path) {
		case "pay/util/config":
			record("pay config for user=" + user);
			return ok(new JSONObject(read("payconfig.json")));
		case "pay/easy2pay/get_order_info":
			String order = "E2P-" + (++orders);
			record("order " + order + " server=" + p.get("server_id") + " money=" + p.get("get_money")
					+ " user=" + user + (p.containsKey("currency_code") ? " currency=" + p.get("currency_code") : ""));
			return ok(order);
		case "pay/google/submit":
			return submit(p, user);
		default:
			return error(404, "No such service: " + path);
		}
	}

	private JSONObject login(String account, String password) throws IOException, JSONException {
		if (account.isEmpty() || password.isEmpty()) {
			return error(3, "Account and password are required");
		}
		for (String line : read("accounts.txt").split("\n")) {
			String[] fields = line.trim().split("\\s+");
			if (line.startsWith("#") || fields.length < 4 || !fields[0].equals(account)) {
				continue;
			}
			if (!fields[1].equals(password)) {
				return error(1, "Wrong password");
			}
			String token = UUID.randomUUID().toString();
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			sessions.put(token, fields[2]);
			record("login " + account + " user=" + fields[2]);
			return ok(new JSONObject().put("uid", fields[2]).put("username", account)
					.put("oauth_token", token).put("timestamp", timestamp)
					.put("suid_sign", sha256(fields[2] + "|" + timestamp + "|" + secret))
					.put("target_server_id", fields[3]).put("cookie", "sid=" + token));
		}
		return error(2, "Account not found");
	}

	private JSONObject version(String versionCode, String host) throws IOException, JSONException {
		JSONObject newest = new JSONObject(read("version.json"));
		int current;
		try {
			current = Integer.parseInt(versionCode);
		} catch (NumberFormatException e) {
			return error(400, "Bad version_code: " + versionCode);
		}
		int update = current < newest.getInt("min_version_code") ? 2 : current < newest.getInt("version_code") ? 1 : 0;
		return ok(new JSONObject().put("update", update).put("version_name", newest.getString("version_name"))
				.put("url", "http://" + host + "/download/" + newest.getString("file")));
	}

	private JSONObject submit(Map<String, String> p, String user) throws JSONException {
		String data = p.getOrDefault("originalData", "");
		if (!user.equals(p.get("uid"))) {
			return error(403, "Purchase is not this user's");
		}
		if (!sha256Base64(data).equals(p.get("signature"))) {
			return error(5, "Bad signature");
		}
		String orderId = new JSONObject(data).getString("orderId");
		if (!submittedOrders.add(orderId)) {
			return error(6, "Order already submitted: " + orderId);
		}
		record("purchase " + orderId + " sku=" + p.get("productId") + " server=" + p.get("server_id")
				+ " user=" + user + " callback=" + p.get("callback_info"));
		return ok("");
	}

	private void record(String line) {
		records.add(line);
		System.out.println("[sdk-server] " + line);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static JSONObject ok(Object content) throws JSONException {
		return new JSONObject().put("code", "0").put("content", content);
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("code", String.valueOf(code)).put("msg", msg);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String sha256(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest(text)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String sha256Base64(String text) {
		return Base64.getEncoder().encodeToString(digest(text));
	}

	private static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
