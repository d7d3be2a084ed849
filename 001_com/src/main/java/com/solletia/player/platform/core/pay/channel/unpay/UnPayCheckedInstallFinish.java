/*
 * Install-check callback for the uppay pay type: it returns false for any other type. For uppay it
 * returns true, but starts UPPayAssistEx with payParam only when the com.unionpay.uppay package is
 * present.
 */
package com.solletia.player.platform.core.pay.channel.unpay;

import android.app.Activity;

import com.solletia.player.platform.core.install.InstallHelper;
import com.solletia.player.platform.core.install.InstallManager.OnCheckedInstallFinish;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class UnPayCheckedInstallFinish implements OnCheckedInstallFinish {

	@Override
	public boolean onInstallFinish(Activity activity, String output3, Map<String, String> mapExtra, PayChannel payChannel) {
		// mapExtra must contain payType, since equals is called on it directly and a missing value
		// throws.
		String payType = mapExtra.get("payType");
		String payParam = mapExtra.get("payParam");
		
		if (!payType.equals("uppay")) {
			return false;
		}
		
		// 如果已安装银联插件，则进入提交数据界面
		if (!InstallHelper.isApkExist(activity, "com.unionpay.uppay")) {
			return true;
		}
		UPPayAssistEx.startPay(activity, null, null, payParam, "00");
		return true;
	}
}
