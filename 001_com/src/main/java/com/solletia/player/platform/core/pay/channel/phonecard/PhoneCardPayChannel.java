/*
 * Delegates phone-card charging to PhoneChargeActivity. pay builds an intent that holds the
 * calling activity's extras plus the pay sign, signed URL, pay type and amount, starts it for
 * result with request code 305, and reports begin code 0. checkActivityResult gives the base class
 * the first chance to handle a result, then accepts only request 305. It reads payCode (default
 * -1) and an optional errorInfo from the returned intent and reports the finish. When the result
 * code is 0xE it also sends PaymentManager a PayResultState of 2.
 */
package com.solletia.player.platform.core.pay.channel.phonecard;

import android.app.Activity;
import android.content.Intent;

import com.solletia.player.platform.activity.PhoneChargeActivity;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.PaymentManager;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式类
 */
public class PhoneCardPayChannel extends PayChannel {

	public PhoneCardPayChannel(int maxSupportVersion,IOnHandlerPay iOnHandlerPay) {
		super(maxSupportVersion,iOnHandlerPay);
	}
	
	@Override
	public void pay(Activity activity, String orderId, String userId,String accessToken, 
			PayRetParam resData,Map<String,String> payForm) {
		// A null response reports begin code 1 and opens nothing.
		if(resData == null){
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		// The amount is parsed from the accessToken argument; a non-numeric value throws
		// NumberFormatException out of pay before any callback.
		float amount = Float.parseFloat(accessToken);
		
		Intent intent = new Intent();
		intent.setClass(activity, PhoneChargeActivity.class);
		initIntent(intent);
		
		//将Activity启动参数传给充值页面
		if(activity.getIntent() != null && activity.getIntent().getExtras() != null){
			// The caller's extras are copied first, so the puts below replace any extras with the
			// same keys.
			intent.putExtras(activity.getIntent().getExtras());
		}
		intent.putExtra("paySign", resData.data.pay_sign);
		intent.putExtra("payStr", resData.data.signed_url);
		intent.putExtra("payStr", resData.data.signed_url);
		intent.putExtra("payType", payType);
		intent.putExtra("payAmount", amount);
		intent.putExtra("accessToken", userId);
		// 305 must match the request code that checkActivityResult accepts.
		activity.startActivityForResult(intent, 
				305);
		
		handlerPayBegin(activity, payType, 0);
	}

	@Override
	public boolean checkActivityResult(Activity activity, int requestCode,int resultCode, Intent data) {
		if(super.checkActivityResult(activity, requestCode, resultCode, data)){ return true; }
		
		if(requestCode != 305){ return false; }
		// If no data intent comes back, the finish is reported with payCode -1 and no extra
		// parameters.
		int payCode = -1;
		Map<String, String> moreParam = null;
		if(data != null){
			payCode = data.getIntExtra("payCode", -1);
			String info = data.getStringExtra("errorInfo");
			if(info != null){
				moreParam = new HashMap<String,String>();
				moreParam.put("moreErrorInfo", info);
			}
		}
		handlerPayFinish(activity, payType, payCode, moreParam);
		
		// This runs after handlerPayFinish, so the finish callback has already fired before
		// PaymentManager is told.
		if (resultCode == 0xE) {
			Intent payResultIntent = new Intent();
			payResultIntent.putExtra("PayResultState",
					2);
			PaymentManager.payFinish(activity, payResultIntent);
		}
		
		return true;

	}

}
