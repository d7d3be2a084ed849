// Stand-in for the scan server: hot QR codes, keyword search of qvod links, and building a QR code for a file list.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves scan.videoplayer.example/scan/: hotqrcode lists the hot QR texts a test added;
 * search gives the added qvod links whose name holds the keyword; buildqrcode answers with the
 * address of a code carrying the posted file list (cloudNum: how many files, when a user id is
 * given). Form values come and replies go as the app's StringCodec writes them: the hex of the
 * UTF-8 bytes.
 */
public class ScanHandlers {

	public static final String HOST = "scan.videoplayer.example";

	/** text, name */
	final List<String[]> hotCodes = new ArrayList<String[]>();
	/** qvod links "qvod://size|hash|name|" */
	final List<String> videos = new ArrayList<String>();

	public static ScanHandlers register(StubServer server) {
		ScanHandlers h = new ScanHandlers();
		server.handle(HOST + "/scan", h::dispatch);
		return h;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.equals("/scan/hotqrcode")) hot(ex);
		else if (path.equals("/scan/search")) search(ex);
		else if (path.equals("/scan/buildqrcode")) build(ex);
		else StubServer.send(ex, 404, "text/plain", new byte[0]);
	}

	public synchronized ScanHandlers addHotCode(String text, String name) {
		hotCodes.add(new String[] { text, name });
		return this;
	}

	public synchronized ScanHandlers addVideo(String qvodLink) {
		videos.add(qvodLink);
		return this;
	}

	static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static String unhex(String s) {
		if (s == null || s.length() % 2 != 0) {
			return "";
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static void reply(HttpExchange ex, String json) throws IOException {
		StubServer.send(ex, 200, "text/plain; charset=utf-8", hex(json).getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void hot(HttpExchange ex) throws IOException {
		StringBuilder list = new StringBuilder();
		for (String[] c : hotCodes) {
			if (list.length() > 0) list.append(',');
			list.append("{\"hash\":").append(str(c[0])).append(",\"name\":").append(str(c[1])).append('}');
		}
		reply(ex, "{\"result\":1,\"data\":{\"list\":[" + list + "]}}");
	}

	private synchronized void search(HttpExchange ex) throws IOException {
		String keyword = unhex(StubServer.params(ex).get("keyword")).trim().toLowerCase();
		StringBuilder list = new StringBuilder();
		for (String link : videos) {
			String[] parts = link.substring("qvod://".length()).split("\\|");
			if (keyword.length() > 0 && parts.length > 2 && parts[2].toLowerCase().contains(keyword)) {
				if (list.length() > 0) list.append(',');
				list.append("{\"hash\":").append(str(link)).append('}');
			}
		}
		reply(ex, "{\"result\":1,\"data\":{\"dataList\":[" + list + "]}}");
	}

	private void build(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String files = unhex(p.get("files"));
		int uid = Integer.parseInt(unhex(p.get("uid")).trim());
		int count = files.length() == 0 ? 0 : files.split("\n").length;
		String url = "http://" + HOST + "/scan/qrcode?text=" + URLEncoder.encode(files, StandardCharsets.UTF_8);
		reply(ex, "{\"result\":1,\"qrCodeUrl\":" + str(url) + ",\"cloudNum\":" + (uid > 0 ? count : 0) + "}");
	}
}
