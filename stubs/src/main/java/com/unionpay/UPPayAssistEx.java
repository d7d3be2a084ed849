// Stand-in for the UnionPay payment SDK's entry point: it opens the stand-in pay screen, which answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Starts the pay screen for a trade number (tn); the screen returns "pay_result" to the caller's
 * onActivityResult under request code 10, as the SDK does.
 */
public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		return startPayByJAR(activity, PayActivity.class, spId, sysProvider, tn, mode);
	}
}
