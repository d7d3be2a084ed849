// Stand-in for the player app's video-site list server: serves the sites it is given (domain, icon, title), with Last-Modified and 304.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list goes out as a JSON array. A request whose If-Modified-Since is the list's date gets 304.
 */
public class VideoSiteHandlers {
	static final String HOST = "android.dl.videoplayer.example";

	private final List<String[]> sites = new ArrayList<String[]>();
	private String modified = "Tue, 15 Dec 2026 08:00:00 GMT";

	public static VideoSiteHandlers register(StubServer server) {
		VideoSiteHandlers h = new VideoSiteHandlers();
		server.handle(HOST, h::sites);
		return h;
	}

	/** A site to list; the list's date changes with it. */
	public synchronized void addSite(String domain, String icon, String title) {
		sites.add(new String[] { domain, icon, title });
		modified = "Wed, 16 Dec 2026 0" + (sites.size() % 10) + ":00:00 GMT";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	synchronized void sites(HttpExchange ex) throws IOException {
		if (!StubServer.path(ex).endsWith("/videosites.cfg")) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		if (modified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
			StubServer.send(ex, 304, "text/plain", new byte[0]);
			return;
		}
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < sites.size(); i++) {
			String[] s = sites.get(i);
			json.append(i > 0 ? "," : "").append("{\"domain\":").append(quote(s[0])).append(",\"icon\":")
					.append(quote(s[1])).append(",\"title\":").append(quote(s[2])).append('}');
		}
		json.append(']');
		ex.getResponseHeaders().set("Last-Modified", modified);
		StubServer.sendJson(ex, json.toString());
	}
}
