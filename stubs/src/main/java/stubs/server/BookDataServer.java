// Stand-in for the book store's data server (bookdata.example): the CM monthly packages it is given, a page at a time.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves /reader/cm/monthlybooks?page=P&size=N: the packages added, in order, page P (from 1) of
 * N each, as a JSON array of {bookid, categoryid, title, description, iconurl, payurl, price}.
 */
public class BookDataServer implements HttpHandler {

	public static final String HOST = "bookdata.example";

	private final List<JSONObject> packages = Collections.synchronizedList(new ArrayList<JSONObject>());

	public static BookDataServer register(StubServer server) {
		BookDataServer data = new BookDataServer();
		server.handle(HOST, data);
		return data;
	}

	public void addMonthlyBooks(int categoryId, String title, String description, String payUrl, float price)
			throws Exception {
		JSONObject o = new JSONObject();
		o.put("bookid", categoryId);
		o.put("categoryid", categoryId);
		o.put("title", title);
		o.put("description", description);
		o.put("payurl", payUrl);
		o.put("price", price);
		packages.add(o);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (!path.equals("/reader/cm/monthlybooks")) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> params = StubServer.params(ex);
		int page = Integer.parseInt(params.containsKey("page") ? params.get("page") : "1");
		int size = Integer.parseInt(params.containsKey("size") ? params.get("size") : "10");
		JSONArray array = new JSONArray();
		synchronized (packages) {
			for (int i = (page - 1) * size; i < packages.size() && i < page * size; i++) {
				array.put(packages.get(i));
			}
		}
		StubServer.sendJson(ex, array.toString());
	}
}
