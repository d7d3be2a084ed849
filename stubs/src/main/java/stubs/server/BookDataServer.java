// Stand-in for the book store's data server (bookdata.example): the CM monthly packages and books it is given, and book orders, which stay unpaid unless a test's own call pays them.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves /reader/cm/monthlybooks?page=P&size=N: the packages added, in order, page P (from 1) of
 * N each, as a JSON array of {bookid, categoryid, title, description, iconurl, payurl, price}.
 * /reader/book/detail?bookid=B answers the book added under B ({} for none). /reader/order/add
 * keeps an order for a known book at its price (fen, paid in yuan), /reader/order/status tells
 * whether it is paid, and /reader/order/notify takes the report of a paid book.
 */
public class BookDataServer implements HttpHandler {

	public static final String HOST = "bookdata.example";

	private final List<JSONObject> packages = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<Integer, JSONObject> books = new HashMap<Integer, JSONObject>();
	/** order number -> book id, in the order added */
	private final Map<String, Integer> orders = new LinkedHashMap<String, Integer>();
	private final Set<String> paidOrders = new HashSet<String>();
	/** book ids reported paid */
	public final List<Integer> notified = Collections.synchronizedList(new ArrayList<Integer>());
	private int nextOrder = 7000;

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

	/** A book of the store; price in fen. */
	public synchronized void addBook(int bookId, String title, String author, float price) throws Exception {
		JSONObject o = new JSONObject();
		o.put("bookid", bookId);
		o.put("title", title);
		o.put("author", author);
		o.put("price", price);
		o.put("source", 1);
		books.put(bookId, o);
	}

	/** The number of the order added last, null for none. */
	public synchronized String lastOrder() {
		String last = null;
		for (String num : orders.keySet()) {
			last = num;
		}
		return last;
	}

	/** Only a test calls this: the order is then answered paid. */
	public synchronized void setPaid(String orderNum) {
		paidOrders.add(orderNum);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.startsWith("/reader/book/") || path.startsWith("/reader/order/")) {
			handleOrder(ex, path, StubServer.params(ex));
			return;
		}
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

	synchronized void handleOrder(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		try {
			JSONObject answer = new JSONObject();
			if (path.equals("/reader/book/detail")) {
				JSONObject book = books.get(parse(p.get("bookid")));
				StubServer.sendJson(ex, (book != null ? book : new JSONObject()).toString());
				return;
			} else if (path.equals("/reader/order/add")) {
				JSONObject book = books.get(parse(p.get("bookid")));
				String amount = book == null ? null : String.format(Locale.US, "%.2f", book.getDouble("price") / 100);
				if (p.get("user") == null || p.get("access_token") == null) {
					answer.put("ok", false).put("reason", "ERR.NOT_LOGIN");
				} else if (book == null) {
					answer.put("ok", false).put("reason", "no such book");
				} else if (p.get("payment_type") == null || !amount.equals(p.get("amount"))) {
					answer.put("ok", false).put("reason", "wrong payment type or amount");
				} else {
					String num = "BK" + (nextOrder++);
					orders.put(num, book.getInt("bookid"));
					answer.put("ok", true).put("reason", "").put("data", new JSONObject().put("order_num", num)
							.put("partner_id", 1).put("subject", book.getString("title"))
							.put("notify_url", "http://" + HOST + "/reader/order/notify/").put("sign", "")
							.put("pay_amount", amount));
				}
			} else if (path.equals("/reader/order/status")) {
				String num = p.get("order_num");
				if (!orders.containsKey(num)) {
					answer.put("ok", false).put("reason", "no such order");
				} else {
					answer.put("ok", true).put("reason", "").put("data", new JSONObject().put("paid", paidOrders.contains(num)));
				}
			} else if (path.equals("/reader/order/notify")) {
				int bookId = parse(p.get("bookid"));
				boolean paid = false;
				for (Map.Entry<String, Integer> e : orders.entrySet()) {
					paid |= e.getValue() == bookId && paidOrders.contains(e.getKey());
				}
				if (paid) {
					notified.add(bookId);
				}
				answer.put("ok", paid).put("reason", paid ? "" : "not paid");
			} else {
				StubServer.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			StubServer.sendJson(ex, answer.toString());
		} catch (org.json.JSONException e) {
			StubServer.send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}
}
