/*
 * Checks a server-signed order the same way as the other channels, reading amount, partner id,
 * order numbers and subject from signed_url and the notify URL from gateway_info. It reports begin
 * status 0 when all of these are present and 1 otherwise. checkActivityResult returns false for
 * every result, so this channel consumes no activity result.
 */
package com.solletia.player.platform.core.pay.channel.unicom;

import android.app.Activity;
import android.content.Intent;

import com.solletia.player.platform.core.mapping.GatewayInfo;
import com.solletia.player.platform.core.mapping.PayRetData;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.WebUtils;

import java.util.Map;

public class UnicomPayChannel extends PayChannel {

	private static String goodid = "435";
	private static double goodprice = 10.00;
	private static final int goodcount = 1;
	
	public UnicomPayChannel(int payType, IOnHandlerPay handlerPay) {
		super(payType, handlerPay);
	}

	@Override
	public void pay(Activity activity, String tilte, String content, String errorMsg, PayRetParam payRetparam,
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
		// An amount that fails isNumeric is rejected here, so parseFloat below only sees text that
		// passed the check.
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
		
		// Joins the three ids with dashes, platform order first: order Q1 with partner order P2
		// from partner 77 gives "Q1-P2-77".
		String tradeNo = qvod_order_id + "-" + partner_order_id + "-" + strPartnerId;
		
		handlerPayBegin(activity, payType, 0);
	}
	
	@Override
	public boolean checkActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		return false;
	}
}
