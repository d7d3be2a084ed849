/*
 * Sends a request through the shared HttpConnect and post-processes the body. When the body
 * contains the needLogin marker it logs in on the calling thread and sends the request once more.
 * When it contains continueRead, the body is handed to ConfirmRead and its result is returned
 * instead.
 */
package com.zalratec.epubreader.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.cm.downloader.cm.ConfirmRead;
import com.zalratec.epubreader.cm.utils.CMAuthenticator;
import com.solletia.player.utils.Log;

/**
 * CM的http连接，如果返回needLogin则在当前线程中进行登录
 */
public class CMHttpConnect {
	private static final String TAG = "CMHttpConnect";
	private Context context;
	private PageStrConfig pageStrConfig;
	public static final String STATE_LOGIN_FAIR = "login_fair";

	public CMHttpConnect(Context context) {
		this.context = context;
		this.pageStrConfig = PageStrConfig.getInstences(context);
	}

	public String connectWithLogin(RequestParcelable request) {
		String body = null;

		HttpConnect connect = HttpConnect.getInstance();
		connect.connect(request);
		body = connect.getResponseBody();

		Log.i(TAG, body + "");
		if (!TextUtils.isEmpty(body)) {
			if (pageStrConfig.isContains(body, "needLogin", false)) {
				// A failed login gives an empty string rather than the needLogin page.
				if (CMAuthenticator.getInstance(context).login()) {
					connect.connect(request);
					body = connect.getResponseBody();
				} else {
					body = "";
				}
			} else if (body != null && pageStrConfig.isContains(body, "continueRead", false)) {
				ConfirmRead confirmRead = new ConfirmRead(context);
				body = confirmRead.confirm(body);
			}
		}

		return body;
	}
}
