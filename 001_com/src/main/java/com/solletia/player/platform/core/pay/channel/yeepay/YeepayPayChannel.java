/*
 * Converts between the key=value strings used for orders and the Bundle and result extras of a
 * payment screen. getRedirctYeepayBundle splits an output string with getSplitMap and copies the
 * order fields, plus the app's package name, into a Bundle. checkActivityResult reads results for
 * request code PAY_YEEPAY_IO, requires every field to be present and maps returnCode to a finish
 * code. pay only checks payRetparam and reports begin status 0 or 1.
 */
package com.solletia.player.platform.core.pay.channel.yeepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class YeepayPayChannel extends PayChannel {

	/**
	 * Request code the result handler accepts; results with any other code return false unless the
	 * base class takes them.
	 */
	private static final int PAY_YEEPAY_IO = 301;
	public static final String INTENT_APP_ID = "appId";
	
	private static final String PARAM_CUSTORM_ID = "customerNumber";
	private static final String PARAM_ORDER_ID = "requestId";
	private static final String PARAM_AMOUNT = "amount";
	private static final String PARAM_PRODUCT_NAME = "productName";
	private static final String PARAM_TIME = "time";
	private static final String PARAM_PRODUCT_DESC = "productDesc";
	private static final String PARAM_SUPPORT = "support";
	private static final String PARAM_HMAC = "hmac";
	
	public YeepayPayChannel(int payType, IOnHandlerPay handlerPay) {
		super(payType, handlerPay);
	}

	public static Bundle getRedirctYeepayBundle(Activity mainActivity, String jniOutput, int payType) {
		// 解析返回的数据jniOutput
		if (jniOutput == null || mainActivity == null) {
			return null;
		}
		Bundle bundle = null;
		// The switch has only a default branch, so every payType builds the same bundle.
		switch (payType) {
		default : { // 易宝正常支付
	  		Map<String, String> mapParam = getSplitMap(jniOutput);
			String szCustomerNumber = mapParam.get(PARAM_CUSTORM_ID); // 商户号
			String szRequestId = mapParam.get(PARAM_ORDER_ID); // 商户订单号
			String szAmount = mapParam.get(PARAM_AMOUNT); // 订单金额
	
			String szProductName = mapParam.get(PARAM_PRODUCT_NAME);
	
			// 系统时间
			String szTime = mapParam.get(PARAM_TIME);
			// 获取商品说明
			String szProductDesc = mapParam.get(PARAM_PRODUCT_DESC);
	
			String szSupport = mapParam.get(PARAM_SUPPORT);
			String szHmac = mapParam.get(PARAM_HMAC);
			// Keys missing from the map are stored as null, except productDesc, which becomes an
			// empty string below.
			bundle = new Bundle();
			bundle.putString(PARAM_CUSTORM_ID, szCustomerNumber); // 返回
			bundle.putString(PARAM_ORDER_ID, szRequestId); // 返回
			bundle.putString(PARAM_AMOUNT, szAmount); // 返回
	
			bundle.putString(PARAM_PRODUCT_NAME, szProductName); // 返回
	
			bundle.putString(PARAM_TIME, szTime); // 返回
			if (szProductDesc == null)
				szProductDesc = "";
			bundle.putString(PARAM_PRODUCT_DESC, szProductDesc); // 返回
	
			bundle.putString(PARAM_HMAC, szHmac); // 返回
	
			// The appId key holds the package name of the application that owns mainActivity, the
			// same key name as INTENT_APP_ID.
			bundle.putString("appId", mainActivity.getApplication().getApplicationInfo().packageName);
	        return bundle;
		}
		}
	}
	
	public static Map<String, String> getSplitMap(String jniOutput) {
		if (jniOutput == null)
			return null;
		// Pairs are split on & and then on =. The loop stops at the first piece that is not
		// exactly key=value and returns the pairs read so far, so "a=1&b&c=2" yields only a=1. An
		// empty value such as "a=" also stops it, and later duplicate keys overwrite earlier ones.
		String[] args = jniOutput.split("&");

		Map<String, String> map = new HashMap<String, String>();
		for (String arg : args) {
			String[] keyvalue = arg.split("=");
			if (keyvalue.length != 2)
				return map;
			
			map.put(keyvalue[0], keyvalue[1]);
		}
		return map;
	}
	
	@Override
	public boolean checkActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (super.checkActivityResult(activity, requestCode, resultCode, data)) {
			return true;
		}
		if (requestCode != PAY_YEEPAY_IO) {
			return false;
		}
		
		Log.v("IPayChannel", "resultCode: " + resultCode);
		String requestId = null;
		String amount = null;
		String nCode = null;
		String customerNumber = null;
		String appId = null;
		String hmac = null;
		Bundle extras = null;
		
		// Any resultCode other than 0, or no data, finishes with 999 before the extras are read.
		if (resultCode != 0 || data == null) { 
			handlerPayFinish(activity, payType, 999);
			return true;
		}
		
		extras = data.getExtras();
		if (extras == null) {
			handlerPayFinish(activity, payType, 999);
			return true;
		}
		requestId = extras.getString("requestId");
		amount = extras.getString("amount");
		nCode = extras.getString("returnCode");
		customerNumber = extras.getString("customerNumber");
		appId = extras.getString("appId");

		hmac =extras.getString("hmac");

		Log.e("IPayChannel", "mPayBackInfo.nCode=" + nCode);
		Log.e("IPayChannel", "mPayBackInfo.customerNumber=" + customerNumber);
		Log.e("IPayChannel", "mPayBackInfo.requestId=" + requestId);
		Log.e("IPayChannel", "mPayBackInfo.amount=" + amount);
		Log.e("IPayChannel", "mPayBackInfo.appId=" + appId);
		Log.e("IPayChannel", "mPayBackInfo.errMsg=" + extras.getString("errorMessage"));
		Log.e("IPayChannel", "mPayBackInfo.time=" + extras.getString("time"));
		Log.e("IPayChannel", "mPayBackInfo.hmac=" + hmac);
		// requestId, amount, returnCode, customerNumber, appId and hmac must all be present; one
		// missing field gives 999 even when returnCode is "0".
		if (requestId ==  null || extras == null
				|| amount == null || nCode == null 
				|| customerNumber == null
				||appId == null || hmac == null) {
			handlerPayFinish(activity, payType, 999);
			return true;
		}
		
		int code = 999;
		// Only the exact string "0" yields 1000; "00" or " 0" give 999.
		if ("0".equals(nCode)) { // 成功
			code = 1000;
		} else {
			code = 999;
		}
		
		handlerPayFinish(activity, payType, code);
		return true;
	}
	
	@Override
	public void pay(Activity activity, String tilte, String content, String errorMsg,
			PayRetParam payRetparam, Map<String, String> mapHtml) {
		
		if (payRetparam == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		// Any non-null payRetparam with non-null data reaches begin status 0; a null data would
		// throw on this read.
		String signedUrl = payRetparam.data.signed_url;
		handlerPayBegin(activity, payType, 0);
	}
}
