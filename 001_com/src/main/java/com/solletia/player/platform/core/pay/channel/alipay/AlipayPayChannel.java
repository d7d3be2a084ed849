/*
 * Pays through the installed Alipay client. The interface pay reads the signed URL from
 * PayRetParam and reports begin code 1 when it is missing. Otherwise it installs the bundled
 * Alipay package when the client is absent, or below version code 29 on KitKat and later, and in
 * all other cases calls the string pay. The string pay lazily creates one payer and one begin
 * listener, hands the parameters over, and maps the resultStatus in the returned text to the
 * shared finish codes. Install flows report begin code 4 and resume later through
 * AlipayCheckedInstallFinish.
 */
package com.solletia.player.platform.core.pay.channel.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.platform.core.install.InstallManager;
import com.solletia.player.platform.core.install.QvodShowInstallDialog;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.PackageUtils;

import java.util.Map;

/**
 * 支付宝客户端（直接)
 */
public class AlipayPayChannel extends PayChannel {


	/**
	 * Minimum Alipay version code accepted on KitKat and later; below it the install dialog is
	 * shown with type 2.
	 */
	private static final int ALIPAY_MUST_UPDATE_VERSION_CODE = 29;
	
	/**
	 * Created on first pay and reused; the listener keeps the activity from the first call even if
	 * later calls pass another one.
	 */
	private MobileSecurePayer mMobileSecurePayer;
	private AlipayPayBeginListener mAlipayInitListener;

	
	public AlipayPayChannel(int payType, IOnHandlerPay handler) {
		super(payType, handler);
	}

	
	/**
	 * Adds nothing to the base handling of request code 302.
	 */
	@Override
	public boolean checkActivityResult(Activity newActivity, int requestCode,
			int resultCode, Intent data) {
		return super.checkActivityResult(newActivity, requestCode, resultCode, data);
	}

	/**
	 * 封装支付信息
	 */
	public void pay(final Activity activity, String payParam) {
		try {
			//进行支付宝支付数据处理
			AppLog.e(TAG, "开始支付");
			if (this.mMobileSecurePayer == null) {
				this.mMobileSecurePayer = new MobileSecurePayer();
			}
			if (this.mAlipayInitListener == null) {
				this.mAlipayInitListener = new AlipayPayBeginListener(activity);
			}
			// A returned alipayNotBind starts an install with dialog type 0; any other value is
			// parsed for its resultStatus.
			String ret = this.mMobileSecurePayer.pay(activity, payParam, mAlipayInitListener);
			//返回alipayNotBind时安装支付宝
			if ("alipayNotBind".equals(ret)) {
				installAlipay(activity, 0, payParam);
			} else {
				//获取返回的resultStatus
				int alipayCode = getAlipayResultCode(ret);
				AppLog.e(TAG, "alipayCode:" + alipayCode + " - result:" + ret);
				//4000与-1时不回调，其他情况返回转换后的错误码
				if (alipayCode != 4000 && alipayCode != -1) {
					// For example, 9000 maps to 1000 (success) and 6001 maps to 1010.
					int retCode = this.convertAlipayCode(alipayCode);
					this.handlerPayFinish(activity, super.payType, retCode);
				}
			}
			
		} catch (Exception e) {
			// Any exception from the payer shows a toast on the UI thread, because this pay can
			// run on a worker thread, and then reports finish code -1.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity,
							activity.getString(R.string.pay_cant_call_zfb_service),
							Toast.LENGTH_SHORT).show();
				}
			});
			this.handlerPayFinish(activity, super.payType, -1);
		}
	}

	/**
	 * 提取支付宝返回信息
	 * @param alipayResult
	 * @return resultStatus的值，无法提取时为-1
	 */
	private int getAlipayResultCode(String alipayResult) {
		int alipayResultCode = -1;
		if (alipayResult != null) {
			try {
				// For "resultStatus={9000};memo={}" the start index lands just past the brace, and
				// the text up to the next } is "9000", parsed to 9000. If the marker is absent,
				// indexOf gives -1 and the cut starts at offset 13. With no closing brace,
				// substring throws. Non-numeric text fails to parse. In these failing cases -1 is
				// returned.
				int index = alipayResult.indexOf("resultStatus={");
				int startIndex = index + "resultStatus={".length();
				
				String resultStatus = 
					alipayResult.substring(startIndex, alipayResult.indexOf("}", startIndex));
				if (resultStatus != null) {
					alipayResultCode = Integer.parseInt(resultStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alipayResultCode;
	}

	@Override
	public void pay(Activity activity, String productId, String productName,
			String amount, PayRetParam payParam, Map<String, String> checkNameDialog) {
		// A missing param or signed URL reports begin code 1 and stops; no finish callback
		// follows.
		if (payParam == null) {
			this.handlerPayBegin(activity, super.payType, 1);
			return;
		}
		final String payParamStr = payParam.data.signed_url;
		if (payParamStr == null) {
			this.handlerPayBegin(activity, super.payType, 1);
			return;
		}
		if (!PackageUtils.isInstalled(activity, "com.alipay.android.app")) {	//没有安装alipay的APK
			installAlipay(activity, 0, payParamStr);
		} else if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT
				&& PackageUtils.getVersionCode(activity, "com.alipay.android.app")
							< ALIPAY_MUST_UPDATE_VERSION_CODE) {
			// An outdated client on KitKat or later goes through the same install path, only with
			// dialog type 2.
			installAlipay(activity, 2, payParamStr);
		} else {
			this.pay(activity, payParamStr);
		}
	}
	
	/**
	 * 安装支付宝APK
	 */
	private void installAlipay(Activity activity, int showType, String payParam) {
		// Begin code 4 marks an install in progress; payParam travels with the install under the
		// malipay type so AlipayCheckedInstallFinish can resume the payment.
		this.handlerPayBegin(activity, super.payType, 4);
		InstallManager.getInstance().setShowInstallDialog(new QvodShowInstallDialog(showType));
		InstallManager.getInstance().installApk(activity, "msp_branch_5.0.9_kuaibo.apk", 
				"malipay", payParam);
		
	}



	/**
	 * 支付宝的支付状态码转换
	 * @param retCode
	 * @return
	 */
	private  int convertAlipayCode(int retCode) {
		int ret;
		switch (retCode) {
			case 4001:
				ret = 1003;
				break;
				
			case 4003:
				ret = 1004;
				break;
					
			case 4004:
				ret = 1005;
				break;
			
			case 4005:
				ret = 1006;
				break;
		
			case 4006:
				ret = 1007;
				break;
		
			case 4010:
				ret = 1008;
				break;
			
			case 6000:
				ret = 1009;
				break;
			
			case 6001:
				ret = 1010;
				break;
			
			case 6002:
				ret = 1011;
				break;
				
			case 9000:
				ret = 1000;
				break;
				
			// Any unlisted status, such as 8000, yields 1001.
			default:
				ret = 1001;
				break;
		}
		return ret;
		
	}

	
	/**
	 * 支付宝支付时的开始监听器
	 */
	class AlipayPayBeginListener implements MobileSecurePayer.OnAlipayPayBeginListener {
		Activity activity;
		AlipayPayBeginListener(Activity android) {
			this.activity = android;
		}
		
		public void onAlipayBegin() {
			// Reports begin code 0 with pay type fixed at 1 rather than this channel's payType.
			AlipayPayChannel.this.handlerPayBegin(activity, 1, 0);
		}
		
	}
}
