/*
 * Stand-in for the app's backend servers, which cannot be had here. One small HTTP server
 * (JDK com.sun.net.httpserver) listens on 127.0.0.1 on every port the app's URLs name, with TLS
 * on 443 (on another loopback address if -Dstub.address names one); the URLs' host names reach it
 * through stubs/hosts (-Djdk.net.hosts.file). Requests are
 * routed by path, whatever the host. Each area of the backend (accounts, devices, ...) is a class
 * beside this one that keeps its state in memory, seeded from its data file in stubs/backend/,
 * registers its paths here and answers in the JSON shape the app's domain classes read. The
 * pictures that the seed data names are plain placeholder files under stubs/backend/upload/.
 * Started in-process by the tests and by the README's start command.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zaltavel.mf.utils.EncryptUtil;
import com.zaltavel.mf.utils.GwifiCenterClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	/** The plain HTTP ports the app's URLs name; 443 is served with TLS. */
	private static final int[] PORTS = {80, 8080, 8088, 8091, 8094};
	private static final int TLS_PORT = 443;
	private static final Gson GSON = new Gson();
	private static StubServer sInstance;

	/** One handler thread: the areas' state needs no locking. */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final List<HttpServer> mServers = new ArrayList<HttpServer>();
	private final Map<String, Route> mRoutes = new HashMap<String, Route>();
	private final Map<Class<?>, Object> mAreas = new HashMap<Class<?>, Object>();

	/** Answers one request: a String is sent as it is, anything else as JSON. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A request's path and its parameters (query, form, multipart, or decrypted from postEncrypt). */
	public static final class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int defValue) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				return defValue;
			}
		}
	}

	/** Starts the server once per process and answers it. */
	public static synchronized StubServer start() {
		if (sInstance == null) {
			StubServer server = new StubServer();
			server.load();
			server.listen();
			sInstance = server;
		}
		return sInstance;
	}

	/** Puts every area back to its data file's state. */
	public static synchronized void reset() {
		start().load();
	}

	/** The running area of the given class. */
	public static <T> T area(Class<T> type) {
		StubServer server = start();
		synchronized (server) {
			return type.cast(server.mAreas.get(type));
		}
	}

	private synchronized void load() {
		mRoutes.clear();
		mAreas.clear();
		add(new AccountApi(this));
		add(new PayApi(this));
		add(new DeviceApi(this));
		add(new CouponApi(this));
		add(new MoneyApi(this));
		add(new ServicesApi(this));
		add(new MainApi(this));
	}

	private void add(Object area) {
		mAreas.put(area.getClass(), area);
	}

	/** Registers a path; "//" in the app's URLs counts as "/". */
	public synchronized void route(String path, Route route) {
		mRoutes.put(normalize(path), route);
	}

	/** The other areas, for an area that needs them (e.g. the accounts). */
	public <T> T other(Class<T> type) {
		return type.cast(mAreas.get(type));
	}

	/** Reads an area's seed data: stubs/backend/NAME.json. */
	public static JsonObject data(String name) {
		String dir = System.getProperty("stub.data", "stubs/backend");
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dir + "/" + name + ".json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stub data " + name, e);
		}
	}

	// ---- answers in the app's shapes ----

	/** PHP-style success: {"status":true,"result":...}. */
	public static Map<String, Object> php(Object result) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", true);
		map.put("result", result);
		return map;
	}

	/** PHP-style failure: {"status":false,"error_msg":...}. */
	public static Map<String, Object> phpError(String message) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", false);
		map.put("error_msg", message);
		return map;
	}

	/** Java-style answer: {"ret_code":code,"ret_msg":...}. */
	public static Map<String, Object> ret(int code, Object msg) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("ret_code", code);
		map.put("ret_msg", msg);
		return map;
	}

	/** Items of a 1-based page. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size())));
	}

	// ---- HTTP ----

	private void listen() {
		try {
			InetAddress local = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
			for (int port : PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 50);
				serve(server);
			}
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, TLS_PORT), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			serve(https);
		} catch (Exception e) {
			for (HttpServer server : mServers) {
				server.stop(0);
			}
			throw new IllegalStateException("stub server", e);
		}
	}

	private void serve(HttpServer server) {
		server.createContext("/", this::exchange);
		server.setExecutor(mExecutor);
		server.start();
		mServers.add(server);
	}

	private static SSLContext tls() throws Exception {
		char[] password = "stubpass".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/tls/server.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void exchange(HttpExchange exchange) {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Request request = new Request(normalize(exchange.getRequestURI().getPath()));
			parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
			parseBody(exchange, request);
			decrypt(request);
			Route route;
			synchronized (this) {
				route = mRoutes.get(request.path);
			}
			if (route == null) {
				route = picture(request.path);
			}
			Object answer = route == null ? null : route.handle(request);
			if (route == null) {
				status = 404;
				body = ("no such path " + request.path).getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				type = "application/octet-stream";
				body = (byte[]) answer;
			} else {
				String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
				if (text.startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
				body = text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception ignored) {
			// the client went away
		} finally {
			exchange.close();
		}
	}

	/** A picture that the seed data names: a file under stubs/backend/upload/, or null. */
	private static Route picture(String path) {
		File file = new File(System.getProperty("stub.data", "stubs/backend") + path);
		return path.startsWith("/upload/") && file.isFile() ? request -> Files.readAllBytes(file.toPath()) : null;
	}

	private static String normalize(String path) {
		String p = path.replaceAll("/+", "/");
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static void parseQuery(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseBody(HttpExchange exchange, Request request) throws Exception {
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0 || type == null) {
			return;
		}
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
		}
	}

	/** Splits a multipart body: text parts become params, parts with a filename become files. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				request.files.put(name.group(1), bytes);
			} else {
				request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** postEncrypt sends its parameters encrypted as one query string under "data". */
	private static void decrypt(Request request) throws Exception {
		String data = request.params.get(GwifiCenterClient.ENCRYPT_PARAM);
		if (data != null && request.params.size() == 1) {
			request.params.clear();
			parseQuery(EncryptUtil.decrypt(data), request.params);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
