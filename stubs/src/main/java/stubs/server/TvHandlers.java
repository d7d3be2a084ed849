// Stand-in for the live TV server: channel list, programme guide by date, H5 pages and stream playlists.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/**
 * Serves zhibo.m.vodservice.example from stubs/tv/channels.txt and stubs/tv/schedule.txt:
 * /api/homebrew_channel/ the channel list; /api/homemade_program_list/yyyyMMdd/days every
 * channel's programmes from that date for that many days (start times in this JVM's time zone,
 * each running until the next one); /page/id an H5 page holding the channel's stream address;
 * /live/id.m3u8 the channel's stream playlist.
 */
public class TvHandlers {

	public static final String HOST = "zhibo.m.vodservice.example";
	/** name of the regex list that H5 sources use */
	static final String H5 = "h5";
	static final String VIDEO_REGEX = "<video src='(.*?)' id=\"html5-player\"";

	/** id, name, sort */
	final List<String[]> channels = new ArrayList<String[]>();
	/** channel id, HH:mm, name, source */
	final List<String[]> schedule = new ArrayList<String[]>();

	public static TvHandlers register(StubServer server) throws IOException {
		TvHandlers h = new TvHandlers();
		h.channels.addAll(rows("channels.txt"));
		h.schedule.addAll(rows("schedule.txt"));
		server.handle(HOST + "/api/homebrew_channel", h::channels);
		server.handle(HOST + "/api/homemade_program_list", h::programs);
		server.handle(HOST + "/page", h::page);
		server.handle(HOST + "/live", h::live);
		return h;
	}

	private static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		InputStream in = TvHandlers.class.getResourceAsStream("/stubs/tv/" + name);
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

	private String[] channel(String id) {
		for (String[] c : channels) {
			if (c[0].equals(id)) {
				return c;
			}
		}
		return null;
	}

	static String base() {
		return "http://" + HOST;
	}

	void channels(HttpExchange ex) throws IOException {
		try {
			JSONArray data = new JSONArray();
			for (String[] c : channels) {
				data.put(new JSONObject().put("id", Integer.parseInt(c[0])).put("name", c[1])
						.put("sort", Integer.parseInt(c[2])));
			}
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", data).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	void programs(HttpExchange ex) throws IOException {
		// /api/homemade_program_list/yyyyMMdd/days
		String[] parts = StubServer.path(ex).split("/");
		Calendar day = Calendar.getInstance();
		int days;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			day.setTime(f.parse(parts[3]));
			days = parts.length > 4 ? Integer.parseInt(parts[4]) : 1;
		} catch (ParseException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
			StubServer.sendJson(ex, "{\"ok\":false,\"reason\":\"bad date\"}");
			return;
		}
		try {
			JSONArray data = new JSONArray();
			for (int d = 0; d < days; d++) {
				for (String[] c : channels) {
					addDay(data, c[0], day);
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			JSONArray regex = new JSONArray().put(new JSONObject().put("name", H5).put("pattern",
					new JSONArray().put(Base64.getEncoder().encodeToString(
							VIDEO_REGEX.getBytes(StandardCharsets.UTF_8)))));
			JSONObject o = new JSONObject().put("ok", true).put("serverTime", System.currentTimeMillis() / 1000)
					.put("data", data).put("regex", regex);
			StubServer.sendJson(ex, o.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** one channel's programmes of one day */
	private void addDay(JSONArray data, String channelId, Calendar day) throws JSONException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] s : schedule) {
			if (s[0].equals(channelId)) {
				rows.add(s);
			}
		}
		long midnight = day.getTimeInMillis();
		for (int i = 0; i < rows.size(); i++) {
			String[] s = rows.get(i);
			long start = midnight + minutes(s[1]) * 60000L;
			long end = i + 1 < rows.size() ? midnight + minutes(rows.get(i + 1)[1]) * 60000L
					: midnight + 24 * 3600000L;
			int id = (day.get(Calendar.DAY_OF_YEAR) * 100 + Integer.parseInt(channelId)) * 100 + i;
			String stream = base() + "/live/" + channelId + ".m3u8";
			JSONArray urls = new JSONArray();
			if (H5.equals(s[3])) {
				urls.put(new JSONObject().put("status", H5).put("url", base() + "/page/" + channelId));
			}
			urls.put(new JSONObject().put("status", "").put("url", stream));
			data.put(new JSONObject().put("id", id).put("channelId", Integer.parseInt(channelId))
					.put("name", s[2]).put("startTime", start).put("duration", end - start).put("url", urls));
		}
	}

	private static int minutes(String hhmm) {
		String[] t = hhmm.split(":");
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	void page(HttpExchange ex) throws IOException {
		String id = StubServer.path(ex).substring("/page/".length());
		String[] c = channel(id);
		if (c == null) {
			StubServer.send(ex, 404, "text/html; charset=utf-8", new byte[0]);
			return;
		}
		String html = "<html><head><title>" + c[1] + "</title></head><body>\n<video src='" + base() + "/live/" + id
				+ ".m3u8' id=\"html5-player\" controls></video>\n</body></html>";
		StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	void live(HttpExchange ex) throws IOException {
		String name = StubServer.path(ex).substring("/live/".length());
		String id = name.endsWith(".m3u8") ? name.substring(0, name.length() - 5) : name;
		if (channel(id) == null) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		// a live playlist whose segment numbers follow the clock (one segment each 10 s)
		long seq = System.currentTimeMillis() / 10000;
		StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
		for (long s = seq; s < seq + 3; s++) {
			m3u8.append("#EXTINF:10,\n").append(base()).append("/live/").append(id).append("-").append(s).append(".ts\n");
		}
		StubServer.send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
	}
}
