/*
 * Runs one payment at a time. pay fetches order information from the configured IRechargeOrder on
 * a background thread. doSubmitOrder then adds the order through PayApi, verifies the returned
 * signature and hands off to the PayChannel chosen by payType. Progress and outcome reach
 * OnPayListener as numeric status codes, and codes accepted by QvodResultCodeHelper open
 * PayResultActivity. setRechargeOrder must be called before pay, and mIsPaying blocks a second pay
 * until the worker thread clears it on one of its return paths.
 */
package com.solletia.player.platform.core.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.platform.activity.PayResultActivity;
import com.solletia.player.platform.core.api.PayApi;
import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.core.pay.channel.PayChannelFactory;
import com.solletia.player.platform.core.pay.order.IRechargeOrder;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.Base64Decoder;
import com.solletia.player.utils.RsaSignUtils;
import com.solletia.player.utils.StackTraces;
import com.solletia.player.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PaymentManager {
	/**
	 * Values for setBusinessType, passed on to each PayChannel created afterwards.
	 */
	public static final int BUSINESS_TYPE_VIP = 1;
	public static final int BUSINESS_TYPE_NORMAL = 0;
	public static final String TAG = "PaymentManager";
	
	/**
	 * onAddedOrder is called from the background thread started by pay, so a listener cannot
	 * assume it is on the main thread.
	 */
	OnPayListener mPayListener;
	private PayChannel mCurrentPaychannel;
	private IRechargeOrder mRechargeOrder;
	/**
	 * When false, redirectPayResultActivity never opens the result screen.
	 */
	private boolean mHasRedirectResult = true;
	private PayApi mController;
	private int mBusinessType = BUSINESS_TYPE_NORMAL;
	/**
	 * Default app-info values from initAppInfo, given to each chosen channel and copied into each
	 * result intent.
	 */
	private Map<String, String> mDefaultPayParamMap = new HashMap<String, String>();
	boolean mIsPaying;

	/**
	 * Runs on pay's worker thread once an OrderInfo exists. It returns true only when a channel's
	 * pay call has been started; a null orderInfo returns false with no callback.
	 */
	final boolean doSubmitOrder(Activity activity, String sessionId,
			final OrderInfo orderInfo,
			int payType, final String payAmount,
			Map<String, String> more) {
		if (orderInfo == null) {
			return false;
		}
		// Only payType 2 and 3 produce a paymentSupport value; every other type sends null.
		String paymentType = PayApi.getPaymentType(payType);
		String paymentSupport = getPaymentSupport(payType);
		final String accessToken = orderInfo.getAccessToken();
		int partnerId = orderInfo.getPartnerId();
		String subject = orderInfo.getSubject();
		String orderNum = orderInfo.getOrderNum();
		String notifyUrl = orderInfo.getNotifyUrl();
		String sign = orderInfo.getSign();
		long m1 = System.currentTimeMillis();
		AppLog.e(TAG, "【Step2】添加快播支付订单 - 开始");
		// The PayApi is created on first use and reused for later payments.
		if (mController == null) {
			mController = new PayApi();
		}
		PayRetParam retData = new PayRetParam();
		// doAddOrder fills retData; status 0 means the order was added, and any other value goes
		// to the else branch below.
		int status = mController.doAddOrder(activity, sessionId, accessToken, partnerId, paymentType, 
				subject, orderNum, payAmount, notifyUrl, null, paymentSupport, sign, retData);
		long m2 = System.currentTimeMillis();
		AppLog.e(TAG, "【Step2】添加快播支付订单 - 结束:" + (m2 - m1) + " - 状态:" + status);
		// Timing is recorded, as type 1, only when not running as a plugin.
		if (!AppSetting.IS_PLUG) {
			StatsReporter.getInstance().recordApiTime(activity, m2 - m1, status == 0, 1);
		}
		// If the activity finished during the request, status 5 is reported and no screen is
		// opened.
		if (activity.isFinishing()) {
			if (mPayListener != null) {
				mPayListener.onAddedOrder(payType, 5);
			}
			return false;
		}
		// The flow goes to a payment channel only when signed_url and pay_sign are both present
		// and isPayVerify accepts them. Any other outcome reports 1300 and passes 1300 to the
		// result screen.
		if (status == 0) {
			boolean redirect = false;
			// 签名验证
			if (retData.data != null 
					&& retData.data.signed_url != null 
					&& retData.data.pay_sign != null
					) {
				redirect = isPayVerify(retData.data.signed_url, retData.data.pay_sign, retData.data.info_encode);
			} 
			if (!redirect) {
				if (mPayListener != null) {
					mPayListener.onAddedOrder(payType, 1300);
				}
				redirectPayResultActivity(payType, activity, 1300, payAmount);
				return false;
			} else {
				
				// The handler passes begin statuses to onAddedOrder and finish codes to
				// onPayFinish, where code 1000 counts as success. Every finish code also goes to
				// redirectPayResultActivity, which decides itself whether to open a screen.
				PayChannel payChannel = PayChannelFactory.getPayChannel(payType, new IOnHandlerPay() {

					public void onHandlerPayBegin(Activity activity, int payType, int handlerStatus, Object retData) {
						AppLog.e(TAG, "onHandlerPayBegin payType: " + payType + " - handlerStatus:" + handlerStatus);
						if (mPayListener != null) {
							mPayListener.onAddedOrder(payType, handlerStatus);
						}
					}
					
					public void onHandlerPayFinish(Activity activity, int payType, int code, Object retData, Map<String, String> more) {
						AppLog.e(TAG, "onHandlerPayFinish payType: " + payType + " - payCode:" + code);
						if (mPayListener != null) {
							mPayListener.onPayFinish(payType, code == 1000, code);
						}
						redirectPayResultActivity(payType, activity, code, payAmount, more);
					}
				});
				// No channel exists for this payType, so status 5 is reported.
				if (payChannel == null) {
					if (mPayListener != null) {
						mPayListener.onAddedOrder(payType, 5);
					}
					return false;
				}
				payChannel.setBusinessType(mBusinessType);
				payChannel.setIntentParamMap(mDefaultPayParamMap);
				// Kept so that checkActivityResult can forward activity results to the channel
				// that is paying.
				mCurrentPaychannel = payChannel;
				payChannel.pay(activity, sessionId, accessToken, payAmount, retData, more);
			
			}
		} else {
			// A non-zero add-order status is passed unchanged to both the listener and the result
			// screen.
			if (mPayListener != null) {
				mPayListener.onAddedOrder(payType, status);
			}
			redirectPayResultActivity(payType, activity, status, payAmount);
			return false;
		}
		return true;
	}
	
	/**
	 * Example: payType 2 gives "CREDITCARD", 3 gives "DEBITCARD", and any other value gives null.
	 */
	private String getPaymentSupport(int payType) {
		String paymentSupport = null;
		if (payType == 2) {
			paymentSupport = "CREDITCARD";
		} else if (payType == 3) {
			paymentSupport = "DEBITCARD";
		}
		return paymentSupport;
	}
	
	/**
	 * Returns true only when signedUrl decodes from Base64 and RsaSignUtils.verify accepts paySign
	 * for the decoded text against the embedded key string; any exception yields false. charsetStr
	 * comes from info_encode and falls back to utf-8 when it is null or not a known charset.
	 */
	private boolean isPayVerify(String signedUrl, String paySign, String charsetStr) {
		boolean verify = false;
		String retval = null;
		
		if (charsetStr == null) {
			charsetStr = "utf-8";
		}
		
		Charset charset = null;
		try {
			charset = Charset.forName(charsetStr);
		} catch (Exception e1) {
		}
		
		try {
			
			if (charset == null) {
				charsetStr = "utf-8";
			}
			// The bytes are taken in the platform default charset and read back as charsetStr,
			// which by this point always names a charset that forName accepted, or utf-8.
			signedUrl = new String(signedUrl.getBytes(), charsetStr);
			
		} catch (UnsupportedEncodingException e) {
		}
		
		try {
			// If decoding fails, retval stays null, verification is skipped and false is returned.
			retval = Base64Decoder.decodeToString(signedUrl.getBytes(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (retval != null) {
			try {
				verify = RsaSignUtils.verify(retval, paySign, "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDZWntmg8bu+i9WftDVPUKjmFEqisgslu0FsbaUwOv/ED7d+79T8kZZwHKlKOTG3XC24vU8ljH1d3fixuWTZtmxJMRk7eE3dHrCEkBGOPHXyM+LaRGAJRHA62TknlxAhgXvRo2X60zszdyaW1IJSwjTiDvQfGvpRnYz9tBvKKm77QIBAw==");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return verify;
	}
	
	/**
	 * 支付完成结果关闭支付activity
	 * @param activity
	 * @param data
	 */
	public static void payFinish(Activity activity, Intent data) {
		// PayResultState defaults to -999 when the incoming intent lacks it. The value is returned
		// with RESULT_OK before the activity finishes.
		int payResultState = data.getIntExtra("PayResultState", -999);
		Intent intent = new Intent();
		intent.putExtra("PayResultState", payResultState);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
	/**
	 * Maps the order type to a stats type: 2 gives 8 and 1 gives 9. Any other type, or plugin
	 * mode, records nothing.
	 */
	final void recordApiTime(Context activity, int addOrderType, long elapseMills, boolean succ) {
		if (!AppSetting.IS_PLUG) {
			int type;
			if (addOrderType == 2) {
				type = 8;
			} else if (addOrderType == 1) {
				type = 9;
			} else {
				return;
			}
			StatsReporter.getInstance().recordApiTime(activity, elapseMills, succ, type);
		}
	}

	/**
	 * Each entry becomes a String extra, and a key already present is overwritten.
	 */
	private void setMapToIntent(Intent intent, Map<String, String> map) {
		Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			intent.putExtra(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Delegates to the channel last set by doSubmitOrder, which is never cleared afterwards;
	 * returns false if no channel has been set.
	 */
	public boolean checkActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		AppLog.e(TAG, "onActivityResult - requestCode: " + requestCode + " - resultCode:" + resultCode);
		if (mCurrentPaychannel != null) {
			return mCurrentPaychannel.checkActivityResult(activity, requestCode, resultCode, data);
		}
		return false;
	}
	
	public PayChannel getCurrentPayChannel() {
		return mCurrentPaychannel;
	}
	
	public IRechargeOrder getRechargeOrder() {
		return mRechargeOrder;
	}
	
	/**
	 * 设置支付默认参数(应用信息), 为null的参数不设置
	 * @param appName
	 * @param serviceInfo
	 * @param serviceName
	 * @param serviceInfoAll
	 * @param moreErrorInfo
	 */
	public void initAppInfo(String appName, String serviceInfo, String serviceName, String serviceInfoAll, String moreErrorInfo) {
		if (mDefaultPayParamMap == null) {
			mDefaultPayParamMap = new HashMap<String, String>();
		} 
		// Each non-null argument replaces any earlier value under its key; a null argument leaves
		// the earlier value in place.
		if (appName != null) {
			mDefaultPayParamMap.put("appName", appName);
		}
		if (serviceInfo != null) {
			mDefaultPayParamMap.put("serviceInfo", serviceInfo);
		}
		if (serviceName != null) {
			mDefaultPayParamMap.put("serviceName", serviceName);
		}
		if (serviceInfoAll != null) {
			mDefaultPayParamMap.put("serviceInfoAll", serviceInfoAll);
		}
		if (moreErrorInfo != null) {
			mDefaultPayParamMap.put("moreErrorInfo", moreErrorInfo);
		}
	}
	
	/**
	 * Returns false without starting work when no IRechargeOrder is set or a payment is already
	 * running. Otherwise it calls onPayBegin on the caller's thread and returns true at once, and
	 * results arrive later through the listener.
	 */
	public boolean pay(final Activity activity, final String sessionId, final String accessToken, final int payType, final double payAmount, Map<String, String> more) {
		final IRechargeOrder rechargeOrder = mRechargeOrder;
		if (rechargeOrder == null) {
			AppLog.d(TAG, "未设置订单发订单处理策略类");
			return false;
		}
		if (mIsPaying) {
			return false;
		}
		AppLog.e(TAG, "【Pay Start】submitOrder 开始支付");
		mIsPaying = true;
		if (mPayListener != null) {
			mPayListener.onPayBegin();
		}
		new Thread() {
			public void run() {
				String amountStr = StringUtils.formatDouble(payAmount);
				OrderInfo orderInfo = null;
				int status = 0;
				long m1 = System.currentTimeMillis();
				AppLog.e(TAG, "【Step1】获取第三方支付订单信息");
				String errorInfo = null;
				try {
					// addRechargeOrder runs here, off the caller's thread, because it can fail
					// with remote and IO errors.
					orderInfo = rechargeOrder.addRechargeOrder(activity, payType, amountStr, sessionId, accessToken);
				} catch (RemoteException e) {
					e.printStackTrace();
					errorInfo = StackTraces.stackTraceToString(e);
					mIsPaying = false;
					if (mPayListener != null) {
						mPayListener.onAddedOrder(payType, 2);
					}
					return;
				} catch (QvodErrorCodeException e) {
					if (e != null) {
						// The exception's own code becomes the reported status.
						status = e.getErrorCode();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// IO failures report status 1011.
					status = 1011;
				} catch (Exception e) {
					e.printStackTrace();
					errorInfo = StackTraces.stackTraceToString(e);
				}
				long m2 = System.currentTimeMillis();
				boolean succ = (orderInfo != null);
				int addOrderType = rechargeOrder.getAddOrderType();
				recordApiTime(activity, addOrderType, m2 - m1, succ);
				AppLog.e(TAG, "【Step1】第三方订单请求结束: " + (m2 - m1));
				if (orderInfo == null) {
					AppLog.d(TAG, "【Step1】" + errorInfo);
					// When no code was set, the status depends on the order type: 2 gives 3, 1
					// gives 6, and anything else gives 5. Example: a generic exception with
					// addOrderType 1 reports status 6.
					if (status == 0) {
						if (addOrderType == 2) {
							status = 3;
						} else if (addOrderType == 1) {
							status = 6;
						} else {
							status = 5;
						}
					}
					if (mPayListener != null) {
						mPayListener.onAddedOrder(payType, status);
					}
					mIsPaying = false;
				} else {
					String amount = amountStr;
					// A requested amount of zero or less is replaced by the order's amount,
					// formatted by formatDouble; if that amount is also zero or less, status 7 is
					// reported.
					if (payAmount <= 0) {
						double addOrderAmount = orderInfo.getAmount();
						if (addOrderAmount <= 0) {
							if (mPayListener != null) {
								mPayListener.onAddedOrder(payType, 7);
							}
							mIsPaying = false;
							return;
						} else {
							amount = StringUtils.formatDouble(addOrderAmount);
						}
					}
					// doSubmitOrder's result is ignored, and mIsPaying is cleared as soon as the
					// call returns.
					doSubmitOrder(activity, sessionId, orderInfo, payType, amount, more);
					mIsPaying = false;
					AppLog.e(TAG, "【Pay End】 订单支付结束");
				}
			}
		}.start();
		return true;
	}

	public void redirectPayResultActivity(int payType, Activity activity, int code, String payAmount) {
		redirectPayResultActivity(payType, activity, code, payAmount, null);
	}
	
	/**
	 * Opens PayResultActivity with request code 302 only when isPayRedirectError accepts the code,
	 * redirection is enabled and the activity is not finishing.
	 */
	public void redirectPayResultActivity(int payType, Activity activity, int code, String payAmount, Map<String, String> more) {
		if (!QvodResultCodeHelper.isPayRedirectError(code)) {
			return;
		}
		if (!mHasRedirectResult) {
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent sourceIntent = activity.getIntent();
		Intent intent = new Intent();
		intent.setClass(activity, PayResultActivity.class);
		// Extras go in this order: defaults, then more, then the result fields, then the source
		// intent's extras. Each later put overwrites an earlier one of the same name, so a caller
		// extra named payAmount replaces the computed value.
		if (mDefaultPayParamMap != null) {
			setMapToIntent(intent, mDefaultPayParamMap);
		}
		if (more != null) {
			setMapToIntent(intent, more);
		}
		intent.putExtra("PayResultCode", code);
		intent.putExtra("payType", payType);
		// payAmount must parse as a float, otherwise Float.parseFloat throws
		// NumberFormatException.
		intent.putExtra("payAmount", Float.parseFloat(payAmount));
		if (sourceIntent.getExtras() != null) {
			intent.putExtras(sourceIntent.getExtras());
		}
		activity.startActivityForResult(intent, 302);
	}

	public void setBusinessType(int businessType) {
		mBusinessType = businessType;
	}
	
	public void setNeedRedirectResult(boolean needRedirectResult) {
		mHasRedirectResult = needRedirectResult;
	}
	
	public void setPayListener(OnPayListener payListener) {
		mPayListener = payListener;
	}
	
	public void setRechargeOrder(IRechargeOrder rechargeOrder) {
		mRechargeOrder = rechargeOrder;
	}
}
