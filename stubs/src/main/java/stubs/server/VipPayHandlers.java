// Stand-in for the payment server's VIP, phone-bill (SP), partner-app, coin-order and pay-order endpoints: it keeps the orders it is given and answers every payment unsigned, so the app's signature check refuses it (no private key is held here).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP products (title, months, price), VIP orders added for a session and product, the pay switch
 * (which channels the pay screens offer), coin orders (checked, numbered, unsigned) and pay orders: a
 * pay order is checked and kept, and its answer carries the order's parameters with an empty signature.
 */
public class VipPayHandlers {
	/** order id, title, months, price in yuan */
	private final List<Object[]> products = new ArrayList<Object[]>();
	/** out_trade_num of each VIP order added -> its product */
	private final Map<String, Object[]> orders = new HashMap<String, Object[]>();
	/** pay orders received: out_trade_num -> payment_type */
	public final Map<String, String> payOrders = new HashMap<String, String>();
	private JSONObject channels = obj("alipay", true, "alipayWap", true, "qvod", true, "phoneCard", true,
			"unpay", true, "mdo", false, "rdo", false);
	private int nextOrder = 5000;

	public static VipPayHandlers register(StubServer server) {
		VipPayHandlers h = new VipPayHandlers();
		h.products.add(new Object[] { "vip-1", "VIP 1 month", 1, 10 });
		h.products.add(new Object[] { "vip-3", "VIP 3 months", 3, 28 });
		h.products.add(new Object[] { "vip-12", "VIP 12 months", 12, 100 });
		server.handle(PayHandlers.PAY_HOST + "/purchase/vip/products", h::products);
		server.handle(PayHandlers.PAY_HOST + "/purchase/vip/order/add", h::addOrder);
		server.handle(PayHandlers.PAY_HOST + "/purchase/vip/order/zfb", h::zfbString);
		server.handle(PayHandlers.PAY_HOST + "/purchase/kuaib/pay/order/add", h::addCoinOrder);
		server.handle(PayHandlers.PAY_HOST + "/purchase/pay/switch", h::paySwitch);
		server.handle(PayHandlers.PAY_HOST + "/purchase/pay", h::pay);
		server.handle(PayHandlers.PAY_HOST + "/purchase/partner", h::partner);
		server.handle(PayHandlers.PAY_HOST + "/sp", h::sp);
		return h;
	}

	/** phone-bill (SP) pay: user id -> bound phone and operator type; users with an order; users paid */
	private final Map<String, String[]> spPhones = new HashMap<String, String[]>();
	private final Map<String, String> spOrders = new HashMap<String, String>();
	private final java.util.Set<String> spPaid = new java.util.HashSet<String>();

	/** Only a test calls this: the user's phone-bill order counts as paid. */
	public synchronized void setSpPaid(String userId) {
		spPaid.add(userId);
	}

	/**
	 * SP pay: bindstatus (paid, order made), orderstatus (refused until a phone is bound; then the
	 * order's phone, SMS text and number), bindphone (an 11-digit mobile number; orders for it),
	 * payorder (a new order for the bound phone). Nothing is paid unless a test calls setSpPaid.
	 */
	synchronized void sp(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		Map<String, String> p = StubServer.params(ex);
		String user = p.get("user_id");
		if (user == null || user.length() == 0) {
			StubServer.sendJson(ex, answer(false, "no user", null).toString());
			return;
		}
		String[] bound = spPhones.get(user);
		String phone = p.get("phone");
		if (path.startsWith("/sp/bindstatus")) {
			StubServer.sendJson(ex, answer(true, "", obj("is_pay", spPaid.contains(user),
					"order_exist", spOrders.containsKey(user))).toString());
		} else if (path.startsWith("/sp/orderstatus")) {
			if (bound == null) {
				StubServer.sendJson(ex, answer(false, "no phone bound", null).toString());
				return;
			}
			String time = spOrders.containsKey(user) ? spOrders.get(user) : "";
			StubServer.sendJson(ex, answer(true, "", obj("is_pay", spPaid.contains(user), "data",
					obj("send_text", bound[1].equals("0") ? "MA" : "CBD", "phone_num", bound[0],
							"send_num", "10658" + bound[1], "produce_time", time, "end_time", ""))).toString());
		} else if (path.startsWith("/sp/bindphone")) {
			if (phone == null || !phone.matches("1\\d{10}")) {
				StubServer.sendJson(ex, answer(false, "bad phone", null).toString());
				return;
			}
			spPhones.put(user, new String[] { phone, String.valueOf(p.get("sp_type")) });
			// the app goes on to the SMS step after a bind as after an order: the bind orders too
			spOrders.put(user, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			StubServer.sendJson(ex, answer(true, "", null).toString());
		} else if (path.startsWith("/sp/payorder")) {
			if (bound == null || !bound[0].equals(phone)) {
				StubServer.sendJson(ex, answer(false, "phone not bound", null).toString());
				return;
			}
			spOrders.put(user, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			StubServer.sendJson(ex, answer(true, "", null).toString());
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** partner id -> app key, app name, coin name, balance */
	private final Map<Integer, String[]> partners = new java.util.LinkedHashMap<Integer, String[]>();

	/** A partner app whose coins the user can buy, with the user's balance there. */
	public synchronized void addPartnerApp(int partnerId, String appKey, String appName, String coinName, String balance) {
		partners.put(partnerId, new String[] { appKey, appName, coinName, balance });
	}

	/** Partner apps of a session, a balance, and a recharge order (kept in payOrders, answered unsigned). */
	synchronized void partner(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		Map<String, String> p = StubServer.params(ex);
		if (path.startsWith("/purchase/partner/order")) {
			String[] app = null;
			try {
				app = partners.get(Integer.valueOf(p.get("partner_id")));
			} catch (NumberFormatException e) {
				app = null;
			}
			if (app == null || !app[0].equals(p.get("app_key")) || p.get("pay_amount") == null) {
				StubServer.sendJson(ex, answer(false, "bad order", null).toString());
				return;
			}
			String num = "PARTNER" + (nextOrder++);
			payOrders.put(num, p.get("payment_type"));
			StubServer.sendJson(ex, answer(true, "", obj("out_trade_num", num, "subject", app[1] + " " + app[2],
					"notify_url", "http://pay.api.example/notify/", "sign", "")).toString());
			return;
		}
		String session = p.get("session_id");
		if (session == null || session.length() == 0) {
			StubServer.sendJson(ex, answer(false, "no session", null).toString());
		} else if (path.startsWith("/purchase/partner/apps")) {
			org.json.JSONArray list = new org.json.JSONArray();
			for (Map.Entry<Integer, String[]> e : partners.entrySet()) {
				list.put(obj("partner_id", e.getKey(), "name", e.getValue()[0], "app_name", e.getValue()[1],
						"coin_name", e.getValue()[2], "service_info", ""));
			}
			StubServer.sendJson(ex, obj("ok", true, "reason", "", "data", list).toString());
		} else if (path.startsWith("/purchase/partner/amount")) {
			String[] app = null;
			try {
				app = partners.get(Integer.valueOf(p.get("partner_id")));
			} catch (NumberFormatException e) {
				app = null;
			}
			StubServer.sendJson(ex, (app == null ? answer(false, "no such partner", null)
					: answer(true, "", obj("amount", app[3]))).toString());
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Only a test calls this: the channel flags the pay switch answers. */
	public synchronized void setChannels(JSONObject channels) {
		this.channels = channels;
	}

	synchronized void products(HttpExchange ex) throws IOException {
		if (StubServer.params(ex).get("session_id") == null) {
			StubServer.sendJson(ex, answer(false, "no session", null).toString());
			return;
		}
		org.json.JSONArray list = new org.json.JSONArray();
		for (Object[] p : products) {
			list.put(obj("order_id", p[0], "title", p[1], "month", p[2], "amount", p[3]));
		}
		StubServer.sendJson(ex, obj("ok", true, "reason", "", "data", list).toString());
	}

	synchronized void addOrder(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		Object[] product = find(p.get("order_id"));
		if (p.get("session_id") == null) {
			StubServer.sendJson(ex, answer(false, "no session", null).toString());
		} else if (product == null) {
			StubServer.sendJson(ex, answer(false, "no such product", null).toString());
		} else {
			String num = "VIP" + (nextOrder++);
			orders.put(num, product);
			StubServer.sendJson(ex, answer(true, "", obj("partner_id", 1, "out_trade_num", num,
					"pay_amount", product[3] + ".00", "subject", product[1],
					"notify_url", "http://pay.api.example/notify/", "sign", "")).toString());
		}
	}

	/** A coin order (JSON: token or session_id, payment_type, pay_amount in yuan), which the pay order then names. */
	synchronized void addCoinOrder(HttpExchange ex) throws IOException {
		JSONObject req;
		try {
			req = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			req = new JSONObject();
		}
		String amount = req.optString("pay_amount");
		if (!req.has("session_id") && !req.has("token")) {
			StubServer.sendJson(ex, answer(false, "ERR.NOT_LOGIN", obj()).toString());
		} else if (!req.has("payment_type")) {
			StubServer.sendJson(ex, answer(false, "ERR.INVALID_PAYMENT_TYPE", obj()).toString());
		} else if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
			StubServer.sendJson(ex, answer(false, "ERR.INVALID_PAY_AMOUNT_FORMAT", obj()).toString());
		} else {
			StubServer.sendJson(ex, answer(true, "", obj("partner_id", 1, "out_trade_num", "KB" + (nextOrder++),
					"pay_amount", amount, "subject", amount + " coins", "notify_url", "http://pay.api.example/notify/",
					"return_url", "http://pay.api.example/return/", "sign", "")).toString());
		}
	}

	synchronized void zfbString(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		Object[] product = find(p.get("order_id"));
		if (p.get("session_id") == null || product == null) {
			StubServer.sendJson(ex, answer(false, "no such order", null).toString());
			return;
		}
		String str = "order_id=" + product[0] + "&total_fee=" + product[3] + "&payment_type=" + p.get("payment_type");
		StubServer.sendJson(ex, answer(true, "", obj("order_str", str)).toString());
	}

	synchronized void paySwitch(HttpExchange ex) throws IOException {
		StubServer.sendJson(ex, answer(true, "", obj("channelConfig", channels,
				"paySwitch", obj("unionPayType", 0))).toString());
	}

	synchronized void pay(HttpExchange ex) throws IOException {
		try {
			JSONObject req = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
			JSONObject data = req.optJSONObject("pay_data");
			if (data == null || (!req.has("session_id") && !req.has("token"))) {
				StubServer.sendJson(ex, answer(false, "missing parameters", obj()).toString());
				return;
			}
			String num = data.optString("out_trade_num");
			payOrders.put(num, req.optString("payment_type"));
			String query = "partnerId=" + data.optInt("partner_id") + "&orderNum=" + num + "&amount="
					+ data.optString("pay_amount") + "&subject=" + data.optString("subject");
			String signed = Base64.getEncoder().encodeToString(query.getBytes(StandardCharsets.UTF_8));
			StubServer.sendJson(ex, answer(true, "", obj("signed_url", signed, "pay_sign", "",
					"gateway_info", obj("notify_url", data.optString("notify_url")))).toString());
		} catch (JSONException e) {
			StubServer.sendJson(ex, answer(false, "bad request", obj()).toString());
		}
	}

	private Object[] find(String orderId) {
		for (Object[] p : products) {
			if (p[0].equals(orderId)) {
				return p;
			}
		}
		return null;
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
}
