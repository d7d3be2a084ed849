/*
 * Starts a phone-bill payment through the CMReadPay SDK and reports its outcome to the channel's
 * pay callbacks. pay checks the server response, reads amount, partner, order and subject from the
 * query parameters of its signed_url, takes the notify URL from gateway_info, and sends a
 * CMReadRequestVo with a PayResultListener attached. Any missing or non-numeric input ends with
 * begin code 1 and no SDK call. Begin code 0 is reported once the request has been sent. The
 * result comes back only through the listener, which times the call from startRequestTime, records
 * the time, converts the SDK code and calls handlerPayFinish.
 */
package com.solletia.player.platform.core.pay.channel.mdo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.platform.core.mapping.GatewayInfo;
import com.solletia.player.platform.core.mapping.PayRetData;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.WebUtils;

import java.util.Map;

import mobi.garrador.pay.cmcc.CMReadPay;
import mobi.garrador.pay.cmcc.PayResultInterface;
import mobi.garrador.pay.cmcc.vo.CMReadRequestVo;

/**
 * 移动话费支付渠道
 */
public class MdoPayChannel extends PayChannel{

	private static final String TAG = "MdoPay";
	
	public MdoPayChannel(int maxSupportVersion,IOnHandlerPay iOnHandlerPay) {
		super(maxSupportVersion, iOnHandlerPay);
	}
	
	@Override
	public void pay(Activity activity, String orderId, String userId,String accessToken, 
			PayRetParam responseParam,Map<String, String> payForm) {
		// A null response reports begin code 1 and stops; the later guards on data, params,
		// gateway_info and amount end the same way.
		if(responseParam == null){
			handlerPayBegin(activity, payType, 1);
			return;
		}
		/**
		 * mdo支付的全部参数结构
		 */
		PayRetData payRetData = responseParam.data;
		if(payRetData == null){
			handlerPayBegin(activity, payType, 1);
			return;
		}
		GatewayInfo gwInfo = payRetData.gateway_info;
		
		// The SDK fields come from the query string of signed_url, so a URL that yields no
		// parameter map stops the payment here.
		Map<String, String> params = WebUtils.getParamMap(payRetData.signed_url);
		if(params == null || gwInfo == null){
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		//mdo支付的具体参数结构
		String amountStr = params.get("amount");
		// Only values that pass StringUtils.isNumeric reach Float.parseFloat, so a missing amount
		// (null from the map) stops here instead of throwing.
		if(!StringUtils.isNumeric(amountStr)){
			handlerPayBegin(activity, payType, 1);
			return;
		}
		float amount = Float.parseFloat(amountStr);
		
		// Map.get returns null for absent keys, and these values go into the request unchecked.
		String partnerId = params.get("partnerId");
		String orderNum = params.get("orderNum");
		String qvodOrderId = params.get("qvodOrderID");
		String subject = params.get("subject");
		String notifyUrl = gwInfo.notify_url;
		
		PayResultListener payListener = new PayResultListener(MdoPayChannel.this,activity);
		// Set before the SDK object is built, so the time recorded later covers SDK setup, the
		// request and the user's handling of the payment.
		payListener.startRequestTime = System.currentTimeMillis();
		
		CMReadPay cmPay = new CMReadPay(activity,payListener);	//创建移动支付，传入影响支付事件
        CMReadRequestVo cmReadRequestVo = new CMReadRequestVo(); //创建支付请求数据
        cmReadRequestVo.setPartyOrderNo(orderNum); //商户订单号
        cmReadRequestVo.setOrderNo(qvodOrderId); //交易流水号
        cmReadRequestVo.setAppInfo("exampleapp"); //客户端附加
        cmReadRequestVo.setProductName(subject); //商品名称
        cmReadRequestVo.setFeeType(1);
        cmReadRequestVo.setApiType("ChinaMobile");	//设置为话费支付
        cmReadRequestVo.setFee(amount); //话费
        cmReadRequestVo.setReturnApi(notifyUrl); //商户支付结果通知地址
        cmReadRequestVo.setPartnerId(partnerId); //商户代码

        cmPay.SendRequest(cmReadRequestVo); //发起请求进行支付
        
        AppLog.e(TAG, "hanlderMdoPay - Mdo扣费中...");
        // Code 0 here means only that the request was sent; success or failure arrives later
        // through PayResultListener.onPayDidFinished.
        handlerPayBegin(activity,payType,0);
	}
	
	@Override
	public boolean checkActivityResult(Activity activity,final int requestCode, int resultCode,Intent data) {
		// Results for this channel never arrive through onActivityResult, so this reports every
		// result as unhandled and does not defer to the base class.
		return false;
	}
	
	/**
	 * 计入api时间
	 * @param context
	 * @param succ 是否成功
	 * @param apiMillis 耗时，单位毫秒
	 */
	final void recordApiTime(Context context,boolean succ,long apiMillis){
		//插件模式不发送该统计
		if (!AppSetting.IS_PLUG) {
			// The last argument, 11, is passed unchanged to reportApiTime; the quick-money channel
			// passes 3 in the same place.
			StatsReporter.getInstance().reportApiTime(context, apiMillis, succ, 11);
		}
	}
	
	/**
	 * 转换Mdo支付结果码为支付结果码
	 * @param monCode Mdo支付结果码
	 * @return 支付结果码
	 */
	final int convertMdoCode(int monCode){
		int code;
		// Example: SDK code 0 gives 1000, 16 gives 1335, 17 gives 1326, and any other value such
		// as 5 gives 1338.
		switch (monCode) {
		case 0:
			code = 1000;
			break;
			
		case 16:
			code = 1335;
			break;
			
		case 17:
			code = 1326;
			break;
			
		default:
			code = 1338;
			break;
		}
		return code;
	}
	
	/**
	 * Mdo支付结果监听器
	 */
	static class PayResultListener implements PayResultInterface {
		Activity activity;
		final MdoPayChannel channel;
		/**
		 * Written by pay before SendRequest and read once in onPayDidFinished.
		 */
		long startRequestTime;
		
		PayResultListener(MdoPayChannel channel,Activity activity) {
			this.channel = channel;
			this.activity = activity;
		}

		@Override
		public void onPayDidFinished(int resultCode) {
			// Only SDK code 0 counts as success in the stats, the same case that convertMdoCode
			// maps to 1000.
			boolean succ = (resultCode == 0);
			// Example: a request started at 10000 ms that finishes at 12500 ms is recorded as 2500
			// ms.
			long apiMillis = System.currentTimeMillis() - startRequestTime;
			channel.recordApiTime(activity, succ, apiMillis);
			
			int retCode = channel.convertMdoCode(resultCode);
			AppLog.e(MdoPayChannel.TAG, "MDO支付结束 - resultCode: " + resultCode);
			channel.handlerPayFinish(activity,channel.payType,retCode);
		}
	}

}
