package com.solletia.reader.core.book;

import android.app.Activity;
import android.content.Intent;

import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.platform.core.api.PayApi;
import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.pay.OnPayListener;
import com.solletia.player.platform.core.pay.PaymentManager;
import com.solletia.player.platform.core.pay.QvodErrorCodeException;
import com.solletia.player.platform.core.pay.order.IRechargeOrder;
import com.solletia.reader.account.TokenStore;
import com.solletia.reader.core.api.PaymentApi;
import com.solletia.reader.core.api.mapping.bean.OrderInfoParams;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Buys a book through the player's payment: the book store adds the book's order, which
 * PaymentManager then pays with the chosen pay type; the listener hears each step. The order
 * added last is kept for its status query.
 */
public class PayHelper {
	private final PaymentManager paymentManager = new PaymentManager();
	private volatile OrderInfoParams orderInfo;

	/**
	 * @param price in yuan
	 * @return false when no payment was started (one is still running)
	 */
	public boolean pay(Activity activity, final int payType, double price, final String userName, final int bookId,
			final String bookName, final int source, OnPayListener listener) {
		paymentManager.setPayListener(listener);
		paymentManager.setRechargeOrder(new IRechargeOrder() {
			@Override
			public OrderInfo addRechargeOrder(Activity activity, int type, String amount, String sessionId,
					String accessToken) throws QvodErrorCodeException, IOException {
				JSONObject answer = PaymentApi.getInstance(activity).addOrder(userName, bookId, bookName, source,
						PayApi.getPaymentType(type), amount, accessToken);
				if (!answer.optBoolean("ok")) {
					throw new QvodErrorCodeException(QvodResultCodeHelper.getErrorCode(answer.optString("reason", null)));
				}
				JSONObject data = answer.optJSONObject("data");
				if (data == null) {
					return null;
				}
				OrderInfoParams params = new OrderInfoParams();
				params.setOrderNum(data.optString("order_num"));
				params.setPayType(payType);
				params.setBookId(bookId);
				params.setAmount(data.optString("pay_amount", amount));
				orderInfo = params;
				OrderInfo info = new OrderInfo();
				info.setAccessToken(accessToken);
				info.setPartnerId(data.optInt("partner_id"));
				info.setSubject(data.optString("subject", bookName));
				info.setOrderNum(params.getOrderNum());
				info.setNotifyUrl(data.optString("notify_url", null));
				info.setSign(data.optString("sign", null));
				try {
					info.setAmount(Double.parseDouble(params.getAmount()));
				} catch (NumberFormatException e) {
					info.setAmount(0);
				}
				return info;
			}

			@Override
			public int getAddOrderType() {
				return ADD_ORDER_TYPE_REMOTE;
			}
		});
		return paymentManager.pay(activity, AccountManager.getInstance().getSession(), TokenStore.getAccessToken(),
				payType, price, null);
	}

	/** The order the book store added last, null before one was added */
	public OrderInfoParams getOrderInfo() {
		return orderInfo;
	}

	/** Hands a pay screen's result to the channel that opened it. */
	public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return paymentManager.checkActivityResult(activity, requestCode, resultCode, data);
	}
}
