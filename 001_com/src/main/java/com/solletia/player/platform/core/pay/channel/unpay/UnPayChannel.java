/*
 * Starts the UPPayAssistEx payment control with a transaction number taken from the signed URL,
 * and maps the control's string result to a finish code. pay reports begin status 1 when the
 * parameters, activity or tn are missing, and 0 once the control has been started.
 * checkActivityResult handles any result whose extras hold pay_result, without checking the
 * request code.
 */
package com.solletia.player.platform.core.pay.channel.unpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.utils.http.WebUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

public class UnPayChannel extends PayChannel {

	private static final String UNPAY_STATE_CANCEL = "cancel";
	private static final String UNPAY_STATE_FAIL = "fail";
	private static final String UNPAY_STATE_SUC = "success";
	
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	

	
	public UnPayChannel(int payType, IOnHandlerPay handlerPay) {
		super(payType, handlerPay);
	}
	
	@Override
	public void pay(Activity activity, String limitType, String limitPayChannel, String disablePayChanenl,
			PayRetParam payRetparam, Map<String, String> mapHtml) {
		if (payRetparam == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		if (activity == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		// payRetparam.data is read without a null check, so data must be set whenever payRetparam
		// is non-null.
		String signedUrl = payRetparam.data.signed_url;
		Map<String, String> mapParam = WebUtils.getParamMap(signedUrl);
		
		// An empty parameter map counts as a failure just like a null one.
		if (mapParam == null || mapParam.size() == 0) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		String tn = mapParam.get("tn");
		if (tn == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		// 使用交易流水号启动银联支付控件
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, "00");
		
		handlerPayBegin(activity, payType, 0);
	}
	
	@Override
	public boolean checkActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (super.checkActivityResult(activity, requestCode, resultCode, data)) {
			return true;
		}
		
		// Missing data, extras or pay_result return false, leaving the result unhandled by this
		// channel.
		if (data == null) {
			return false;
		}

		Bundle extras = data.getExtras();
		if (extras == null) {
			return false;
		}

		String str = extras.getString("pay_result");
		if (str == null) {
			return false;
		}
		
		if (str.equals(UNPAY_STATE_SUC)) {
			// 结果success时为支付成功的情况
			handlerPayFinish(activity, payType, 1000);
		} else if (str.equals(UNPAY_STATE_FAIL)) {
			// 结果fail时为支付失败的情况
			handlerPayFinish(activity, payType, 1001);
		} else{
			// Anything besides success and fail, including cancel, finishes with -1, the value of
			// PLUGIN_NOT_INSTALLED.
			handlerPayFinish(activity, payType, PLUGIN_NOT_INSTALLED);
		}

		return true;
	}
}
