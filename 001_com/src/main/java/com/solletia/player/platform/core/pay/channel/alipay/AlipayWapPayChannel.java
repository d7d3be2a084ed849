/*
 * Pays through Alipay's WAP gateway in a web activity. pay appends the signed URL to the gateway
 * address, starts the WEB_PAY_ACTION activity for request 303 carrying the caller's extras, and
 * reports begin code 0. checkActivityResult first lets the base class claim request 302. It then
 * turns a 303 result into finish code 1000 on RESULT_OK and 999 otherwise.
 */
package com.solletia.player.platform.core.pay.channel.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.setting.AppSetting;

import java.util.Map;

/**
 * 支付宝WAP支付
 * 
 */
public class AlipayWapPayChannel extends PayChannel {

	
	public AlipayWapPayChannel(int payType, IOnHandlerPay handler) {
		super(payType, handler);
	}


	@Override
	public boolean checkActivityResult(Activity newActivity, int requestCode,
			int resultCode, Intent data) {
		boolean ret = false;
		if (super.checkActivityResult(newActivity, requestCode, resultCode, data)) {
			ret = true;
		} else if (303 == requestCode) {
			//当返回值不为Activity.RESULT_OK均为支付失败
			int retCode = 999;
			if (resultCode == Activity.RESULT_OK) {
				retCode = 1000;
			}
			this.handlerPayFinish(newActivity, super.payType, retCode);
			ret = true;
		}			
		return ret;
	}

	@Override
	public void pay(Activity activity, String productId, String productName,
			String amount, PayRetParam payParam, Map<String, String> checkNameDialog) {
		// A null or finishing activity reports begin code 1 and starts nothing; payParam itself
		// must be non-null, since only its signed URL is checked.
		if (activity == null || activity.isFinishing()) {
			this.handlerPayBegin(activity, super.payType, 1);
		} else {
			String payParamStr = payParam.data.signed_url;
			if (payParamStr == null) {
				this.handlerPayBegin(activity, super.payType, 1);
			} else {
				Uri data = Uri.parse("https://wappaygw.alipay.com/service/rest.htm?"
						+ payParamStr);
				Intent intent = new Intent();
				intent.setAction(AppSetting.WEB_PAY_ACTION);
				intent.setData(data);
				// Copies the current activity's extras so the web payment activity receives the
				// same parameters.
				if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
					intent.putExtras(activity.getIntent().getExtras());
				}
				activity.startActivityForResult(intent, 303);
				this.handlerPayBegin(activity, super.payType, 0);
			}

		}
	}


}
