/*
 * Callback contract through which a payment channel reports the start and the end of a payment,
 * passing the activity, pay type, a status code and the channel's event tag.
 */
package com.solletia.player.platform.core.pay.channel;

import android.app.Activity;

import java.util.Map;

public interface IOnHandlerPay {
	
	/**
	 * 处理支付完成的回调(支付类返回信息后回调此方法)
	 * @param retCode
	 * <br>如retCode=1000代表成功，非1000支付失败
	 */
	public void onHandlerPayFinish(Activity activity, int payType, int retCode, 
			Object eventTag, Map<String, String> retParam);
	
	
	/**
	 * 处理支付开始的回调(支付类返回信息时回调此方法)
	 * @param beginCode
	 * <br>如beginCode = 0代表成功
	 */
	public void onHandlerPayBegin(Activity activity, int payType, int beginCode, Object eventTag);
	
}
