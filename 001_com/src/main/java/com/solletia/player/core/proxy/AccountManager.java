package com.solletia.player.core.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.app.Activity;

import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.utils.http.WebUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 帐号代理: the plug-in parts (TuiTui, scan, U disk, reader) ask here for the player's user; the
 * listener that the main screen sets answers from the player's account. Without a listener
 * nobody is logged in.
 */
public class AccountManager {
	private static AccountManager instance;

	private AccountProxyListener listener;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(AccountProxyListener listener) {
		this.listener = listener;
	}

	// the host's answers about its user, set by a part that runs on its own (the game hall)
	private PlayerCallback callback;

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public boolean isLoggedIn() {
		return listener != null && listener.isLoggedIn();
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public boolean getLoginState() {
		return isLoggedIn();
	}

	public String getUserName() {
		return listener != null ? listener.getUserName() : null;
	}

	public String getNickName() {
		return listener != null ? listener.getNickName() : null;
	}

	/** 用户数字标识, 0 when there is none */
	public long getUserId() {
		return listener != null ? listener.getUserId() : 0;
	}

	/** 当前帐号, null when nobody is logged in */
	public VipUserInfo getAccountInfo() {
		return listener != null ? listener.getAccountInfo() : null;
	}

	public String getSession() {
		return listener != null ? listener.getSession() : null;
	}

	/** 性别 */
	public int getSex() {
		return listener != null ? listener.getSex() : 0;
	}

	public String getAvatarUrl() {
		return listener != null ? listener.getAvatarUrl() : null;
	}

	/** 本地头像文件 */
	public String getAvatarPath() {
		return listener != null ? listener.getAvatarPath() : null;
	}

	public boolean isPrivateMode() {
		return listener != null && listener.isPrivateMode();
	}

	/** 打开登录界面 */
	public void login(Activity activity, int sourceType) {
		if (listener != null) {
			listener.login(activity, sourceType);
		}
	}

	// 云模式: the user's private cloud files are used while it is open; it needs a login
	private boolean cloudModeOpen = false;
	private CloudModeListener cloudModeListener;
	private Activity boundActivity;

	public void setCloudModeListener(CloudModeListener l) {
		cloudModeListener = l;
	}

	/** the screen now shown, which a login for cloud mode starts from */
	public void bind(Activity activity) {
		boundActivity = activity;
	}

	public boolean isCloudModeOpen() {
		return cloudModeOpen;
	}

	public void closeCloudMode() {
		cloudModeOpen = false;
	}

	/** opens cloud mode when logged in, else asks for a login; the result comes to the listener after this returns */
	public void openCloudMode(final Context context) {
		final int result;
		if (isLoggedIn()) {
			cloudModeOpen = true;
			result = CloudModeResult.SUCCESS;
		} else {
			result = CloudModeResult.NOT_LOGIN;
			Activity activity = context instanceof Activity ? (Activity) context : boundActivity;
			if (activity != null) {
				login(activity, 1);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				CloudModeListener l = cloudModeListener;
				if (l != null) {
					l.onCloudModeStarted();
					l.onCloudModeResult(context, result);
				}
			}
		});
	}

	/** the sign-in server's exchange of a login token for an app's access token */
	static final String ACCESS_TOKEN_URL = "http://user.player.example/oauth/access_token/";

	// the name and password of the player's last sign-in, for the parts that sign in on their own
	private PlayerInfo playerInfo;

	/** kept by the login screen after the account server accepted the user */
	public void setPlayerInfo(String userName, String password, int loginType) {
		PlayerInfo info = new PlayerInfo();
		info.userName = userName;
		info.password = password;
		info.loginType = loginType;
		playerInfo = info;
	}

	/** the logged-in user's name and password: the host's, else the player's while it is logged in; null when none */
	public PlayerInfo getUserInfo() {
		if (callback != null) {
			return callback.getPlayerInfo();
		}
		PlayerInfo info = playerInfo;
		return info != null && isLoggedIn() && info.userName.equals(getUserName()) ? info : null;
	}

	/** signs in at the account server (blocking); the token is the session it opened */
	public PlayerResultExtended login(String userName, String password, String appId, int loginType) {
		PlayerResultExtended result = new PlayerResultExtended();
		try {
			VipUserInfo info = AccountApi.login(userName, password);
			result.token = info.szSessionID;
			result.success = result.token != null;
		} catch (Exception e) {
			result.success = false;
		}
		return result;
	}

	/** exchanges a login token for the app's access token at the sign-in server (blocking) */
	public PlayerResult exchangeAccessToken(String token, String appId, String appKey) throws Exception {
		String body = "token=" + URLEncoder.encode(token, "UTF-8") + "&app_id=" + URLEncoder.encode(appId, "UTF-8")
				+ "&app_key=" + URLEncoder.encode(appKey, "UTF-8");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		JSONObject answer = new JSONObject(WebUtils.doPost(WebUtils.toServerUrl(ACCESS_TOKEN_URL), body, null, headers));
		PlayerResult result = new PlayerResult();
		result.success = answer.optBoolean("ok");
		if (result.success) {
			result.data = new PlayerResult.Data();
			result.data.accessToken = answer.getJSONObject("data").getString("access_token");
		}
		return result;
	}
}
