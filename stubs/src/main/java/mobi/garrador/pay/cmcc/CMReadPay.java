// Stand-in for the CMRead (China Mobile) phone-bill pay SDK: a request is answered unpaid unless a test's own call sets the result code.
package mobi.garrador.pay.cmcc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import mobi.garrador.pay.cmcc.vo.CMReadRequestVo;

/**
 * SendRequest answers through the listener on the main thread, after the call returns.
 */
public class CMReadPay {
	/** 1: the bill was not charged */
	private static int sResultCode = 1;

	private final PayResultInterface mListener;

	public CMReadPay(Activity activity, PayResultInterface listener) {
		mListener = listener;
	}

	/** Only a test calls this, e.g. 0 for paid. */
	public static void setResultCode(int resultCode) {
		sResultCode = resultCode;
	}

	public void SendRequest(CMReadRequestVo request) {
		final int code = sResultCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onPayDidFinished(code);
				}
			}
		});
	}
}
