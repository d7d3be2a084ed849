// Stand-in for the payment server's recharge-card endpoints: it keeps the orders placed and answers each one unpaid, unless a test's own call marks the card paid.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Recharge-card orders (szf): pay checks the card number, password, face value and pay type and keeps
 * the order; query answers FAIL for it, or SUCCESS once a test has called {@link #setPaid}.
 */
public class PayHandlers {
	public static final String PAY_HOST = "pay.api.example";

	private final Map<String, String> orderCards = new HashMap<String, String>();
	private final Set<String> paidCards = new HashSet<String>();
	private int nextOrder = 1000;

	public static PayHandlers register(StubServer server) {
		PayHandlers h = new PayHandlers();
		server.handle(PAY_HOST + "/purchase/szf/pay", h::cardPay);
		server.handle(PAY_HOST + "/purchase/szf/query", h::cardQuery);
		return h;
	}

	/** Only a test calls this: the card's orders are then answered paid. */
	public synchronized void setPaid(String cardNo) {
		paidCards.add(cardNo);
	}

	synchronized void cardPay(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String type = p.get("payment_type");
		String card = p.get("card_no");
		String pwd = p.get("card_pwd");
		int amount = parse(p.get("card_amount"));
		String error = null;
		if (p.get("session_id") == null && p.get("token") == null) {
			error = "no session";
		} else if (!"szfmobile".equals(type) && !"szfunicom".equals(type) && !"szftelecom".equals(type)) {
			error = "unsupported payment type";
		} else if (card == null || !card.matches("\\d{10,19}")) {
			error = "invalid card number";
		} else if (pwd == null || !pwd.matches("\\d{8,21}")) {
			error = "invalid card password";
		} else if (amount <= 0) {
			error = "invalid face value";
		}
		if (error != null) {
			StubServer.sendJson(ex, answer(false, error, null).toString());
			return;
		}
		String orderId = String.valueOf(nextOrder++);
		orderCards.put(orderId, card);
		StubServer.sendJson(ex, answer(true, "", obj("orderId", orderId, "orderNum", "SZF" + orderId)).toString());
	}

	synchronized void cardQuery(HttpExchange ex) throws IOException {
		String card = orderCards.get(StubServer.params(ex).get("order_id"));
		if (card == null) {
			StubServer.sendJson(ex, answer(false, "no such order", null).toString());
			return;
		}
		StubServer.sendJson(ex, answer(true, "", obj("payStatus", paidCards.contains(card) ? "SUCCESS" : "FAIL")).toString());
	}

	private static JSONObject answer(boolean ok, String reason, JSONObject data) {
		return data == null ? obj("ok", ok, "reason", reason) : obj("ok", ok, "reason", reason, "data", data);
	}

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}
}
