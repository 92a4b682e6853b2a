/*
 * A stand-in for the service's backend: a small HTTPS server on 127.0.0.1 that answers the app's
 * paths (Protocol.java) from the State it keeps. Not part of the app.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	/** Route modules, one line per area: each adds its paths with open(..) or route(..). */
	private void registerModules() {
		AccountRoutes.register(this);
		AcctRoutes.register(this);
		HomeRoutes.register(this);
		AlertRoutes.register(this);
		SettingsRoutes.register(this);
		ServerRoutes.register(this);
		SrvToolsRoutes.register(this);
		SecurityRoutes.register(this);
	}

	/** A path's handler; the reply is a JsonElement, a String (sent as it is) or a byte[] (PNG). */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	private static final String STORE_PASS = "standin";
	private static final Gson GSON = new Gson();

	private State mState = new State();
	private final Map<String, Handler> mRoutes = new HashMap<String, Handler>();
	private final Map<String, Boolean> mNeedsLogin = new HashMap<String, Boolean>();
	final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private HttpsServer mHttps;

	public StandInServer() {
		registerModules();
	}

	public State state() {
		return mState;
	}

	/** Starts again from the initial data; sessions stay valid. */
	public void reset() {
		synchronized (this) {
			mState = new State();
		}
	}

	/** A path answered with or without a session. */
	public void open(String path, Handler handler) {
		mRoutes.put(path, handler);
		mNeedsLogin.put(path, false);
	}

	/** A path answered only inside a logged-in session; otherwise {"nologin":0}. */
	public void route(String path, Handler handler) {
		mRoutes.put(path, handler);
		mNeedsLogin.put(path, true);
	}

	public int port() {
		return mHttps.getAddress().getPort();
	}

	public synchronized StandInServer start() throws Exception {
		if (mHttps != null) {
			return this;
		}
		File store = keyStore();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, STORE_PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mHttps.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		}));
		mHttps.createContext("/", this::serve);
		mHttps.start();
		return this;
	}

	public synchronized void stop() {
		if (mHttps != null) {
			mHttps.stop(0);
			mHttps = null;
		}
	}

	/** One key per JVM (kept in a system property), made with keytool at the first start. */
	private static File keyStore() throws Exception {
		String made = System.getProperty("standin.server.keystore");
		if (made != null && new File(made).isFile()) {
			return new File(made);
		}
		File dir = java.nio.file.Files.createTempDirectory("standin-server").toFile();
		File store = new File(dir, "server.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
				"-keystore", store.getAbsolutePath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0 || !store.isFile()) {
			throw new IllegalStateException("keytool failed: " + out);
		}
		System.setProperty("standin.server.keystore", store.getAbsolutePath());
		return store;
	}

	private void serve(HttpExchange ex) {
		try {
			Request req = new Request(this, ex);
			String path = ex.getRequestURI().getPath();
			Handler handler = mRoutes.get(path);
			Object reply;
			int status = 200;
			if (handler == null) {
				System.err.println("[standin] no route for " + path);
				status = 404;
				reply = "{\"error\":\"no route " + path + "\"}";
			} else if (mNeedsLogin.get(path) && req.user() == null) {
				reply = "{\"nologin\":0}";
			} else {
				synchronized (this) {
					reply = handler.handle(req);
				}
			}
			byte[] body;
			if (reply instanceof byte[]) {
				body = (byte[]) reply;
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				String text = reply instanceof String ? (String) reply
						: reply instanceof JsonElement ? reply.toString() : GSON.toJson(reply);
				body = text.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A server-side session: the user logged in through it, the verify code drawn for it. */
	public static class Session {
		public final String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		public String user;
		public String verifyCode;
		public final Map<String, Object> attrs = new HashMap<String, Object>();
	}

	/** One request: its parameters (query and form, repeated keys kept) and its session. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, List<String>> params = new HashMap<String, List<String>>();
		private final StandInServer mServer;
		private final HttpExchange mEx;
		private Session mSession;

		Request(StandInServer server, HttpExchange ex) throws Exception {
			mServer = server;
			mEx = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(method)) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ex.getRequestBody().transferTo(buf);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct == null || ct.contains("x-www-form-urlencoded")) {
					parse(buf.toString(StandardCharsets.UTF_8));
				}
			}
			// Several Cookie headers may come (the adapter's and the login picture's): a logged-in
			// session wins, else the first known one.
			List<String> cookies = ex.getRequestHeaders().get("Cookie");
			if (cookies != null) {
				for (String header : cookies) {
					for (String part : header.split(";")) {
						String[] kv = part.trim().split("=", 2);
						Session s = kv.length == 2 && "JSESSIONID".equals(kv[0]) ? server.sessions.get(kv[1]) : null;
						if (s != null && (mSession == null || (mSession.user == null && s.user != null))) {
							mSession = s;
						}
					}
				}
			}
		}

		private void parse(String raw) {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				String[] kv = pair.split("=", 2);
				String key = decode(kv[0]);
				params.computeIfAbsent(key, k -> new java.util.ArrayList<String>()).add(kv.length > 1 ? decode(kv[1]) : "");
			}
		}

		private static String decode(String s) {
			try {
				return java.net.URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		public State state() {
			return mServer.mState;
		}

		/** First value of a parameter, or null. */
		public String param(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		/** Every value of a repeated parameter (empty when absent). */
		public List<String> params(String name) {
			List<String> values = params.get(name);
			return values == null ? new java.util.ArrayList<String>() : values;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		public long longParam(String name, long def) {
			try {
				return Long.parseLong(param(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		public Session session() {
			return mSession;
		}

		/** The user logged in through this request's session, or null. */
		public State.User user() {
			return mSession == null || mSession.user == null ? null : state().users.get(mSession.user);
		}

		/** Starts a new session and sends its JSESSIONID cookie. */
		public Session newSession() {
			mSession = new Session();
			mServer.sessions.put(mSession.id, mSession);
			mEx.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + mSession.id + "; Path=/");
			return mSession;
		}

		public String header(String name) {
			return mEx.getRequestHeaders().getFirst(name);
		}
	}
}
