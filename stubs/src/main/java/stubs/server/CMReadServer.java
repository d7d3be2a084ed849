// Stand-in for the CM (China Mobile Read) book server and its pay service: catalogs, chapter pages, purchase (unpaid unless a test sets it), login (refused).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the books and chapters it is given under the host wap.cmread.com of the StubServer, in
 * the forms the reader's page strings (PageStrConfig) look for: the catalog as JSON, a chapter
 * as a page with its text between "<b>" and the end mark, a paid chapter not yet bought as the
 * purchase page. A purchase goes through only while the pay service is set paid, which only a
 * test does; the login page always asks again (no accounts here).
 */
public class CMReadServer implements HttpHandler {

	public static final String HOST = "wap.cmread.com";
	/** The end mark of a chapter page's text (PageStrConfig chapterContent / cmParseEndMark). */
	public static final String END_MARK = "【微信关注";

	private static volatile boolean paid;

	private final Map<String, Book> books = Collections.synchronizedMap(new LinkedHashMap<String, Book>());
	private final Set<String> bought = Collections.synchronizedSet(new HashSet<String>());
	private final List<String> purchaseRequests = Collections.synchronizedList(new ArrayList<String>());

	static class Chapter {
		final String cid;
		final String name;
		final String text;
		final boolean free;

		Chapter(String cid, String name, String text, boolean free) {
			this.cid = cid;
			this.name = name;
			this.text = text;
			this.free = free;
		}
	}

	static class Book {
		final String bid;
		final String title;
		final List<Chapter> chapters = new ArrayList<Chapter>();

		Book(String bid, String title) {
			this.bid = bid;
			this.title = title;
		}
	}

	/** Answers the host wap.cmread.com of the stub server. */
	public static CMReadServer register(StubServer server) {
		CMReadServer cm = new CMReadServer();
		server.handle(HOST, cm);
		return cm;
	}

	/** Sets the pay service's answer: unpaid (the default) or paid. For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void addBook(String bid, String title) {
		books.put(bid, new Book(bid, title));
	}

	public void addChapter(String bid, String cid, String name, String text, boolean free) {
		Book book = books.get(bid);
		synchronized (book.chapters) {
			book.chapters.add(new Chapter(cid, name, text, free));
		}
	}

	/** bid/cid of each purchase asked for, paid or not. */
	public List<String> getPurchaseRequests() {
		return new ArrayList<String>(purchaseRequests);
	}

	public boolean isBought(String bid, String cid) {
		return bought.contains(bid + "/" + cid);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			serve(ex);
		} catch (Exception e) {
			StubServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = StubServer.path(ex);
		Map<String, String> params = StubServer.params(ex);
		if (path.equals("/r/p/catalogdata.jsp")) {
			sendJson(ex, catalog(params));
		} else if (path.equals("/r/l/setWordCnt.jsp")) {
			// the chapter page is named by the encoded purl parameter: /r/$bid/$cid.htm?vt=1
			chapterPage(ex, params.get("purl"));
		} else if (path.matches("/r/\\d+/\\d+\\.htm")) {
			chapterPage(ex, path);
		} else if (path.equals("/r/u/purchase.jsp")) {
			purchase(ex, params.get("bid"), params.get("cid"));
		} else if (path.startsWith("/sso/")) {
			sendHtml(ex, "<form><input name=\"uname\"/><input name=\"passwd\"/>"
					+ "<input type=\"submit\" name=\"login\" value=\"登录\"/></form>");
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private String catalog(Map<String, String> params) throws JSONException {
		Book book = books.get(params.get("bid"));
		JSONObject json = new JSONObject();
		if (book == null) {
			json.put("totalSize", "0");
			return json.toString();
		}
		int page = parse(params.get("page"), 1);
		int size = parse(params.get("pageSize"), 20);
		JSONArray list = new JSONArray();
		synchronized (book.chapters) {
			for (int i = (page - 1) * size; i < Math.min(book.chapters.size(), page * size); i++) {
				Chapter c = book.chapters.get(i);
				JSONObject o = new JSONObject();
				o.put("cid", c.cid);
				o.put("chapterName", c.name);
				o.put("feeType", c.free ? 0 : 1);
				list.put(o);
			}
			json.put("totalSize", String.valueOf(book.chapters.size()));
		}
		json.put("currentPage", page);
		json.put("chapterList", list);
		return json.toString();
	}

	private void chapterPage(HttpExchange ex, String chapterPath) throws IOException {
		Matcher m = chapterPath == null ? null : Pattern.compile("/r/(\\d+)/(\\d+)\\.htm").matcher(chapterPath);
		Chapter c = m != null && m.find() ? find(m.group(1), m.group(2)) : null;
		if (c == null) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		} else if (c.free || isBought(m.group(1), c.cid)) {
			sendHtml(ex, chapterHtml(c));
		} else {
			sendHtml(ex, purchaseHtml(m.group(1), c, null));
		}
	}

	private void purchase(HttpExchange ex, String bid, String cid) throws IOException {
		Chapter c = find(bid, cid);
		if (c == null) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		purchaseRequests.add(bid + "/" + cid);
		if (paid) {
			bought.add(bid + "/" + cid);
		}
		if (c.free || isBought(bid, cid)) {
			sendHtml(ex, chapterHtml(c));
		} else {
			sendHtml(ex, purchaseHtml(bid, c, "订购未成功"));
		}
	}

	private Chapter find(String bid, String cid) {
		Book book = bid == null ? null : books.get(bid);
		if (book == null) {
			return null;
		}
		synchronized (book.chapters) {
			for (Chapter c : book.chapters) {
				if (c.cid.equals(cid)) {
					return c;
				}
			}
		}
		return null;
	}

	private static String chapterHtml(Chapter c) {
		StringBuilder sb = new StringBuilder("<html><body><b>").append(c.name).append("</b>");
		for (String p : c.text.split("\n")) {
			sb.append("<p>").append(p).append("</p>");
		}
		return sb.append(END_MARK).append("</body></html>").toString();
	}

	private static String purchaseHtml(String bid, Chapter c, String note) {
		return "<html><body>" + (note == null ? "" : "<div>" + note + "</div>") + "<div>" + c.name
				+ "</div><a href=\"/r/u/purchase.jsp?bid=" + bid + "&amp;cid=" + c.cid + "\" >订购</a></body></html>";
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	private static void sendHtml(HttpExchange ex, String html) throws IOException {
		StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendJson(HttpExchange ex, String json) throws IOException {
		StubServer.sendJson(ex, json);
	}

}
