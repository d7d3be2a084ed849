// Stand-in for the player app's ad, statistics and update servers: push, buffer, vane and ad-wall ads from the lists it is given, stats stored as received, the release it is given.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ads: the push ads handed to addNotifyAd. Stats: every request to the stats host is kept in
 * received, as it came. Updates: the release handed to setRelease, as the version properties,
 * the channel ini and the package itself, with addresses on this server.
 */
public class AdStatHandlers {

	static final String API = "api.player.example";
	static final String STAT = "stats.example";
	static final String UPDATE = "dl.updates.example";
	/** the older update server of the tablet screens: version.cfg and markets.cfg */
	static final String TABLET_UPDATE = "dl.player-update.example";
	/** the buffer ad stats server */
	static final String AD_STAT = "ad.mobile.example";

	/** One request to the stats host. */
	public static class Received {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final String body;

		Received(String method, String path, Map<String, String> params, String body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.body = body;
		}
	}

	public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
	final List<JSONObject> notifyAds = new ArrayList<JSONObject>();

	private String versionCode;
	private String[] channels;
	private String apkName;
	private byte[] apk;

	public static AdStatHandlers register(StubServer server) {
		AdStatHandlers h = new AdStatHandlers();
		server.handle(API + "/notify", h::notifyAd);
		server.handle(API + "/adwall", h::adWall);
		server.handle(API + "/ad", h::bufferAd);
		server.handle(STAT, h::stat);
		server.handle(AD_STAT, h::stat);
		server.handle(UPDATE, h::update);
		server.handle(TABLET_UPDATE, h::update);
		return h;
	}

	/** A push ad to serve. */
	public synchronized void addNotifyAd(int id, String name, String desc, String url) throws JSONException {
		notifyAds.add(new JSONObject().put("ad_id", id).put("name", name).put("desc", desc).put("url", url));
	}

	/** The release the update server offers: its version code, the channels it goes to and the package. */
	public synchronized void setRelease(int versionCode, String[] channels, String apkName, byte[] apk) {
		this.versionCode = String.valueOf(versionCode);
		this.channels = channels;
		this.apkName = apkName;
		this.apk = apk;
	}

	final List<JSONObject> wallAds = new ArrayList<JSONObject>();
	final List<JSONObject> exchangeAds = new ArrayList<JSONObject>();
	final List<String> exchangedApps = new ArrayList<String>();

	/** An ad of the ad wall list (exchange false) or of the exchange list (true), as the app reads it. */
	public synchronized void addWallAd(boolean exchange, JSONObject ad) {
		(exchange ? exchangeAds : wallAds).add(ad);
	}

	private String wallVersion = "0";

	/** The version of the ad wall lists. */
	public synchronized void setWallVersion(String version) {
		wallVersion = version;
	}

	/** A package that the device has already exchanged. */
	public synchronized void addExchangedApp(String pkg) {
		exchangedApps.add(pkg);
	}

	final Map<String, JSONObject> adGames = new java.util.HashMap<String, JSONObject>();
	final Map<String, byte[]> adGameApks = new java.util.HashMap<String, byte[]>();

	/** A game that buffer ads link to (client://game/detail?id=): its detail at /ad/game/ and its package. */
	public synchronized void addAdGame(String id, String name, String packageName, byte[] apk) throws JSONException {
		adGames.put(id, new JSONObject().put("id", id).put("name", name).put("package_name", packageName)
				.put("version_code", 1).put("version_name", "1.0").put("game_size", String.valueOf(apk.length))
				.put("apk_md5", md5(apk)));
		adGameApks.put(id, apk);
	}

	final List<JSONObject> vaneAds = new ArrayList<JSONObject>();

	/** An ad of the vanes page (/ad/vanes/). */
	public synchronized void addVaneAd(int id, String name, String imgUrl, String type, String url, int weight)
			throws JSONException {
		vaneAds.add(new JSONObject().put("ad_id", id).put("name", name).put("img_url", imgUrl)
				.put("resource_type", type).put("resource_url", url).put("weight", weight));
	}

	final List<JSONObject> bufferAds = new ArrayList<JSONObject>();
	final Map<Integer, byte[]> bufferImages = new java.util.HashMap<Integer, byte[]>();
	private long bufferUptime;

	/**
	 * A buffer ad to serve from now on, with its picture: type 1 web, 2 video (target its
	 * address), 3 client (target its client:// link); shown for ptime ms between stime and etime
	 * (server seconds).
	 */
	public synchronized void addBufferAd(int id, int type, String name, String target, int ptime,
			long stime, long etime, byte[] image) throws JSONException {
		JSONObject ad = new JSONObject().put("id", id).put("type", type).put("name", name)
				.put("ptime", ptime).put("stime", stime).put("etime", etime)
				.put(type == 3 ? "behavior" : "url", target);
		bufferAds.add(ad);
		bufferImages.put(id, image);
		bufferUptime = System.currentTimeMillis() / 1000;
	}

	// ---- handlers

	/**
	 * Buffer ads: /ad/buffer/ answers the list when it changed after the uptime the app sends
	 * (else no list, so the app keeps its own), pictures at /ad/image/<id>.png on this server.
	 */
	synchronized void bufferAd(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/ad/image/")) {
			String name = path.substring("/ad/image/".length()).replace(".png", "");
			byte[] image = name.matches("\\d+") ? bufferImages.get(Integer.valueOf(name)) : null;
			if (image == null) {
				StubServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				StubServer.send(ex, 200, "image/png", image);
			}
			return;
		}
		if (path.startsWith("/ad/game")) {
			String id = StubServer.params(ex).get("id");
			JSONObject game = id == null ? null : adGames.get(id);
			try {
				JSONObject answer = new JSONObject().put("ok", game != null);
				if (game != null) {
					String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + API;
					answer.put("data", new JSONObject(game.toString()).put("down_url", host + "/ad/apk/" + id + ".apk"));
				}
				StubServer.sendJson(ex, answer.toString());
			} catch (JSONException e) {
				throw new IOException(e);
			}
			return;
		}
		if (path.startsWith("/ad/apk/")) {
			byte[] apk = adGameApks.get(path.substring("/ad/apk/".length()).replace(".apk", ""));
			if (apk == null) {
				StubServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				StubServer.send(ex, 200, "application/vnd.android.package-archive", apk);
			}
			return;
		}
		if (path.startsWith("/ad/vanes")) {
			try {
				JSONObject data = new JSONObject().put("page_count", 1).put("ad", new JSONArray(vaneAds));
				StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", data).toString());
			} catch (JSONException e) {
				throw new IOException(e);
			}
			return;
		}
		if (!path.startsWith("/ad/buffer")) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		try {
			String since = StubServer.params(ex).get("uptime");
			JSONObject content = new JSONObject();
			if (since == null || Long.parseLong(since) < bufferUptime) {
				String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + API + "/ad/image/";
				JSONArray info = new JSONArray();
				for (JSONObject ad : bufferAds) {
					info.put(new JSONObject(ad.toString()).put("image", host + ad.getInt("id") + ".png"));
				}
				content.put("beforead", new JSONObject().put("info", info).put("sorttype", "0"));
			}
			JSONObject data = new JSONObject().put("uptime", bufferUptime)
					.put("nowtime", System.currentTimeMillis() / 1000).put("ad", content);
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", data).toString());
		} catch (NumberFormatException | JSONException e) {
			StubServer.send(ex, 400, "text/plain", new byte[0]);
		}
	}

	/** Ad wall: the lists given, the exchanged packages; an apply is kept in received and exchanges the package. */
	synchronized void adWall(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex).substring("/adwall".length());
		try {
			JSONObject answer = new JSONObject().put("ok", true);
			if (path.startsWith("/list")) {
				answer.put("data", new JSONArray(wallAds));
			} else if (path.startsWith("/exchange/")) {
				answer.put("data", new JSONArray(exchangeAds));
			} else if (path.startsWith("/exchanged")) {
				answer.put("data", new JSONArray(exchangedApps));
			} else if (path.startsWith("/apply")) {
				Map<String, String> params = StubServer.params(ex);
				received.add(new Received(ex.getRequestMethod(), path, params, ""));
				String pkg = params.get("pkg");
				answer.put("code", exchangedApps.contains(pkg) ? 1 : 0);
				exchangedApps.add(pkg);
			} else if (path.startsWith("/version")) {
				answer.put("ver", wallVersion).put("date", "");
			} else {
				StubServer.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			StubServer.sendJson(ex, answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	synchronized void notifyAd(HttpExchange ex) throws IOException {
		try {
			JSONArray ads = new JSONArray();
			for (JSONObject ad : notifyAds) {
				ads.put(ad);
			}
			JSONObject answer = new JSONObject().put("ok", true).put("data", new JSONObject().put("ad", ads));
			StubServer.sendJson(ex, answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	void stat(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
		Map<String, String> params = StubServer.params(ex);
		String body = form ? "" : new String(StubServer.body(ex), StandardCharsets.UTF_8);
		received.add(new Received(ex.getRequestMethod(), StubServer.path(ex), params, body));
		StubServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	synchronized void update(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (apk == null) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String apkUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + UPDATE + "/android/" + apkName;
		String md5 = md5(apk);
		if (path.equals("/android/upgrade.properties")) {
			String text = "versionCode=" + versionCode + "\nupgradeURL=" + apkUrl + "\nmd5=" + md5
					+ "\nupgradeChannels=" + String.join(",", channels) + "\n";
			StubServer.send(ex, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/android/upgrade.ini")) {
			StringBuilder sb = new StringBuilder();
			for (String channel : channels) {
				sb.append('[').append(channel).append("]\nupgradeURL=").append(apkUrl).append("\nmd5=").append(md5).append('\n');
			}
			StubServer.send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/android/version.cfg")) {
			String text = "versionCode=" + versionCode + "\nupgradeURL=" + apkUrl + "\nmd5=" + md5 + "\n";
			StubServer.send(ex, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/android/markets.cfg")) {
			StringBuilder sb = new StringBuilder();
			for (String channel : channels) {
				sb.append('[').append(channel).append("]\nupgradeURL=").append(apkUrl).append("\nmd5=").append(md5).append('\n');
			}
			StubServer.send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/android/" + apkName)) {
			StubServer.send(ex, 200, "application/vnd.android.package-archive", apk);
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
