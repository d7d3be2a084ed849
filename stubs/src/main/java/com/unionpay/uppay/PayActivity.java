// Stand-in for the UnionPay SDK's pay screen: it answers "cancel" (unpaid) unless a test's own call sets another answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once with the extra "pay_result" ("success", "fail" or "cancel").
 */
public class PayActivity extends Activity {
	private static String sAnswer = "cancel";

	/** Only a test calls this. */
	public static void setAnswer(String answer) {
		sAnswer = answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", sAnswer);
		setResult(RESULT_OK, data);
		finish();
	}
}
