package com.solletia.player.activity.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.api.mapping.result.UserInfoResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.platform.core.api.KuaiwanApi;
import com.solletia.player.platform.core.mapping.QvodBanlanceResult;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 帐号接口: 用户资料 from the user info server, the head image kept per user, and the user's player coins.
 */
public class AccountApi {
	private static final String TAG = "AccountApi";
	/** 用户资料接口 */
	static final String USER_INFO_URL = "http://user.player.example/userinfo/get/";
	private static final String HEAD_PREFS = "account_head";
	/** 登录接口 */
	static final String LOGIN_URL = "http://user.player.example/login/";

	/**
	 * 请求用户资料 on a worker thread: VipManager keeps what the server returns, and the callback
	 * gets it (null when the request failed).
	 */
	public static void requestUserInfo(final Context context, final UserInfoCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VipManager vip = VipManager.getInstance();
				UserInfoData data = "success".equals(vip.requestUserInfo()) ? vip.getUserInfoData() : null;
				if (data != null && data.image != null && data.image.length() > 0 && context != null) {
					saveCachedHead(context, vip.getUserId(), data.image);
				}
				if (callback != null) {
					callback.onUserInfoLoaded(data);
				}
			}
		}, "UserInfo").start();
	}

	/**
	 * 获取用户资料 of the session's user from the server.
	 * @return the user info, or null when the server failed or refused
	 */
	public static UserInfoData fetchUserInfo(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("session_id", sessionId);
			params.put("account", VipManager.getInstance().getAccountId());
			String json = WebUtils.doGet(WebUtils.toServerUrl(USER_INFO_URL), params);
			UserInfoResult result = JacksonUtils.shareJacksonUtils().parseJson2Obj(json, UserInfoResult.class);
			if (result != null && result.ok) {
				return result.data;
			}
			Logger.warn(TAG, "user info refused:" + (result == null ? null : result.reason));
		} catch (Exception e) {
			Logger.error(TAG, "fetchUserInfo exp:" + e.getMessage());
		}
		return null;
	}

	/**
	 * 登录: the account server checks the name and password.
	 * @return the user, with its session and VIP state
	 * @throws IOException with the server's reason when it refused, or when it could not be reached
	 */
	public static VipUserInfo login(String userName, String password) throws IOException {
		String body = "user=" + URLEncoder.encode(userName, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		String json = WebUtils.doPost(WebUtils.toServerUrl(LOGIN_URL), body, null, headers);
		try {
			JSONObject answer = new JSONObject(json);
			if (!answer.optBoolean("ok")) {
				throw new IOException(answer.optString("reason"));
			}
			JSONObject data = answer.getJSONObject("data");
			VipUserInfo info = new VipUserInfo();
			info.szUserName = data.getString("user_name");
			info.szPetName = data.optString("nick", null);
			info.szUserEmail = data.optString("email", null);
			info.szSessionID = data.getString("session_id");
			info.szCloudSessionID = data.optString("cloud_session_id", null);
			info.iKey = data.optInt("key");
			info.bIsVip = data.optInt("vip");
			info.iVipLevel = data.optInt("vip_level");
			info.iVipExpiredTime = data.optInt("vip_expired_time");
			info.iQvodLevel = data.optInt("level");
			info.iQvodNextLevel = data.optInt("next_level");
			info.iQvodScores = data.optInt("scores");
			info.iTotalAccFlow = data.optInt("total_acc_flow");
			info.iSurplusAccFlow = data.optInt("surplus_acc_flow");
			info.chIsCheckedEmail = data.optInt("email_checked");
			VipManager.getInstance().setUserTypes(data.optBoolean("cnet_user"), data.optBoolean("pc_agent"));
			return info;
		} catch (JSONException e) {
			throw new IOException("bad login answer: " + e.getMessage());
		}
	}

	/** 保存用户头像地址 */
	public static void saveCachedHead(Context context, String userId, String headUrl) {
		if (userId != null) {
			context.getSharedPreferences(HEAD_PREFS, Context.MODE_PRIVATE).edit()
					.putString(userId, headUrl).commit();
		}
	}

	/** 已保存的用户头像地址, null when none is kept */
	public static String getCachedHead(Context context, String userId) {
		if (context == null || userId == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(HEAD_PREFS, Context.MODE_PRIVATE);
		return sp.getString(userId, null);
	}

	/**
	 * The player coin balance of the logged-in user, asked of the pay server.
	 * @return the amount, or -1 when it could not be had
	 */
	public static double getQvodCoinAmount() {
		VipManager vip = VipManager.getInstance();
		if (!vip.isOnlineLogin()) {
			return -1;
		}
		QvodBanlanceResult result = new KuaiwanApi().queryBalance(PlayerApplication.getAppContext(),
				null, vip.getSessionId());
		if (result == null || !result.isOk() || result.getData() == null) {
			return -1;
		}
		return result.getData().getAmount();
	}
}
