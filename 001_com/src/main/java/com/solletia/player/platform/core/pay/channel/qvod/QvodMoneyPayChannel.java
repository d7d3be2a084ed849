/*
 * Pays from a quick-money balance in a single call. pay checks the form and the response, reports
 * begin code 0, then calls KuaiwanApi.pay with the password from payForm and the sign and signed
 * URL from the response. It times the call for stats and maps the result to a pay code for
 * handlerPayFinish. The overridden handlerPayFinish adds one case: for 1302 it posts a
 * BalanceLackRunnable to the main looper through a lazily created mHandler. That dialog's recharge
 * button then opens PayChooseActivity in recharge mode through redirectQvodRecharge, using
 * REQUEST_CODE_QVOD_RECHARGE.
 */
package com.solletia.player.platform.core.pay.channel.qvod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.platform.activity.PayChooseActivity;
import com.solletia.player.platform.core.api.KuaiwanApi;
import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.mapping.QvodPayResult;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.StackTraces;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.Map;

/**
 * 快币支付渠道
 */
public class QvodMoneyPayChannel extends PayChannel{

	public QvodMoneyPayChannel(int maxSupportVersion,IOnHandlerPay iOnHandlerPay) {
		super(maxSupportVersion, iOnHandlerPay);
	}
	
	/**
	 * 计入api时间
	 * @param context
	 * @param succ 是否成功
	 * @param apiMillis 耗时，单位毫秒
	 */
	private void recordApiTime(Context context,boolean succ,long apiMillis){
		//插件模式不发送该统计
		if (!AppSetting.IS_PLUG) {
			// The last argument, 3, is passed unchanged to reportApiTime.
			StatsReporter.getInstance().reportApiTime(context, apiMillis, succ, 3);
		}
	}

	@Override
	public void pay(Activity activity, String orderId, String userId,String accessToken, 
			PayRetParam resData,Map<String,String> payForm) {
		// Starts as 0 so the begin report below signals success; it is always replaced before
		// handlerPayFinish.
		int payCode = 0;//默认成功
		
		// Any null input reports begin code 1 and returns without a finish callback.
		if(payForm == null || resData == null || resData.data == null){
			AppLog.d("IPayChannel", "【Step4】快币支付参数为空，无法支付");
			handlerPayBegin(activity, payType, 1);
			return;
		}
		
		//开始充值
		handlerPayBegin(activity, payType, payCode);

		long apiStart = System.currentTimeMillis();
		AppLog.d("IPayChannel", "【Step4】快币扣费处理 - 开始");
		String qvodPassword = payForm.get(PARAM_KEY_QVOD_PASSWORD);
		String paySign = resData.data.pay_sign;
		String singedUrl = resData.data.signed_url;
		
		KuaiwanApi kuaiwanApi = new KuaiwanApi();
		QvodPayResult qvodPayResult = null;
		// Any exception is treated like a null result: stats record a failure and the pay code
		// becomes 1001.
		try {
			qvodPayResult = kuaiwanApi.pay(orderId,userId,
					qvodPassword, paySign, singedUrl);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.d("IPayChannel", "【Step4】" + StackTraces.stackTraceToString(e));
			qvodPayResult = null;
		}
		long apiMillis = System.currentTimeMillis() - apiStart;
		boolean succ = qvodPayResult!=null;
		AppLog.e("IPayChannel", "【Step4】快币扣费处理 - 结束: " + apiMillis);
		recordApiTime(activity, succ, apiMillis);
		
		// Example: an ok result gives 1000, a rejected one gives the code QvodResultCodeHelper
		// derives from its reason, and no result gives 1001.
		if(qvodPayResult != null){
			if(qvodPayResult.isOk()){
				payCode = 1000;
			}else{
				payCode = QvodResultCodeHelper.getErrorCode(qvodPayResult.getReason());
				AppLog.e("IPayChannel", "【Step4】快币扣费处理失败 " + qvodPayResult.getReason());
			}
		}else{
			payCode = 1001;
		}
		
		handlerPayFinish(activity,payType,payCode);
	}
	
	@Override
	public boolean checkActivityResult(Activity activity,final int requestCode, int resultCode,Intent data) {
		if(super.checkActivityResult(activity,requestCode, resultCode, data)){return true;}
		return false;
	}
	
	@Override
	public void handlerPayFinish(Activity activity, int payType, int payCode) {
		// The dialog is posted rather than shown directly so it opens on the main thread from any
		// calling thread; super still runs right away, so the finish with 1302 is reported before
		// the dialog appears.
		if(payCode == 1302){//快币余额不足
			if(mHandler == null){
				// Created on first need from the activity's main looper and reused on later calls.
				mHandler = new Handler(activity.getMainLooper());
			}
			mHandler.post(new BalanceLackRunnable(QvodMoneyPayChannel.this,activity));
		}
		super.handlerPayFinish(activity, payType, payCode);
	}
	
	/**
	 * 重定向到快币充值
	 */
	final void redirectQvodRecharge(Activity activity){
		AppLog.e("IPayChannel", "跳转快币充值");
		Bundle args = new Bundle();
		args.putString("appName",
				activity.getString(R.string.qvod_name));
		args.putString("currencyName",
				activity.getString(R.string.pay_qvod_money));
		args.putInt("payMode", 1);// 快币充值
		args.putBoolean("needCallFinish", false);//本事务不需要finish掉

		Intent intent = new Intent();
		intent.setClass(activity, PayChooseActivity.class);
		// Pass-through extras go in first, so the args added next replace keys such as payMode if
		// they are already present.
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);// 透传参数
		}
		intent.putExtras(args);// 追加信息
		//注意：这里将会以startActivityForResult打开PayChooseActivity，并且REQUEST_CODE_QVOD_RECHARGE
		activity.startActivityForResult(intent, REQUEST_CODE_QVOD_RECHARGE);
	}
	
	/**
	 * 显示快币余额不足提示框
	 */
	final void showQvodBalanceLackDialog(Activity activity){
		// The recharge button is given id 1 and cancel 0; BalanceLackDialogListener acts only on
		// 1.
		DialogHelper.showDialog(activity,
				activity.getString(R.string.pay_err_balance_lack),
				activity.getString(R.string.qvod_tip_balance_less_need_recharge),
				activity.getString(R.string.qvod_pay_recharge),
				1,
				activity.getString(R.string.cancel),
				0, null, false);
		// The listener is attached through DialogHelper after showDialog returns.
		DialogHelper.setOnClickListener(new BalanceLackDialogListener(QvodMoneyPayChannel.this,activity));
	}
	
	private Handler mHandler;
	
	
	/**
	 *  快币充值 Activity 请求码
	 */
	public static final int REQUEST_CODE_QVOD_RECHARGE = 1000;
	/**
	 * Key under which pay reads the quick-money password from payForm.
	 */
	public static final String PARAM_KEY_QVOD_PASSWORD = "qvodPassword";

	

}
