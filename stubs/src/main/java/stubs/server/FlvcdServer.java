// Stands in for the flvcd parse server (and the site servers its answers point at), on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers /remote/parse_kuaibo.php?url=PAGE?page=json from the site pages it is given (addPage): the
 * page's title, its video:duration meta and its source segments (src, data-size), in the answer shape
 * of the page's site (default, LeTV, PPTV or QIYI). The second requests that those answers name are
 * served here too. A page it was not given, or one without segments, gets an error answer.
 * start() points the system property flvcd.server at it.
 */
public class FlvcdServer {

	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
	private static final Pattern DURATION = Pattern.compile("<meta\\s+property=\"video:duration\"\\s+content=\"([^\"]*)\"");
	private static final Pattern SOURCE = Pattern.compile("<source\\s+src=\"([^\"]*)\"(?:\\s+data-size=\"([^\"]*)\")?");

	private final HttpServer server;
	private final String base;
	private final Map<String, String> pages = new ConcurrentHashMap<String, String>();
	/** parsed pages by id, for the second requests */
	private final List<Video> videos = new ArrayList<Video>();
	private final Random random = new Random();

	private static class Video {
		String pageUrl, title, duration;
		List<String> segments = new ArrayList<String>();
		List<String> sizes = new ArrayList<String>();
		long x2, key;
	}

	private FlvcdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public static FlvcdServer start() throws IOException {
		FlvcdServer s = new FlvcdServer();
		System.setProperty("flvcd.server", s.base);
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** Gives the server a site page: its address and its HTML. */
	public void addPage(String pageUrl, String html) {
		pages.put(pageUrl, html);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		String body;
		int status = 200;
		if (path.equals("/remote/parse_kuaibo.php")) {
			body = parse(query);
		} else if (path.startsWith("/letv/info")) {
			Video v = video(param(query, "id"));
			StringBuilder sb = new StringBuilder("{\"nodelist\":[");
			for (int i = 0; v != null && i < v.segments.size(); i++) {
				sb.append(i > 0 ? "," : "").append("{\"location\":").append(json(v.segments.get(i))).append("}");
			}
			body = v == null ? "{\"error\":\"no such video\"}" : sb.append("]}").toString();
		} else if (path.startsWith("/pptv/info")) {
			Video v = video(param(query, "id"));
			body = v == null ? "<root></root>" : "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><server_host>"
					+ URI.create(v.segments.get(0)).getRawAuthority() + "</server_host></root>";
		} else if (path.startsWith("/qiyi/key")) {
			Video v = video(param(query, "id"));
			body = v == null ? "{\"error\":\"no such video\"}" : "{\"key\":\"" + v.key + "\"}";
		} else if (path.startsWith("/qiyi/item/")) {
			// /qiyi/item/ID/INDEX?v=KEY: the segment's address, only for the right key (x2 XOR key)
			String[] p = path.split("/");
			Video v = video(p[3]);
			int i = Integer.parseInt(p[4]);
			if (v != null && i < v.segments.size() && String.valueOf(v.x2 ^ v.key).equals(param(query, "v"))) {
				body = "<html><body>var info = {<addr>" + v.segments.get(i) + "</addr>};</body></html>";
			} else {
				status = 403;
				body = "forbidden";
			}
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The parse request: "url=" + encoded page address + "?page=json". */
	private String parse(String query) {
		String raw = query.startsWith("url=") ? query.substring(4) : "";
		int end = raw.indexOf("?page=");
		String pageUrl = URLDecoder.decode(end < 0 ? raw : raw.substring(0, end), StandardCharsets.UTF_8);
		String html = pages.get(pageUrl);
		if (html == null) {
			return "{\"error\":\"unsupported page\"}";
		}
		Video v = new Video();
		v.pageUrl = pageUrl;
		Matcher m = TITLE.matcher(html);
		v.title = m.find() ? m.group(1).trim() : "";
		m = DURATION.matcher(html);
		v.duration = m.find() ? m.group(1) : "0";
		m = SOURCE.matcher(html);
		while (m.find()) {
			v.segments.add(m.group(1));
			v.sizes.add(m.group(2) == null ? "0" : m.group(2));
		}
		if (v.segments.isEmpty()) {
			return "{\"error\":\"no video on the page\"}";
		}
		v.x2 = random.nextInt(1 << 30);
		v.key = random.nextInt(1 << 30);
		int id;
		synchronized (videos) {
			id = videos.size();
			videos.add(v);
		}
		String host = URI.create(pageUrl).getHost();
		StringBuilder sb = new StringBuilder("{\"title\":").append(json(v.title))
				.append(",\"url\":").append(json(pageUrl))
				.append(",\"source\":").append(json(siteName(host)))
				.append(",\"totalDuration\":").append(json(v.duration));
		if (host.endsWith("letv.com")) {
			sb.append(",\"infoUrl\":").append(json(base + "/letv/info?id=" + id));
		} else if (host.endsWith("pptv.com")) {
			sb.append(",\"info\":").append(json(base + "/pptv/info?id=" + id)).append(",\"paths\":[");
			for (int i = 0; i < v.segments.size(); i++) {
				URI seg = URI.create(v.segments.get(i));
				sb.append(i > 0 ? "," : "").append(json(seg.getRawPath() + (seg.getRawQuery() == null ? "" : "?" + seg.getRawQuery())));
			}
			sb.append("]");
		} else if (host.endsWith("qiyi.com")) {
			sb.append(",\"info\":").append(json(base + "/qiyi/key?id=" + id))
					.append(",\"x2\":\"").append(v.x2).append("\",\"ts\":\"<addr>\",\"te\":\"</addr>\",\"vList\":[");
			for (int i = 0; i < v.segments.size(); i++) {
				sb.append(i > 0 ? "," : "").append("{\"url\":").append(json(base + "/qiyi/item/" + id + "/" + i)).append("}");
			}
			sb.append("]");
		} else {
			sb.append(",\"list\":[");
			for (int i = 0; i < v.segments.size(); i++) {
				sb.append(i > 0 ? "," : "").append("{\"size\":").append(json(v.sizes.get(i)))
						.append(",\"url\":").append(json(v.segments.get(i))).append("}");
			}
			sb.append("]");
		}
		return sb.append("}").toString();
	}

	private static String siteName(String host) {
		String[][] sites = { { "youku.com", "优酷网" }, { "youku.tv", "优酷网" }, { "tudou.com", "土豆网" }, { "letv.com", "乐视网" },
				{ "pptv.com", "PPTV网络电视" }, { "qiyi.com", "奇艺网" }, { "56.com", "56网" }, { "pps.tv", "PPS" } };
		for (String[] s : sites) {
			if (host.endsWith(s[0])) {
				return s[1];
			}
		}
		return host;
	}

	private Video video(String id) {
		synchronized (videos) {
			try {
				int i = Integer.parseInt(id);
				return i >= 0 && i < videos.size() ? videos.get(i) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	private static String param(String query, String name) {
		for (String kv : query.split("&")) {
			if (kv.startsWith(name + "=")) {
				return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
