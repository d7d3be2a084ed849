/*
 * Base for each payment channel. A subclass implements pay and reports progress through
 * handlerPayBegin and handlerPayFinish, which forward to the IOnHandlerPay given at construction
 * along with the current eventTag. Callers set the event tag, business type and extra intent
 * parameters before paying. initIntent copies those parameters into an Intent as string extras.
 * checkActivityResult claims activity results with request code 302 and hands successful ones to
 * PaymentManager.payFinish.
 */
package com.solletia.player.platform.core.pay.channel;

import android.app.Activity;
import android.content.Intent;

import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.PaymentManager;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class PayChannel {
	
	protected static final String TAG = "IPayChannel";

	//支付方式
	public int payType;
	//支付开始与完成的回调
	private IOnHandlerPay handlerPay;
	//另加参数
	private Map<String, String> intentParamMap;
	//业务类型
	private int businessType;
	//用来标识唯一回调的事件
	protected Object eventTag;

	
	public PayChannel(int payType, IOnHandlerPay handler){
		this.payType = payType;
		this.handlerPay = handler;
	}

	
	public int getBusinessType() {
		return businessType;
	}
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public Object getEventTag() {
		return eventTag;
	}
	public void setEventTag(Object eventTag) {
		this.eventTag = eventTag;
	}
	

	public Map<String, String> getIntentParamMap() {
		return intentParamMap;
	}
	public void setIntentParamMap(Map<String, String> intentParamMap) {
		this.intentParamMap = intentParamMap;
	}
	

	public void initIntent(Intent intent) {
		// A null map leaves the intent untouched; otherwise each entry becomes one string extra
		// under its own key.
		if (this.intentParamMap != null) {
			Set<Entry<String, String>> paramSet = this.intentParamMap.entrySet();
			String tempKey;
			for (Entry<String, String> param : paramSet) {
				tempKey = param.getKey();
				intent.putExtra(tempKey, this.intentParamMap.get(tempKey));
			}
		}
	}

	
	/**
	 * 是否由本类接管处理activity返回值
	 * @return 返回true代表需要本类处理，返回false代表不需要本类处理
	 */
	public boolean checkActivityResult(Activity newActivity, int requestCode,
			int resultCode, Intent data) {
		boolean ret = false;
		// Request code 302 is claimed even when the result is not RESULT_OK; then no finish is
		// reported here, but true is still returned.
		if (302 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentManager.payFinish(newActivity, data);
			}
			ret = true;
		}
		return ret;
	}


	/**
	 * 具体由各个子类处理支付方法
	 */
	public abstract void pay(Activity activity, String productId, String productName,
			String amount, PayRetParam payParam, Map<String, String> checkNameDialog);

	
	public void handlerPayBegin(Activity activity, int payType, int beginCode) {
		// With no handler the begin event is dropped without any report.
		if (this.handlerPay != null) {
			this.handlerPay.onHandlerPayBegin(activity, payType, beginCode, this.eventTag);
		}
	}
	
	protected void handlerPayFinish(Activity activity, int payType, int retCode,
			Map<String, String> retParam) {
		if (this.handlerPay != null) {
			this.handlerPay.onHandlerPayFinish(activity, payType, retCode, this.eventTag, retParam);
		}
	}
	
	/**
	 * Convenience overload that reports the finish with no result parameters.
	 */
	public void handlerPayFinish(Activity activity, int payType, int retCode) {
		this.handlerPayFinish(activity, payType, retCode, null);
	}

	
}
