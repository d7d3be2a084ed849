package com.solletia.player.core.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 一种会员支付方案: 由显示支付的 Activity 或 Fragment 创建, 结果交给 PaymentCallback
 */
public abstract class PayOrderHandler {
	private Activity activity;
	private Fragment fragment;
	private PaymentCallback callback;
	/** 网银卡类型 (CREDITCARD/DEBITCARD), 作为订单的 body */
	private String cardType;

	public PayOrderHandler(Activity activity) {
		this.activity = activity;
	}

	public PayOrderHandler(Fragment fragment) {
		this.fragment = fragment;
	}

	public Activity getActivity() {
		return fragment != null ? fragment.getActivity() : activity;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setCallback(PaymentCallback callback) {
		this.callback = callback;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public Object getBody() {
		return cardType;
	}

	public abstract void pay(VipOrderInfo order);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	protected void onPayFinished(PaymentResult result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
