// Stand-in for the Alipay SDK's secure payer: it answers "user cancelled" (unpaid) unless a test's own call sets another status.
package com.solletia.player.platform.core.pay.channel.alipay;

import android.app.Activity;

/**
 * pay() returns the Alipay result text "resultStatus={N};memo={...};result={...}".
 */
public class MobileSecurePayer {
	/** 6001: the user cancelled */
	private static int sResultStatus = 6001;

	public interface OnAlipayPayBeginListener {
		void onAlipayBegin();
	}

	/** Only a test calls this, e.g. 9000 for paid. */
	public static void setResultStatus(int resultStatus) {
		sResultStatus = resultStatus;
	}

	public String pay(Activity activity, String orderInfo, OnAlipayPayBeginListener listener) {
		if (listener != null) {
			listener.onAlipayBegin();
		}
		return "resultStatus={" + sResultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
