package com.solletia.reader.core.api;

import android.content.Context;

import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The book store's orders: a book order is added for the user and the pay type, its status is
 * asked for by its number, and a paid book is reported back. Each answer is
 * {ok, reason, data}.
 */
public class PaymentApi {
	static final String ORDER_ADD = "/reader/order/add";
	static final String ORDER_STATUS = "/reader/order/status";
	static final String ORDER_NOTIFY = "/reader/order/notify";

	private static PaymentApi instance;

	public static synchronized PaymentApi getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentApi();
		}
		return instance;
	}

	/**
	 * Adds a book order (blocking).
	 * @return the store's answer; its data: order_num, partner_id, subject, notify_url, sign, pay_amount
	 * @throws IOException when the store could not be reached or its answer could not be read
	 */
	public JSONObject addOrder(String userName, int bookId, String bookName, int source, String paymentType,
			String amount, String accessToken) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", userName);
		params.put("bookid", String.valueOf(bookId));
		params.put("name", bookName);
		params.put("source", String.valueOf(source));
		params.put("payment_type", paymentType);
		params.put("amount", amount);
		if (accessToken != null) {
			params.put("access_token", accessToken);
		}
		String json = WebUtils.doGet(WebUtils.toServerUrl(BookApi.HOST + ORDER_ADD), params);
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new IOException("bad answer: " + e.getMessage());
		}
	}

	/** Whether the order has been paid (blocking). */
	public boolean isOrderPaid(String orderNum) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_num", orderNum);
		return answer(WebUtils.doGet(WebUtils.toServerUrl(BookApi.HOST + ORDER_STATUS), params)).optBoolean("paid");
	}

	/** Tells the store that the book was paid, with the price in yuan; the answer goes to the listener when there is one. */
	public boolean notifyPaid(Context context, int bookId, int price, OnRequestListener listener) {
		Request req = new Request(WebUtils.toServerUrl(BookApi.HOST + ORDER_NOTIFY));
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookId));
		params.put("price", String.valueOf(price));
		req.setUriParam(params);
		req.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(context).doGet(req);
	}

	private static JSONObject answer(String json) throws IOException {
		try {
			JSONObject o = new JSONObject(json);
			if (!o.optBoolean("ok")) {
				throw new IOException(o.optString("reason"));
			}
			JSONObject data = o.optJSONObject("data");
			return data != null ? data : new JSONObject();
		} catch (JSONException e) {
			throw new IOException("bad answer: " + e.getMessage());
		}
	}
}
