/*
 * Launches a recharge validation screen for an order described by a server-signed URL, then turns
 * that screen's result into a finish code. pay reads the order fields from the query parameters of
 * signed_url and the notify URL from gateway_info. It then starts RDORechargeValidateActivity for
 * a result with request code PAY_RDO, and checkActivityResult later matches that same code to read
 * pay_result_code. Every invalid input in pay ends with begin status 1 and no activity started.
 */
package com.solletia.player.platform.core.pay.channel.rdo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.platform.activity.rdo.RDORechargeValidateActivity;
import com.solletia.player.platform.core.mapping.GatewayInfo;
import com.solletia.player.platform.core.mapping.PayRetData;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.WebUtils;

import java.util.Map;

public class RdoPayChannel extends PayChannel {
	
	private static final String TAG = "RdoPayChannel";
	
	/**
	 * Request code shared by startActivityForResult in pay and by the match in
	 * checkActivityResult; changing one without the other leaves results unhandled here.
	 */
	private static final int PAY_RDO = 306;
	
	public RdoPayChannel(int payType, IOnHandlerPay handlerPay) {
		super(payType, handlerPay);
	}
	
	@Override
	public void pay(Activity activity, String limitType, String limitPayChannel, String disablePayChanenl, PayRetParam payRetparam,
			Map<String, String> mapHtml) {

		if (payRetparam == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		PayRetData payRetData = payRetparam.data;
		if (payRetData == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		GatewayInfo gatewayInfo = payRetData.gateway_info;
		Map<String, String> mapParam = WebUtils.getParamMap(payRetData.signed_url);
		
		if (mapParam == null || gatewayInfo == null) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		String strAmount = mapParam.get("amount");
		// parseFloat throws on text it cannot read, so an amount that fails this check ends the
		// payment with status 1 before parsing.
		if (!StringUtils.isNumeric(strAmount)) {
			handlerPayBegin(activity, payType, 1);
			return;
		}
		float fAmount = Float.parseFloat(strAmount);
		String strPartnerId = mapParam.get("partnerId");
		String partner_order_id = mapParam.get("orderNum");
		String qvod_order_id = mapParam.get("qvodOrderID");
		String strBody = mapParam.get("subject");
		String callback_url = gatewayInfo.notify_url;
		
		// Business type 1 maps to fee category 1; every other type is sent as 0.
		int FeeCategory = getBusinessType() == 1 ? 1 : 0;
			
		Intent powerIntent = new Intent();
		powerIntent.setClass(activity, RDORechargeValidateActivity.class);
		powerIntent.putExtra("ProductName", strBody);
		powerIntent.putExtra("FeeType", 1);
		powerIntent.putExtra("ApiType", "ChinaMobile");
		powerIntent.putExtra("Fee", fAmount);
		powerIntent.putExtra("PartyOrderNo", partner_order_id);
		powerIntent.putExtra("OrderNo", qvod_order_id);
		powerIntent.putExtra("PartnerId", strPartnerId);
		powerIntent.putExtra("ReturnApi", callback_url);
		powerIntent.putExtra("FeeCategory", FeeCategory);
		// appName is forwarded from the launching activity's own extras only when it was started
		// with extras; otherwise AppInfo is left out of the intent.
		Bundle bundle = activity.getIntent().getExtras();
		if(bundle != null){
			powerIntent.putExtra("AppInfo", bundle.getString("appName"));
		}
        activity.startActivityForResult(powerIntent, PAY_RDO);
        
        AppLog.error(TAG, "hanlderMdoPay - Rdo扣费中...");
        // Status 0 is reported right after launching, before the validation screen returns; the
        // outcome arrives later through checkActivityResult.
        handlerPayBegin(activity, payType, 0);
	}
	
	@Override
	public boolean checkActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// The base class gets the first chance at every result; only results it declines that also
		// carry PAY_RDO are read here.
		if (super.checkActivityResult(activity, requestCode, resultCode, data)) {
			return true;
		}
		if (requestCode != PAY_RDO) {
			return false;
		}
		
		if (data == null) {
			handlerPayFinish(activity, payType, -1);
			return true;
		}
		
		Bundle bundle = data.getExtras();
		if (bundle == null) {
			handlerPayFinish(activity, payType, -1);
			return true;
		}
        
        // A missing pay_result_code defaults to -1, which is handled like missing data: finish
        // code -1.
        int resultCode2 = bundle.getInt("pay_result_code", -1);
        if (resultCode2 == -1) {
        	handlerPayFinish(activity, payType, -1);
        	return true;
        }
        
        int code = convertMdoCode(resultCode2);
        AppLog.error(TAG, "RDO支付结束 - resultCode: " + resultCode2);
		handlerPayFinish(activity, payType, code);
        
		return true;
	}
	
	/**
	 * Maps into the same finish codes the other channels use: 200 becomes 1000 and every other
	 * value 1001, so 500 gives 1001.
	 */
	private int convertMdoCode(int resultCode) {
		int code;
		switch (resultCode) {
		case 200:
			code = 1000;
			break;
		default:
			code = 1001;
			break;
		}
		return code;
	}
	
	private void recordApiTime(Context context, boolean bSuc, long useTime) {
		// 正式打包,plug版本不记录
		if (!AppSetting.IS_PLUG) {
		    StatsReporter.getInstance().report(context, useTime, bSuc, 11);
		}
	}
}
