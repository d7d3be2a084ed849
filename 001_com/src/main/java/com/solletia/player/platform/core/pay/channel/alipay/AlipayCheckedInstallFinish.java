/*
 * Resumes an Alipay client payment once the install flow finishes. For the "malipay" pay type it
 * checks that the Alipay package exists and, on KitKat or later, that its version code is at least
 * 29. It then runs the channel's pay with the saved payParam on a new thread. It returns false
 * only for other pay types, even when the payment is not started.
 */
package com.solletia.player.platform.core.pay.channel.alipay;

import android.app.Activity;
import android.os.Build;

import com.solletia.player.platform.core.install.InstallHelper;
import com.solletia.player.platform.core.install.InstallManager;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.PackageUtils;

import java.util.Map;

/**
 * 支付宝安装完成之后回调的类
 */
public class AlipayCheckedInstallFinish implements InstallManager.OnCheckedInstallFinish {

	private final String TAG = "AlipayCheckedInstallFinish";
	
	@Override
	public boolean onInstallFinish(final Activity activity, String filename,
			Map<String, String> param, PayChannel payChannel) {
		boolean mbInstall = true;
		String payType = param.get("payType");
		final String payParam = param.get("payParam");
		
		// payType must be present in param; a missing key makes get return null and the equals
		// call throws.
		if (payType.equals("malipay")) { //支付宝支付
			if (payChannel != null) {
				if (!InstallHelper.isApkExist(activity, "com.alipay.android.app")) {
					Log.v(TAG, "APK不存在");
				} else if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT
						&& PackageUtils.getVersionCode(activity, "com.alipay.android.app")
							< 29) {
					Log.v(TAG, "不支持的支付宝支付版本");
				} else if (payChannel instanceof AlipayPayChannel) {
					final AlipayPayChannel alipayChannel = 
						((AlipayPayChannel)payChannel);
					// Runs pay on its own thread; pay waits for the string returned by
					// MobileSecurePayer.pay before reporting.
					Thread thread = new Thread(){
						@Override
						public void run() {
							alipayChannel.pay(activity, payParam);
						}
					};
					thread.start();
				}
			}
		} else {
			Log.v(TAG, "payType不为该支付类型");
			mbInstall = false;
		}
		return mbInstall;
	}
	
}
