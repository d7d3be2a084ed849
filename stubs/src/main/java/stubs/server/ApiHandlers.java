// Stand-in for the player app's API servers (sites, bookmarks, search, vanes, feedback, file detail, series, barrage, live, WiFi traffic, transcode, sensitive words, page address to qvod link).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The answers are computed from the request and from what this stand-in stores: its tables start
 * from the data files in stubs/api/ and grow with what the app uploads (bookmarks, feedback,
 * searches, attentions, traffic reports, transcode jobs).
 * Encrypted payloads use the app's scheme: UTF-8 bytes xor the key, as hex; live data is Base64.
 */
public class ApiHandlers {

	static final String API = "api.player.example";
	static final String LIVE = "meinv.videoplayer.example";
	static final String WIFI = "wifi.mobile.videoplayer.example:8900";
	static final String VOD = "api.vod.vodservice.example:8000";
	/** AppConfig.DATA_KEY, the key the app decrypts site lists with */
	static final String DATA_KEY = "data";

	/** name, url, icon; uploads add to the end, each site's upload count orders the hot list */
	final List<String[]> sites = new ArrayList<String[]>();
	final Map<String, Integer> siteUploads = new HashMap<String, Integer>();
	final List<String> titles = new ArrayList<String>();
	final List<String[]> files = new ArrayList<String[]>();
	final List<String[]> barrages = new ArrayList<String[]>();
	final List<String[]> anchors = new ArrayList<String[]>();
	/** 搜索过的关键字及次数 */
	final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	/** user id -> anchor ids followed */
	final Map<String, Set<Long>> attentions = new HashMap<String, Set<Long>>();
	/** session -> [wifi flow, share flow, login time, vip] */
	final Map<String, long[]> traffic = new HashMap<String, long[]>();
	public final List<String> uuids = new ArrayList<String>();
	final Set<String> transcodes = new LinkedHashSet<String>();
	public final List<String> liveReports = new ArrayList<String>();

	public static ApiHandlers register(StubServer server) throws IOException {
		ApiHandlers h = new ApiHandlers();
		h.load();
		server.handle(API + "/site", h::site);
		server.handle(API + "/bookmark", h::bookmark);
		server.handle(API + "/vanes", h::vanes);
		server.handle(API + "/search/associate", h::associate);
		server.handle(API + "/feedback", h::feedback);
		server.handle(API + "/file/detail", h::fileDetail);
		server.handle(API + "/series", h::series);
		server.handle("barr.videoplayer.example/barrage", h::barrage);
		server.handle(LIVE + "/interface", h::live);
		server.handle("mobile.videoplayer.example/report", h::liveReport);
		server.handle(WIFI + "/traffic", h::traffic);
		server.handle(WIFI + "/interface", h::buildKey);
		server.handle(VOD + "/vod", h::vod);
		server.handle(API + "/sensitive", h::sensitive);
		server.handleHost("weburltohash.example", h::urlHash);
		return h;
	}

	private void load() throws IOException {
		for (String[] s : rows("sites.txt")) {
			sites.add(s);
		}
		for (String[] t : rows("titles.txt")) {
			titles.add(t[0]);
		}
		files.addAll(rows("files.txt"));
		barrages.addAll(rows("barrage.txt"));
		anchors.addAll(rows("anchors.txt"));
	}

	private static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		InputStream in = ApiHandlers.class.getResourceAsStream("/stubs/api/" + name);
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.length() > 0 && !line.startsWith("#")) {
					rows.add(line.split("\\|"));
				}
			}
		} finally {
			r.close();
		}
		return rows;
	}

	// ---- helpers

	/** The app's cipher: UTF-8 bytes xor key, as hex */
	static String encrypt(String text, String key) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02x", (data[i] ^ k[i % k.length]) & 0xff));
		}
		return sb.toString();
	}

	private static int intParam(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(p.get(name));
		} catch (Exception e) {
			return def;
		}
	}

	private static void fail(HttpExchange ex, String reason) throws IOException {
		StubServer.sendJson(ex, "{\"ok\":false,\"reason\":" + JSONObject.quote(reason) + "}");
	}

	private static void ok(HttpExchange ex, Object data) throws IOException {
		JSONObject o = new JSONObject();
		try {
			o.put("ok", true);
			if (data != null) {
				o.put("data", data);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StubServer.sendJson(ex, o.toString());
	}

	private static JSONObject jsonBody(HttpExchange ex) throws IOException {
		try {
			return new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** Sites ordered by upload count, then by their place in the table */
	private List<String[]> hotSites() {
		List<String[]> list = new ArrayList<String[]>(sites);
		list.sort((a, b) -> Integer.compare(siteUploads.getOrDefault(b[1], 0), siteUploads.getOrDefault(a[1], 0)));
		return list;
	}

	private String[] findSite(String nameOrUrl) {
		for (String[] s : sites) {
			if (s[0].equalsIgnoreCase(nameOrUrl) || s[1].equalsIgnoreCase(nameOrUrl)
					|| s[1].toLowerCase().contains(nameOrUrl.toLowerCase())) {
				return s;
			}
		}
		return null;
	}

	/** Stores an uploaded bookmark (site_name, site_url) and answers the site as the table knows it */
	private JSONObject upload(JSONObject site) {
		String url = site.optString("site_url", "");
		String name = site.optString("site_name", url);
		if (url.length() == 0) {
			return null;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		String[] known = findSite(url);
		if (known == null) {
			known = new String[] { name, url, url + "/favicon.ico" };
			sites.add(known);
		}
		siteUploads.merge(known[1], 1, Integer::sum);
		return obj("site_url", known[1], "real_name", known[0], "icon_url", known[2]);
	}

	// ---- handlers

	void site(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		Map<String, String> p = StubServer.params(ex);
		if (path.startsWith("/site/hot")) {
			int q = intParam(p, "q", -1);
			if (q <= 0) {
				fail(ex, "bad q");
				return;
			}
			JSONArray list = new JSONArray();
			for (String[] s : hotSites()) {
				if (list.length() >= q) {
					break;
				}
				list.put(obj("site_name", s[0], "site_url", s[1], "icon_url", s[2]));
			}
			ok(ex, obj("url_list", encrypt(list.toString(), DATA_KEY)));
		} else if (path.startsWith("/site/correct")) {
			// the app encodes the name before its client encodes the query
			String name = p.get("site_name") == null ? null : URLDecoder.decode(p.get("site_name"), StandardCharsets.UTF_8);
			String[] s = name == null || name.length() == 0 ? null : findSite(name);
			if (s == null) {
				fail(ex, "unknown site");
			} else {
				ok(ex, obj("real_name", s[0], "site_url", s[1], "icon_url", s[2]));
			}
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	void bookmark(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/bookmark/recommend")) {
			int qty = intParam(StubServer.params(ex), "qty", 0);
			JSONArray list = new JSONArray();
			for (String[] s : hotSites()) {
				if (list.length() >= qty) {
					break;
				}
				list.put(obj("siteName", s[0], "siteUrl", s[1], "iconUrl", s[2]));
			}
			ok(ex, encrypt(list.toString(), DATA_KEY));
		} else if (path.startsWith("/bookmark/uploadlist")) {
			JSONObject body = jsonBody(ex);
			JSONArray in = body == null ? null : body.optJSONArray("sites");
			if (in == null) {
				fail(ex, "no sites");
				return;
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject site = upload(in.optJSONObject(i));
				if (site != null) {
					out.put(site);
				}
			}
			ok(ex, obj("sites", out));
		} else if (path.startsWith("/bookmark/upload")) {
			JSONObject body = jsonBody(ex);
			JSONObject site = body == null ? null : upload(body);
			if (site == null) {
				fail(ex, "no site_url");
			} else {
				ok(ex, site);
			}
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** 风向标: the most searched keywords, then the hot sites; sent in GB2312 */
	void vanes(HttpExchange ex) throws IOException {
		List<Map.Entry<String, Integer>> keys = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
		keys.sort((a, b) -> b.getValue() - a.getValue());
		JSONArray vanes = new JSONArray();
		for (Map.Entry<String, Integer> k : keys) {
			vanes.put(obj("name", k.getKey(), "type", 0));
		}
		for (String[] s : hotSites()) {
			vanes.put(obj("name", s[0], "url", s[1], "type", 1));
		}
		String json = obj("ok", true, "vanes", vanes).toString();
		Charset gb = Charset.forName("GB2312");
		StubServer.send(ex, 200, "application/json; charset=GB2312", json.getBytes(gb));
	}

	/** Titles containing k (case-insensitive), at most n; the keyword is counted for the vanes */
	void associate(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String k = p.get("k");
		int n = intParam(p, "n", 0);
		if (k == null || k.length() == 0 || n <= 0) {
			fail(ex, "bad k or n");
			return;
		}
		searches.merge(k, 1, Integer::sum);
		JSONArray list = new JSONArray();
		for (String t : titles) {
			if (list.length() < n && t.toLowerCase().contains(k.toLowerCase())) {
				list.put(obj("moviename", t));
			}
		}
		ok(ex, list);
	}

	void feedback(HttpExchange ex) throws IOException {
		JSONObject body = jsonBody(ex);
		if (body == null || body.optString("content", "").trim().length() == 0) {
			fail(ex, "empty feedback");
			return;
		}
		feedbacks.add(body);
		ok(ex, null);
	}

	private String[] file(String hash) {
		for (String[] f : files) {
			if (f[0].equalsIgnoreCase(hash)) {
				return f;
			}
		}
		return null;
	}

	void fileDetail(HttpExchange ex) throws IOException {
		String hash = StubServer.params(ex).get("file_hash");
		String[] f = hash == null ? null : file(hash);
		if (f == null) {
			fail(ex, "unknown file");
			return;
		}
		ok(ex, obj("film_id", files.indexOf(f) + 1, "file_hash", f[0], "is_complete", Long.parseLong(f[3]) > 0,
				"file_size", Long.parseLong(f[3]), "film_width", Integer.parseInt(f[5]),
				"film_height", Integer.parseInt(f[6]), "film_length", Integer.parseInt(f[7]),
				"film_rate", Integer.parseInt(f[8]), "file_type", Integer.parseInt(f[9])));
	}

	/** The episodes of the file's series, from the first, at most count; movieover 1 when all are listed */
	void series(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String[] f = p.get("hash") == null ? null : file(p.get("hash"));
		int count = intParam(p, "count", 0);
		if (f == null || count <= 0) {
			fail(ex, "unknown file");
			return;
		}
		JSONArray list = new JSONArray();
		int total = 0;
		for (String[] e : files) {
			if (e[1].equals(f[1])) {
				total++;
				if (list.length() < count) {
					list.put(obj("display", e[2], "hash", e[0], "size", Long.parseLong(e[3]), "suffix", e[4]));
				}
			}
		}
		ok(ex, obj("name", f[1], "series_id", Math.abs((long) f[1].hashCode()), "movieover",
				list.length() == total ? 1 : 0, "playing_hash", f[0], "series", list));
	}

	void barrage(HttpExchange ex) throws IOException {
		String hash = StubServer.params(ex).get("hash");
		JSONArray actions = new JSONArray();
		for (String[] b : barrages) {
			if (b[0].equalsIgnoreCase(hash)) {
				actions.put(obj("position", Integer.parseInt(b[1]), "duration", Integer.parseInt(b[2]),
						"type", Integer.parseInt(b[3])));
			}
		}
		ok(ex, obj("action_count", actions.length(), "action_data", actions));
	}

	// ---- live

	private JSONObject anchor(String[] a, String user) {
		long id = Long.parseLong(a[0]);
		Set<Long> followed = attentions.get(user);
		return obj("id", id, "nickname", a[1], "siteid", Integer.parseInt(a[2]), "site", a[3],
				"weight", Integer.parseInt(a[4]), "online", Long.parseLong(a[5]), "status", Integer.parseInt(a[6]),
				"attention", followed != null && followed.contains(id) ? 1 : 0);
	}

	/** The form's "data": URL-encoded Base64 of the request JSON */
	private static JSONObject liveRequest(HttpExchange ex) throws IOException {
		String data = StubServer.params(ex).get("data");
		if (data == null) {
			return null;
		}
		if (data.contains("%")) {
			data = URLDecoder.decode(data, StandardCharsets.UTF_8);
		}
		try {
			return new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException | JSONException e) {
			return null;
		}
	}

	private static void sendLive(HttpExchange ex, JSONObject o) throws IOException {
		byte[] body = Base64.getEncoder().encode(o.toString().getBytes(StandardCharsets.UTF_8));
		StubServer.send(ex, 200, "text/plain; charset=utf-8", body);
	}

	void live(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		JSONObject req = liveRequest(ex);
		if (req == null) {
			StubServer.send(ex, 400, "text/plain", new byte[0]);
			return;
		}
		String user = req.optString("id", "");
		if (path.startsWith("/interface/getliveforpage")) {
			int page = Math.max(1, req.optInt("page", 1));
			int size = 2;
			List<String[]> sorted = new ArrayList<String[]>(anchors);
			sorted.sort((a, b) -> Integer.parseInt(b[4]) - Integer.parseInt(a[4]));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) {
				list.put(anchor(sorted.get(i), user));
			}
			sendLive(ex, obj("anchor", list, "attentionlist", attentionList(user), "page", page, "size", size,
					"totals", anchors.size(), "updatatime", (int) (System.currentTimeMillis() / 1000)));
		} else if (path.startsWith("/interface/setatt")) {
			long anchorId = Long.parseLong(req.optString("anchorid", "0"));
			boolean known = false;
			for (String[] a : anchors) {
				known |= Long.parseLong(a[0]) == anchorId;
			}
			if (!known || user.length() == 0) {
				sendLive(ex, obj("result", 0));
				return;
			}
			Set<Long> set = attentions.computeIfAbsent(user, u -> new LinkedHashSet<Long>());
			if ("1".equals(req.optString("attention"))) {
				set.add(anchorId);
			} else {
				set.remove(anchorId);
			}
			sendLive(ex, obj("result", 1));
		} else if (path.startsWith("/interface/getatt")) {
			JSONArray list = new JSONArray();
			Set<Long> followed = attentions.get(user);
			for (String[] a : anchors) {
				if (followed != null && followed.contains(Long.parseLong(a[0]))) {
					list.put(anchor(a, user));
				}
			}
			sendLive(ex, obj("anchor", list));
		} else if (path.startsWith("/interface/search")) {
			String keys = req.optString("keywords", "").toLowerCase();
			JSONArray list = new JSONArray();
			for (String[] a : anchors) {
				if (keys.length() > 0 && (a[1].toLowerCase().contains(keys) || a[0].equals(keys))) {
					list.put(anchor(a, user));
				}
			}
			sendLive(ex, obj("anchor", list, "attentionlist", attentionList(user)));
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private JSONArray attentionList(String user) {
		JSONArray list = new JSONArray();
		Set<Long> followed = attentions.get(user);
		for (String[] a : anchors) {
			if (followed != null && followed.contains(Long.parseLong(a[0]))) {
				list.put(obj("id", Long.parseLong(a[0]), "siteid", Integer.parseInt(a[2])));
			}
		}
		return list;
	}

	void liveReport(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		liveReports.add(p.get("roomId") + ":" + p.get("state"));
		ok(ex, null);
	}

	// ---- WiFi traffic

	/** report adds the flows to the session's totals; query answers them */
	void traffic(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/traffic/report")) {
			JSONObject body = jsonBody(ex);
			String session = body == null ? null : body.optString("session_id", null);
			if (session == null) {
				fail(ex, "no session");
				return;
			}
			long[] t = traffic.computeIfAbsent(session, s -> new long[4]);
			t[0] += body.optLong("wifi_flow");
			t[1] += body.optLong("share_wifi_flow");
			t[2] = body.optLong("login_time");
			t[3] = body.optBoolean("is_vip") ? 1 : 0;
			ok(ex, null);
		} else if (path.startsWith("/traffic/query")) {
			long[] t = traffic.get(StubServer.params(ex).get("session_id"));
			if (t == null) {
				fail(ex, "unknown session");
				return;
			}
			ok(ex, obj("is_vip", t[3] == 1, "used_wifi_flow", t[0], "used_share_wifi_flow", t[1],
					"last_login_time", t[2]));
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** cmd=buildkey: the body is the hex of {"u":uuid} */
	void buildKey(HttpExchange ex) throws IOException {
		String hex = new String(StubServer.body(ex), StandardCharsets.UTF_8).trim();
		try {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			String u = new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getString("u");
			uuids.add(u);
			ok(ex, null);
		} catch (RuntimeException | JSONException e) {
			fail(ex, "bad key data");
		}
	}

	// ---- transcode

	/** convert/add queues the hash; file/stats answers a queued file's one transcoded file as a JSON string */
	void vod(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/vod/convert/add")) {
			JSONObject body = jsonBody(ex);
			String hash = body == null ? null : body.optString("file_hash", null);
			if (hash == null) {
				fail(ex, "no hash");
				return;
			}
			transcodes.add(hash);
			ok(ex, null);
		} else if (path.startsWith("/vod/file/stats")) {
			String hash = StubServer.params(ex).get("res_hash");
			if (hash == null || !transcodes.contains(hash)) {
				fail(ex, "not queued");
				return;
			}
			String[] f = file(hash);
			String name = f == null ? hash : f[2];
			JSONArray videos = new JSONArray().put(obj("hash", hash, "url", "http://" + VOD + "/vod/play/" + hash));
			JSONArray files = new JSONArray().put(obj("count", 1, "file_name", name, "videos", videos));
			ok(ex, new JSONArray().put(obj("files", files)).toString());
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	final List<String> sensitiveWords = new ArrayList<String>();
	final Map<String, String> pageLinks = new HashMap<String, String>();

	/** A word that makes a key (a site address, sent GB2312-encoded) or a title sensitive. */
	public synchronized void addSensitiveWord(String word) {
		sensitiveWords.add(word);
	}

	/** The qvod link that the address-to-hash server answers for a page. */
	public synchronized void addPageLink(String pageUrl, String qvodUrl) {
		pageLinks.put(pageUrl, qvodUrl);
	}

	/** /sensitive/key/?k= (GB2312 percent-encoded) and /sensitive/word/?w=: "y" when it holds a sensitive word, else "n" */
	synchronized void sensitive(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		Map<String, String> p = StubServer.params(ex);
		String value;
		if (path.startsWith("/sensitive/key") && p.get("k") != null) {
			value = URLDecoder.decode(p.get("k"), Charset.forName("GB2312"));
		} else if (path.startsWith("/sensitive/word") && p.get("w") != null) {
			value = p.get("w");
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String answer = "n";
		for (String w : sensitiveWords) {
			if (value.contains(w)) {
				answer = "y";
			}
		}
		StubServer.send(ex, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** ?RefWeb= the page address, Base64 then percent-encoded: the qvod link of the page, empty when unknown */
	synchronized void urlHash(HttpExchange ex) throws IOException {
		String ref = StubServer.params(ex).get("RefWeb");
		String link = null;
		if (ref != null) {
			try {
				String page = new String(Base64.getDecoder().decode(URLDecoder.decode(ref, StandardCharsets.UTF_8)),
						StandardCharsets.UTF_8);
				link = pageLinks.get(page);
			} catch (IllegalArgumentException e) {
				link = null;
			}
		}
		StubServer.send(ex, 200, "text/plain", (link == null ? "" : link).getBytes(StandardCharsets.UTF_8));
	}
}
