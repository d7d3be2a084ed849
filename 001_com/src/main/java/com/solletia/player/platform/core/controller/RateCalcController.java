/*
 * Builds a payment-info map with rate and total in one of three modes chosen at construction: a
 * remote call through PayRemoteManager for callPid, local rate tables through
 * RateSettingCalcHelper, or a virtual-currency multiply using PaySwitchConfig's rate for the pay
 * type. The do/init methods post work through ThreadUtils and report to OnCalcInfoListener. In
 * RATE mode calcPayInfo returns null until initRateSetting(String) has created the helper.
 */
package com.solletia.player.platform.core.controller;

import android.content.Context;

import com.solletia.player.platform.core.PaySwitchConfig;
import com.solletia.player.platform.core.helper.RateSettingCalcHelper;
import com.solletia.player.platform.core.mapping.PayConfig;
import com.solletia.player.platform.core.pay.PayRemoteManager;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class RateCalcController {
	private static final String TAG = "RateCalcController";
	public static final int CALC_TYPE_CALLER = 0;
	public static final int CALC_TYPE_RATE = 1;
	public static final int CALC_TYPE_QVOD_CURRENTCY = 2;
	
	int payType;
	private int callPid;
	private int calcType;
	RateSettingCalcHelper mRateCalcController;
	OnCalcInfoListener listener;
	private PayConfig payConfig;
	/**
	 * Delegates with -1 for payType and callPid, so the config lookup still runs with -1 before
	 * CALLER mode is rejected by the throw.
	 */
	public RateCalcController(Context context, int calcType) {
		this(context, calcType, -1, -1);
		if(calcType == CALC_TYPE_CALLER){
			throw new RuntimeException("初始化汇率计算类型的计算模式需要callPid和payType");
		}
	}
	public RateCalcController(Context context, int calcType, int payType, int callPid) {
		ThreadUtils.init(context);
		this.calcType = calcType;
		this.payType = payType;
		this.callPid = callPid;
		// Looked up once here and may be null; only calcQvodMoneyPay reads it.
		payConfig = PaySwitchConfig.getInstance().getPaySwitch(callPid);
	}
	
	public static interface OnCalcInfoListener{
		void onCalcInfo(Map<String ,String> info);
		/**
		 * 汇率设置计算初始化完成
		 */
		void onInitCalcSettingFinish();
	}
	
	public void setOnCalcInfoListener(OnCalcInfoListener listener){
		this.listener = listener;
	}
	
	/**
	 * Returns null for an unknown calcType, a missing helper in RATE mode, or an exception from
	 * the remote call.
	 */
	public Map<String ,String> calcPayInfo(float amount){
		Map<String ,String> map = null;
		if(calcType == CALC_TYPE_QVOD_CURRENTCY){//虚拟币
			Log.v(TAG, "calcPayInfo[QVOD_CURRENTCY] amout:" + amount);
			map = calcQvodMoneyPay(amount);
		}else if(calcType == CALC_TYPE_RATE){//汇率
			if(mRateCalcController == null){
				Log.e(TAG, "calcPayInfo[RATE] controller is null");
			}else{
				Log.v(TAG, "calcPayInfo[RATE] amout:" + amount);
				map = mRateCalcController.calcAmout(amount);
			}
		}else if(calcType == CALC_TYPE_CALLER){
			Log.v(TAG, "calcPayInfo[CALLER]");
			try {
				map = PayRemoteManager.getInstance().calcPayInfo(callPid, payType, amount);
			} catch (Exception e) {
				Log.e(TAG, "calcPayInfo[CALLER] Exception");
			}
		}
		return map;
	}
	
	public void doCalcPayInfo(final float amount){
		ThreadUtils.post(new Runnable(){
			@Override
			public void run(){
				// The listener also receives null when the calculation fails.
				final Map<String ,String> map = RateCalcController.this.calcPayInfo(amount);
				if(listener != null){
					listener.onCalcInfo(map);
				}
			}
		});
	}
	
	/**
	 * Posts only the finish notification; nothing is parsed.
	 */
	public void initRateSetting(){
		Log.v(TAG, "initRateSetting 2");
		ThreadUtils.post(new Runnable(){
			@Override
			public void run(){
				if(listener != null){
					listener.onInitCalcSettingFinish();
				}
			}
		});
	}
	
	public void initRateSetting(final String rateSetting) {
		Log.v(TAG, "initRateSetting 1");
		// The helper exists as soon as this returns, so a calcPayInfo before the posted parse runs
		// reaches an unparsed helper.
		if(mRateCalcController == null){
			mRateCalcController = new RateSettingCalcHelper();
		}
		
		ThreadUtils.post(new Runnable(){
			@Override
			public void run(){
				// Once the helper reports itself inited, later setting strings are ignored.
				if(!mRateCalcController.isInited()){
					mRateCalcController.parseCurrencyRate(rateSetting, payType);
				}
				if(listener != null){
					listener.onInitCalcSettingFinish();
				}
			}
		});
	}
	/**
	 * The rate stays 1 except for pay types 8 and 10 with a configured entry; e.g. amount 10 with
	 * config rate 0.5 gives "5.0", while other types give "10.0" and payRate "1.0". No giftInfo
	 * key is written.
	 */
	private Map<String ,String> calcQvodMoneyPay(float amount){
		double rate = 1;
		if (payType == 8) {
			if(payConfig!=null&&payConfig.mdo!=null){
				rate *= payConfig.mdo.rate;
			}
		}else if(payType == 10){
			if(payConfig!=null&&payConfig.rdo!=null){
				rate *= payConfig.rdo.rate;
			}
		}
		String totalAmount = "" + (amount * rate);
		Map<String ,String> map = new HashMap<String ,String>();
		map.put("payRate", "" + rate);
		map.put("totalAmount", totalAmount);
		return map;
	}
}
