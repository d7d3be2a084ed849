/*
 * Builds the payment handler for an integer scheme code, hosted either by an Activity or by a
 * support Fragment, through one lazily created shared instance. Codes 0, 1 and 2 give
 * BasePaymentHandler, SpBindPayHelper and ZfbWapPayment; any other code gives null, so callers
 * must check the result before use.
 */
package com.solletia.player.activity.payment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.solletia.player.activity.payment.sp.SpBindPayHelper;
import com.solletia.player.activity.payment.handler.BasePaymentHandler;
import com.solletia.player.activity.payment.zfbwap.ZfbWapPayment;
import com.solletia.player.core.payment.PayOrderHandler;

/**
 * 支付方案选择生成类
 * 
 */
public class PaymentFactory {

	// 单实例
	private static PaymentFactory instance;

	private PaymentFactory() {

	}

	/**
	 * 获取单实例
	 * 
	 * @return 支付工厂类
	 */
	public static synchronized PaymentFactory getInstance() {
		// The method is synchronized, so two threads making the first call cannot create two
		// instances.
		if (instance == null) {
			instance = new PaymentFactory();
		}
		return instance;
	}

	/**
	 * 获取支付方案类
	 * 
	 * @param activity
	 *            支付显示页面activity
	 * @param type
	 *            支付方案
	 * @return 支付处理类
	 */
	public PayOrderHandler create(Activity activity, int type) {
		PayOrderHandler ret = null;
		switch (type) {
		case 0:
			ret = new BasePaymentHandler(activity);
			break;
		case 1:
			ret = new SpBindPayHelper(activity);
			break;
		case 2:
			ret = new ZfbWapPayment(activity);
			break;
		// An unknown code leaves ret null, and the caller receives null.
		default:
			break;
		}
		return ret;
	}

	/**
	 * 获取支付方案类
	 * 
	 * @param fragment
	 *            支付显示页面fragment
	 * @param type
	 *            支付方案
	 * @return 支付处理类
	 */
	public PayOrderHandler create(Fragment fragment, int type) {
		// Uses the same code-to-handler mapping as the Activity overload, so a new scheme must be
		// added to both switches to behave the same for each host.
		PayOrderHandler ret = null;
		switch (type) {
		case 0:
			ret = new BasePaymentHandler(fragment);
			break;
		case 1:
			ret = new SpBindPayHelper(fragment);
			break;
		case 2:
			ret = new ZfbWapPayment(fragment);
			break;
		default:
			break;
		}
		return ret;
	}
}
