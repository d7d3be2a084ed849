// Stand-in for the China Mobile SMS (RDO) billing SDK's confirm screen: it answers unpaid unless a test's own call sets the result code.
package com.solletia.player.platform.activity.rdo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once with the extra "pay_result_code" (200 means paid).
 */
public class RDORechargeValidateActivity extends Activity {
	/** 400: no SMS was charged */
	private static int sResultCode = 400;

	/** Only a test calls this. */
	public static void setResultCode(int resultCode) {
		sResultCode = resultCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result_code", sResultCode);
		setResult(RESULT_OK, data);
		finish();
	}
}
