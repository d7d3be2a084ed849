package com.zalratec.epubreader.cm.utils;

import android.content.Context;

import com.zalratec.Globe;
import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.http.HttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;

import java.util.HashMap;

/**
 * Logs the phone into the CM server with the phone token saved by the phone's login, by the
 * login form that PageStrConfig names.
 */
public class CMAuthenticator {
	private static CMAuthenticator instance;
	private final Context context;

	private CMAuthenticator(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CMAuthenticator getInstance(Context context) {
		if (instance == null) {
			instance = new CMAuthenticator(context);
		}
		return instance;
	}

	/** True when the server took the login; false without a phone token or when it refused. */
	public boolean login() {
		String token = Globe.getPhoneToken(context);
		if (StringUtil.isEmpty(token)) {
			return false;
		}
		PageStrConfig config = PageStrConfig.getInstences(context);
		RequestParcelable rp = new RequestParcelable(config.getProperty(PageStrConfig.KEY_CMREAD_HOST)
				+ config.getProperty(PageStrConfig.KEY_LOGIN_PAGE_URL));
		rp.setRequestMethod(RequestParcelable.RequestMethodPost);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(config.getProperty(PageStrConfig.KEY_LOGIN_UNAME), token);
		params.put(config.getProperty(PageStrConfig.KEY_LOGIN_REMEMBERUNAME),
				config.getProperty(PageStrConfig.KEY_LOGIN_REMEMBERUNAME_VALUE));
		params.put(config.getProperty(PageStrConfig.KEY_LOGIN_BUTTON),
				config.getProperty(PageStrConfig.KEY_LOGIN_BUTTON_VALUE));
		rp.setParams(params);
		rp.setHeaders(Common.generateRequestHeader());
		HttpConnect connect = HttpConnect.getInstance();
		connect.connect(rp);
		String body = connect.getResponseBody();
		return !StringUtil.isEmpty(body)
				&& !config.isContains(body, PageStrConfig.KEY_NEED_LOGIN, false)
				&& !config.isContains(body, PageStrConfig.KEY_PASSWORD_ERR, false)
				&& !config.isContains(body, PageStrConfig.KEY_USER_LOCK, false);
	}
}
