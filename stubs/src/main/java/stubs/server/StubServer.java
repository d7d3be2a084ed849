// Stand-in for the player app's servers (settings, VIP, stats, TV, live, ...): one local HTTP server on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app moves every server address onto this server when the system property "solletia.server"
 * is set to base(): http://host/path becomes base()/host/path. Each area registers a handler for
 * the hosts it answers; a handler computes its answer from the request and what it stores.
 */
public class StubServer {

	public static final String SERVER_PROPERTY = "solletia.server";
	/** the download server: it serves the files under stubs/dl/ (the network check's android/test_net) */
	static final String DL_HOST = "android.dl.player.example";

	/** The port of the last server: the app fixes some addresses when their class loads, so each run keeps one port. */
	private static int lastPort;

	private final HttpServer server;

	private StubServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on a free port of 127.0.0.1 and points the app at it through "solletia.server". */
	public static StubServer start() throws IOException {
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
		} catch (IOException e) {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		lastPort = s.getAddress().getPort();
		s.start();
		StubServer stub = new StubServer(s);
		stub.handle(DL_HOST, StubServer::dlFile);
		System.setProperty(SERVER_PROPERTY, stub.base());
		return stub;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers requests for http://host/... with the handler. */
	public StubServer handle(String host, HttpHandler handler) {
		server.createContext("/" + host + "/", handler);
		return this;
	}

	/** Answers requests for http://host itself (no path, only a query) and below it. */
	public StubServer handleHost(String host, HttpHandler handler) {
		server.createContext("/" + host, handler);
		return this;
	}

	public void stop() {
		System.clearProperty(SERVER_PROPERTY);
		server.stop(0);
	}

	/** A file of the download server; 404 when it holds none at that path. */
	static void dlFile(HttpExchange exchange) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubs/dl" + path(exchange));
		if (in == null) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		try {
			send(exchange, 200, "text/plain", in.readAllBytes());
		} finally {
			in.close();
		}
	}

	/** The request's path below /host. */
	public static String path(HttpExchange exchange) {
		String p = exchange.getRequestURI().getPath();
		int i = p.indexOf('/', 1);
		return i < 0 ? "/" : p.substring(i);
	}

	/** Query and form parameters of the request. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(exchange), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
