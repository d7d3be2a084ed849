/*
 * Runs the WAP payment flow on top of BasePaymentHandler. getOrderString asks the order server for
 * an order string using the logged-in session. callZhifubao appends that string to the gateway URL
 * and opens ZfbWapActivity with request code 100. onActivityResult maps the code that activity
 * sends back into a PaymentResult and passes it to onPayFinished.
 */
package com.solletia.player.activity.payment.zfbwap;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solletia.player.R;
import com.solletia.player.activity.payment.handler.BasePaymentHandler;
import com.solletia.player.core.api.order.OrderApiClient;
import com.solletia.player.core.api.mapping.result.PayZfbStringData;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.payment.PaymentResult;
import com.solletia.player.core.payment.VipOrderInfo;
import com.solletia.player.core.vip.VipManager;

/**
 * 支付宝 WAP 支付处理
 */
public class ZfbWapPayment extends BasePaymentHandler {
	private static final String TAG = "ZfbPaymentWap";

	public ZfbWapPayment(Activity activity) {
		super(activity);
	}

	public ZfbWapPayment(Fragment fragment) {
		super(fragment);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Logger.debug(TAG, "onActivityResult activity:" + activity
				+ " requestCode:" + requestCode + " resultCode:" + resultCode
				+ " data:" + data);
		// Only request 100, the code callZhifubao uses, is handled; results for any other request
		// are ignored.
		if (100 == requestCode) {
			// 20 builds a result with code 0 and the flag true. Any code other than 20 or 30
			// becomes code 1 with the pay_failed string.
			if (resultCode == 20) {
				PaymentResult payResult = new PaymentResult(null, 0, null, true);
				onPayFinished(payResult);
			} else if (resultCode == 30) {
				// ZfbWapActivity 默认返回的结果码
				PaymentResult payResult = null;
				onPayFinished(payResult);
			} else {
				PaymentResult payResult = new PaymentResult(null, 1,
						activity.getString(R.string.pay_failed));
				onPayFinished(payResult);
			}
		}
	}
	
	@Override
	protected void callZhifubao(VipOrderInfo order,
            String orderString, Activity activity) {
		Logger.debug(TAG, "callZhifubao order :" + order
				+ " orderString:" + orderString);
		
		Intent intent = new Intent(activity, ZfbWapActivity.class);
		// The order string is appended as the query, so it must already be in query form.
		intent.putExtra("ZfbWapUrl", "https://wappaygw.alipay.com/service/rest.htm?" + orderString);
		intent.putExtra("ZfbWapOrder", order);
		
		// 调用商品购买
		Logger.debug(TAG, "startActivityForResult activity:" + activity);
		// A handler built from a Fragment launches through that fragment so the result is
		// delivered back to it; otherwise the activity launches.
		if (getFragment() != null) {
			getFragment().startActivityForResult(intent, 100);
		} else {
			getActivity().startActivityForResult(intent, 100);
		}
	}

	@Override
	protected String getOrderString(VipOrderInfo orderInfo) {
		// 从后台获取订单信息，需要登录的会话
		String sessionId = VipManager.getInstance().getSessionId();
		Logger.debug(TAG, "getOrderString orderId:" + orderInfo.getId()
				+ " session:" + sessionId);
		// With no session, no server request is made and null is returned.
		if (null == sessionId) {
			return null;
		}
		String orderString = null;
		// Sends the session, the order id, the fixed channel name and the base class's body cast
		// to String. Either a null response or a null orderStr leads to returning null.
		PayZfbStringData data = new OrderApiClient().getZfbOrderString(
				sessionId, orderInfo.getId(), "wapalipay", (String)getBody());
		Logger.debug(TAG, "1,get orderString from pay svr:" + data);
		if (data != null && data.orderStr != null) {
			orderString = data.orderStr;
		} else {
			Logger.debug(TAG, "error data");
		}
		return orderString;
	}
	

}
