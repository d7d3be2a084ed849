// Stand-in for the player app's start-up settings servers: the switch config (getconfig) the ad switches (adswitch) and the theatre switches (urlloc).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps one switch config and one pair of ad switches, each with the time it last changed. A request
 * whose If-Modified-Since names that time gets 304; otherwise the stored values, with Last-Modified.
 * The config request must post the app's version; each one is kept in {@link #configRequests}.
 */
public class PlayerSettingsHandlers {
	public static final String CONFIG_HOST = "config.example:8000";
	public static final String API_HOST = "api.player.example";

	private String config = "{\"fuc\":[],\"switchGroup\":{\"wifiInData\":{\"openCardMustGRPS\":false}}}";
	private String configModified = httpDate(new Date());
	private boolean bufferingAd;
	private boolean giftAd;
	private String adModified = configModified;
	/** 收到的配置请求 (their posted JSON) */
	public final List<JSONObject> configRequests = new ArrayList<JSONObject>();

	public static PlayerSettingsHandlers register(StubServer server) {
		PlayerSettingsHandlers h = new PlayerSettingsHandlers();
		server.handle(CONFIG_HOST + "/getconfig", h::config);
		server.handle(API_HOST + "/adswitch", h::adSwitch);
		server.handle("urlloc.example", h::theatreSwitch);
		return h;
	}

	/** Changes the switch config (JSON of the app's QvodSettingResult); clients see it as modified. */
	public synchronized void setConfig(String json) {
		config = json;
		configModified = httpDate(new Date(System.currentTimeMillis() + 1000));
	}

	public synchronized void setAdSwitches(boolean buffering, boolean gift) {
		bufferingAd = buffering;
		giftAd = gift;
		adModified = httpDate(new Date(System.currentTimeMillis() + 1000));
	}

	synchronized void config(HttpExchange ex) throws IOException {
		JSONObject posted;
		try {
			posted = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			StubServer.send(ex, 400, "text/plain", "bad json".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (posted.optString("version", "").length() == 0) {
			StubServer.send(ex, 400, "text/plain", "no version".getBytes(StandardCharsets.UTF_8));
			return;
		}
		configRequests.add(posted);
		if (configModified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
			StubServer.send(ex, 304, "application/json", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Last-Modified", configModified);
		StubServer.sendJson(ex, config);
	}

	synchronized void adSwitch(HttpExchange ex) throws IOException {
		if (adModified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
			StubServer.send(ex, 304, "text/xml", new byte[0]);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ad_switch><buffering_ad>" + (bufferingAd ? 1 : 0)
				+ "</buffering_ad><gift_ad>" + (giftAd ? 1 : 0) + "</gift_ad></ad_switch>";
		ex.getResponseHeaders().set("Last-Modified", adModified);
		StubServer.send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static String httpDate(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	private boolean theatre = true;
	private boolean theatreAd = true;

	/** The theatre channel switch and the theatre ad switch (android_theatre, android_theatre_ad). */
	public synchronized void setTheatreSwitches(boolean channel, boolean ad) {
		theatre = channel;
		theatreAd = ad;
	}

	synchronized void theatreSwitch(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.equals("/android_theatre")) {
			StubServer.sendJson(ex, "{\"switch\":" + theatre + "}");
		} else if (path.equals("/android_theatre_ad")) {
			StubServer.sendJson(ex, "{\"switch\":" + theatreAd + "}");
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}
}
