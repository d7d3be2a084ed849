// Stand-in for the KuaiWan game hall servers (lists, search, details, comments, guides, feedback, downloads, statistics), on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the data of a hall.json (games, comments, guides, rankings, keywords) and the files of
 * a folder beside it. Each answer is computed from the request: pages from pagenum/pagesize,
 * search by keyword, comments and feedback kept in memory, files with Range support. The app's
 * hosts are mapped here by the "kuaiwan.server" system property.
 */
public class KuaiWanServer {

	private final HttpServer server;
	private final JSONObject data;
	private final File filesDir;
	private final String filesResource;
	private final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final List<JSONObject> docs = Collections.synchronizedList(new ArrayList<JSONObject>());
	private int downloadCount;
	private volatile int bytesPerSecond;
	private volatile int cuts;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	/** Serves the hall.json and files/ under the class path folder "kuaiwan". */
	public static KuaiWanServer startDefault() throws IOException {
		return new KuaiWanServer(readAll(KuaiWanServer.class.getResourceAsStream("/kuaiwan/hall.json")), null, "/kuaiwan/files/");
	}

	public KuaiWanServer(String hallJson, File filesDir, String filesResource) throws IOException {
		try {
			data = new JSONObject(hallJson);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		this.filesDir = filesDir;
		this.filesResource = filesResource;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		// one thread per exchange, so a slow file does not hold up the lists
		server.setExecutor(pool);
		server.start();
	}

	/** Only a test calls this: the slow file transfers under way break off, as when the network drops. */
	public void cutDownloads() {
		cuts++;
	}

	/** Sends files at most this fast, as a slow network would (0: no limit). */
	public void setBytesPerSecond(int rate) {
		bytesPerSecond = rate;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port, the value for the "kuaiwan.server" property. */
	public String getAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public List<JSONObject> getFeedbacks() {
		return new ArrayList<JSONObject>(feedbacks);
	}

	/** The statistics documents posted so far. */
	public List<JSONObject> getDocs() {
		return new ArrayList<JSONObject>(docs);
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		String body = "POST".equals(ex.getRequestMethod()) ? new String(readBytes(ex.getRequestBody()), StandardCharsets.UTF_8) : "";
		if (path.equals("/doc/")) {
			send(ex, 200, "application/json; charset=utf-8", doc(body).toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		q.putAll(params(body));
		if (path.startsWith("/files/")) {
			sendFile(ex, path.substring("/files/".length()));
			return;
		}
		if (path.startsWith("/guide/page/")) {
			// a guide's page: its title and its game's name
			JSONObject gd = find(data.getJSONArray("guides"), "id", path.substring("/guide/page/".length()));
			JSONObject g = gd == null ? null : game(gd.optString("game_id"));
			if (g == null) {
				send(ex, 404, "text/plain", "no such guide".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + gd.getString("title") + "</h1><p>"
						+ g.getString("name") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		JSONObject answer = answer(path, q);
		if (answer == null) {
			send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A statistics document, posted as JSON: kept when it names its doc_type. */
	private JSONObject doc(String body) throws JSONException {
		JSONObject d;
		try {
			d = new JSONObject(body);
		} catch (JSONException e) {
			return fail("not a JSON document");
		}
		if (d.optString("doc_type").length() == 0) {
			return fail("no doc_type");
		}
		docs.add(d);
		return ok(new JSONObject().put("id", docs.size()).put("doc_type", d.getString("doc_type")));
	}

	private JSONObject answer(String path, Map<String, String> q) throws JSONException {
		if (path.equals("/game/recommend/")) {
			return gamesPage(sorted(games(null), "id"), q);
		} else if (path.equals("/game/hottest/")) {
			return gamesPage(sorted(games(null), "hot"), q);
		} else if (path.equals("/game/latest/")) {
			return gamesPage(sorted(games(null), "create_time"), q);
		} else if (path.equals("/game/flash/list/")) {
			return gamesPage(games("flash"), q);
		} else if (path.equals("/game/rom/list/")) {
			return gamesPage(games("rom"), q);
		} else if (path.equals("/game/special/")) {
			List<JSONObject> special = new ArrayList<JSONObject>();
			for (JSONObject g : games(null)) {
				if (g.optBoolean("special")) {
					special.add(g);
				}
			}
			return ok(new JSONObject().put("games", array(special)));
		} else if (path.equals("/ranking/list/")) {
			JSONArray out = new JSONArray();
			JSONArray r = data.getJSONArray("rankings");
			for (int i = 0; i < r.length(); i++) {
				JSONObject x = new JSONObject(r.getJSONObject(i).toString());
				x.put("icon_img", url("icon.png"));
				out.put(x);
			}
			return ok(new JSONObject().put("rankings", out));
		} else if (path.equals("/ranking/")) {
			JSONObject rank = find(data.getJSONArray("rankings"), "id", q.get("id"));
			if (rank == null) {
				return fail("no such ranking");
			}
			return gamesPage(sorted(games(null), "rating".equals(rank.optString("order")) ? "rating" : "hot"), q);
		} else if (path.equals("/game/detail/") || path.equals("/game/")) {
			JSONObject g = game(q.get("id"));
			if (g == null) {
				return fail("no such game");
			}
			JSONObject d = view(g);
			if (path.equals("/game/")) {
				d.put("comments", array(commentsOf(g.getInt("id"))));
				d.put("guides", array(guidesOf(g.getInt("id"), null)));
			}
			return ok(d);
		} else if (path.equals("/game/relative_recommends/")) {
			JSONObject g = game(q.get("id"));
			List<JSONObject> same = new ArrayList<JSONObject>();
			for (JSONObject x : games(null)) {
				if (g != null && x.getInt("id") != g.getInt("id") && x.getString("category").equals(g.getString("category"))) {
					same.add(x);
				}
			}
			return ok(new JSONObject().put("games", array(same)));
		} else if (path.equals("/game/guides/")) {
			List<JSONObject> list = guidesOf(parseInt(q.get("id"), -1), null);
			return ok(new JSONObject().put("guides", array(page(list, q))).put("total_number", list.size()));
		} else if (path.equals("/guide/recommend/")) {
			List<JSONObject> list = guidesOf(-1, null);
			return ok(new JSONObject().put("guides", array(page(list, q))).put("total_number", list.size()));
		} else if (path.equals("/search/guide/")) {
			List<JSONObject> list = guidesOf(-1, q.get("keyword"));
			return ok(new JSONObject().put("guides", array(page(list, q))).put("total_number", list.size()));
		} else if (path.equals("/comment/list/")) {
			List<JSONObject> list = commentsOf(parseInt(q.get("id"), -1));
			return ok(new JSONObject().put("comments", array(page(list, q))));
		} else if (path.equals("/comment/comment/")) {
			String content = q.get("content");
			if (content == null || content.trim().length() == 0 || game(q.get("id")) == null) {
				return fail("empty comment");
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			JSONObject c = new JSONObject().put("game_id", parseInt(q.get("id"), -1))
					.put("id", "c" + System.nanoTime()).put("author", q.get("author")).put("device_name", q.get("device_name"))
					.put("time", time).put("content", content).put("rating", parseInt(q.get("rating"), 0));
			synchronized (data) {
				data.getJSONArray("comments").put(c);
			}
			return ok(new JSONObject().put("time", time));
		} else if (path.equals("/comment/feedback/")) {
			String content = q.get("content");
			if (content == null || content.trim().length() == 0) {
				return fail("empty feedback");
			}
			feedbacks.add(new JSONObject(q));
			return ok(new JSONObject().put("id", feedbacks.size()));
		} else if (path.equals("/search/game/")) {
			String kw = q.get("keyword") == null ? "" : q.get("keyword").trim();
			if (kw.length() == 0) {
				return fail("empty keyword");
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : games(null)) {
				if (g.getString("name").contains(kw) || g.getString("category").equalsIgnoreCase(kw)) {
					found.add(g);
				}
			}
			return gamesPage(found, q);
		} else if (path.startsWith("/search/suggest/")) {
			String text = q.get("q") == null ? "" : q.get("q").trim();
			JSONArray words = new JSONArray();
			for (JSONObject g : games(null)) {
				if (text.length() > 0 && g.getString("name").contains(text)) {
					words.put(g.getString("name"));
				}
			}
			return ok(new JSONObject().put("words", words));
		} else if (path.equals("/keyword/list/")) {
			return new JSONObject().put("ok", true).put("data", data.getJSONArray("keywords"));
		} else if (path.equals("/update/game/")) {
			List<JSONObject> games = new ArrayList<JSONObject>();
			for (String pkg : String.valueOf(q.get("package_names")).split(",")) {
				for (JSONObject g : games(null)) {
					if (g.getString("package_name").equals(pkg)) {
						games.add(g);
					}
				}
			}
			return ok(new JSONObject().put("games", array(games)));
		} else if (path.equals("/folder/game/query/")) {
			List<JSONObject> games = new ArrayList<JSONObject>();
			for (String pkg : String.valueOf(q.get("package_names")).split(",")) {
				for (JSONObject g : games(null)) {
					if (g.getString("package_name").equals(pkg)) {
						games.add(g);
					}
				}
			}
			return ok(new JSONObject().put("games", array(games)));
		} else if (path.equals("/update/client/kuaibo/")) {
			JSONObject c = new JSONObject(data.getJSONObject("client").toString());
			c.put("client_p2p_url", "").put("update_url", url("kuaiwan.apk"));
			c.put("ion_p2p_url", "").put("ion_http_url", url("ion.apk")).put("ion_version_code", "1");
			c.put("rom_p2p_url", "").put("rom_http_url", url("rom.apk")).put("rom_version_code", "1");
			return ok(c);
		} else if (path.equals("/download/start/")) {
			synchronized (this) {
				downloadCount++;
				return ok(new JSONObject().put("game_id", parseInt(q.get("id"), -1)).put("id", "d" + downloadCount));
			}
		} else if (path.equals("/download/cancel/") || path.equals("/download/finish/") || path.equals("/download/info/")) {
			return ok(new JSONObject().put("game_id", q.get("game_id")).put("id", q.get("id")));
		} else if (path.equals("/emulator/config/")) {
			JSONObject g = game(q.get("game_id"));
			return g == null ? fail("no such game") : ok(new JSONObject().put("joystick_img", url("icon.png")));
		} else if (path.startsWith("/account/")) {
			// accounts are not served: the app goes on as a guest
			return fail("accounts are not served here");
		}
		return null;
	}

	// ---- data

	private List<JSONObject> games(String gameClass) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray arr = data.getJSONArray("games");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject g = arr.getJSONObject(i);
			if (gameClass == null || gameClass.equals(g.getString("game_class"))) {
				list.add(g);
			}
		}
		return list;
	}

	private JSONObject game(String id) throws JSONException {
		return find(data.getJSONArray("games"), "id", id);
	}

	private static JSONObject find(JSONArray arr, String key, String value) throws JSONException {
		for (int i = 0; value != null && i < arr.length(); i++) {
			if (value.equals(arr.getJSONObject(i).optString(key))) {
				return arr.getJSONObject(i);
			}
		}
		return null;
	}

	/** Highest first by a field (numbers or text). */
	private static List<JSONObject> sorted(List<JSONObject> list, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(list);
		if (!"id".equals(key)) {
			Collections.sort(out, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					Object x = a.opt(key), y = b.opt(key);
					if (x instanceof Number && y instanceof Number) {
						return Double.compare(((Number) y).doubleValue(), ((Number) x).doubleValue());
					}
					return String.valueOf(y).compareTo(String.valueOf(x));
				}
			});
		}
		return out;
	}

	private List<JSONObject> commentsOf(int gameId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (data) {
			JSONArray arr = data.getJSONArray("comments");
			for (int i = arr.length() - 1; i >= 0; i--) {
				if (arr.getJSONObject(i).optInt("game_id") == gameId) {
					list.add(arr.getJSONObject(i));
				}
			}
		}
		return list;
	}

	private List<JSONObject> guidesOf(int gameId, String keyword) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray arr = data.getJSONArray("guides");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject gd = arr.getJSONObject(i);
			JSONObject g = game(gd.optString("game_id"));
			if (g == null || (gameId >= 0 && gd.optInt("game_id") != gameId)) {
				continue;
			}
			if (keyword != null && !gd.getString("title").contains(keyword) && !g.getString("name").contains(keyword)) {
				continue;
			}
			JSONObject x = view(g);
			x.put("id", gd.getString("id")).put("game_id", g.getInt("id")).put("title", gd.getString("title"))
					.put("read_times", gd.getInt("read_times")).put("update_time", gd.getString("update_time"))
					.put("url", getAddress() + gd.getString("url"));
			list.add(x);
		}
		return list;
	}

	/** A game as the app reads it, with its file, icon and screenshot addresses on this server. */
	private JSONObject view(JSONObject g) throws JSONException {
		JSONObject x = new JSONObject(g.toString());
		x.put("http_url", url(g.getString("file")));
		x.put("p2p_url", "kw://" + g.getString("size") + "|" + g.getInt("id") + "|" + g.getString("file") + "|");
		x.put("icon_img", url(g.getString("icon")));
		JSONArray shots = new JSONArray();
		JSONArray s = g.getJSONArray("shots");
		for (int i = 0; i < s.length(); i++) {
			shots.put(url(s.getString(i)));
		}
		x.put("shot_imgs", shots);
		x.put("permissions", new JSONArray());
		x.put("url", url(g.getString("file")));
		return x;
	}

	private String url(String file) {
		return getAddress() + "/files/" + file;
	}

	private JSONObject gamesPage(List<JSONObject> games, Map<String, String> q) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject g : page(games, q)) {
			arr.put(view(g));
		}
		return ok(new JSONObject().put("games", arr).put("total_number", games.size()));
	}

	/** pagenum counts from 1; no pagesize means all. */
	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int size = parseInt(q.get("pagesize"), list.size());
		int num = Math.max(1, parseInt(q.get("pagenum"), 1));
		int from = (num - 1) * size;
		if (size <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private JSONArray array(List<JSONObject> list) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject g : list) {
			arr.put(g.has("file") && !g.has("http_url") ? view(g) : g);
		}
		return arr;
	}

	private static JSONObject ok(JSONObject d) throws JSONException {
		return new JSONObject().put("ok", true).put("data", d);
	}

	private static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("ok", false).put("reason", reason);
	}

	// ---- http

	private void sendFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes = null;
		if (!name.contains("..")) {
			if (filesDir != null && new File(filesDir, name).isFile()) {
				bytes = readBytes(new FileInputStream(new File(filesDir, name)));
			} else if (filesResource != null) {
				InputStream in = KuaiWanServer.class.getResourceAsStream(filesResource + name);
				bytes = in == null ? null : readBytes(in);
			}
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			int from = parseInt(range.substring(6, range.indexOf('-')), 0);
			if (from >= bytes.length) {
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			byte[] part = new byte[bytes.length - from];
			System.arraycopy(bytes, from, part, 0, part.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			sendSlowly(ex, 206, part);
			return;
		}
		sendSlowly(ex, 200, bytes);
	}

	/** A file's bytes in 4 KB pieces, at bytesPerSecond when that is set. */
	private void sendSlowly(HttpExchange ex, int code, byte[] body) throws IOException {
		int rate = bytesPerSecond;
		if (rate <= 0 || "HEAD".equals(ex.getRequestMethod())) {
			send(ex, code, "application/octet-stream", body);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		int cut = cuts;
		try {
			for (int off = 0; off < body.length; off += 4096) {
				if (cuts != cut) {
					throw new IOException("cut"); // the server then closes the connection
				}
				out.write(body, off, Math.min(4096, body.length - off));
				out.flush();
				Thread.sleep(4096L * 1000 / rate);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			out.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, body.length == 0 || head ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		if (!head) {
			out.write(body);
		}
		out.close();
	}

	private static Map<String, String> params(String raw) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : pair.substring(i + 1);
			// values the app already encoded once (q, package_names) come doubly encoded
			v = URLDecoder.decode(v, "UTF-8");
			if (v.contains("%")) {
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException e) {
					// a literal percent sign
				}
			}
			map.put(k, v);
		}
		return map;
	}

	private static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}
}
