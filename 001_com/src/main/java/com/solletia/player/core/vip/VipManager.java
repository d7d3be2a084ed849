package com.solletia.player.core.vip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginBroadcastReceiver;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;

/**
 * 帐号与VIP状态: logs in through the cloud (user) service, keeps the user it hands over, and tells
 * the app of each login and logout by the login broadcasts (see LoginBroadcastReceiver). The last
 * user is kept on the device, so an offline login can use it when the network is down.
 */
public class VipManager {
	private static final String TAG = "VipManager";
	private static final String PREFS = "vip_manager";
	private static final String KEY_USER = "user_name";
	private static final String KEY_SESSION = "session_id";
	private static final String KEY_NODE_ID = "radar_node_id";
	private static final String KEY_THIRD_PART = "third_part_info";

	/** 登录方式 */
	public static class LoginType {
		/** 本站帐号 */
		public static final int QVOD = 0;
		/** 第三方帐号 */
		public static final int THIRDPART = 1;
	}

	/** 未登录 */
	public static final int STATE_NONE = 0;
	/** 登录中 */
	public static final int STATE_LOGGING = 1;
	/** 已登录 */
	public static final int STATE_LOGGED_IN = 2;

	private static VipManager instance;

	private VipUserInfo userInfo;
	private int loginState = STATE_NONE;
	private boolean offline;
	private boolean autoLogin;
	private int loginType = LoginType.QVOD;
	/** the context of the last login, for the calls that bring none */
	private Context appContext;
	/** 用户资料, as the user info server last returned it */
	private UserInfoData userInfoData;
	/** 用户所在地的名称 */
	private VipUserExtra userExtra;
	/** 帐号类型, as the account server answered the login: 电信WiFi用户, PC代理用户 */
	private boolean cnetUser;
	private boolean pcAgentUser;

	public static synchronized VipManager getInstance() {
		if (instance == null) {
			instance = new VipManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	private static CloudService cloudService() {
		return (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void sendLoginBroadcast(Context context, int state, String session) {
		Intent intent = new Intent(LoginBroadcastReceiver.ACTION_LOGIN);
		intent.putExtra(LoginBroadcastReceiver.EXTRA_STATE, state);
		intent.putExtra(LoginBroadcastReceiver.EXTRA_SESSION, session);
		context.sendBroadcast(intent);
	}

	// ---- 登录 ----

	public void login(Context context) {
		login(context, false);
	}

	/**
	 * 自动登录; offline logs in with the user kept on the device. Online asks the user service:
	 * its user is taken and kept, else a network failure is broadcast, which the main screen
	 * answers with an offline login.
	 */
	public synchronized void login(Context context, boolean offline) {
		autoLogin = true;
		appContext = context.getApplicationContext();
		if (offline) {
			loginOffline(context, true);
			return;
		}
		loginState = STATE_LOGGING;
		sendLoginBroadcast(context, LoginBroadcastReceiver.STATE_STARTED, null);
		CloudService service = cloudService();
		VipUserInfo info = new VipUserInfo();
		int ret = service != null ? service.getVipUserInfo(info) : CloudService.NO_LOGIN;
		Logger.info(TAG, "login online ret:" + ret);
		if (ret == 0 && info.szUserName != null) {
			userInfo = info;
			this.offline = false;
			loginState = STATE_LOGGED_IN;
			prefs(context).edit().putString(KEY_USER, info.szUserName)
					.putString(KEY_SESSION, info.szSessionID).commit();
			sendLoginBroadcast(context, LoginBroadcastReceiver.STATE_SUCCESS, info.szSessionID);
		} else {
			loginState = STATE_NONE;
			if (hasLocalUser(context)) {
				sendLoginBroadcast(context, LoginBroadcastReceiver.STATE_NETWORK_ERROR, null);
			}
		}
	}

	/** 离线登录 with the user kept on the device; nothing happens when none is kept */
	public synchronized void loginOffline(Context context, boolean notify) {
		appContext = context.getApplicationContext();
		SharedPreferences sp = prefs(context);
		String name = sp.getString(KEY_USER, null);
		if (name == null) {
			return;
		}
		VipUserInfo info = new VipUserInfo();
		info.szUserName = name;
		info.szSessionID = sp.getString(KEY_SESSION, null);
		userInfo = info;
		offline = true;
		loginState = STATE_LOGGED_IN;
		if (notify) {
			sendLoginBroadcast(context, LoginBroadcastReceiver.STATE_SUCCESS, info.szSessionID);
		}
	}

	public void switchToOnline(Context context) {
		switchToOnline(context, true);
	}

	/** 离线登录转为在线登录 (when the network is back) */
	public synchronized void switchToOnline(Context context, boolean force) {
		if (offline || force && loginState == STATE_NONE) {
			login(context, false);
		}
	}

	/** 注销 (the logout broadcast has been sent) */
	public synchronized void logout() {
		userInfo = null;
		userInfoData = null;
		userExtra = null;
		cnetUser = false;
		pcAgentUser = false;
		offline = false;
		autoLogin = false;
		loginState = STATE_NONE;
	}

	/**
	 * 注销 and tell the app; clearLocal also forgets the user kept on the device.
	 */
	public void logout(Context context, boolean clearLocal) {
		logout();
		if (clearLocal) {
			prefs(context).edit().clear().commit();
		}
		context.sendBroadcast(new Intent(LoginBroadcastReceiver.ACTION_LOGGED_OUT));
	}

	/** 第三方登录信息 kept on the device, null when none */
	public String getThirdPartLoginInfo(Context context) {
		return prefs(context).getString(KEY_THIRD_PART, null);
	}

	/** 注销第三方帐号: its login info is forgotten and the login type goes back to this site's */
	public synchronized void logoutThirdPart(Context context, String info) {
		Logger.info(TAG, "logoutThirdPart " + (info != null));
		prefs(context).edit().remove(KEY_THIRD_PART).commit();
		loginType = LoginType.QVOD;
	}

	/** 清除会话: the session is dropped, the user stays */
	public synchronized void clearSession(Context context) {
		prefs(context).edit().remove(KEY_SESSION).commit();
		if (userInfo != null) {
			userInfo.szSessionID = null;
		}
	}

	/** 重新读取VIP信息 from the user service (online logins only) */
	public synchronized void refreshVipInfo() {
		CloudService service = cloudService();
		if (service == null || !isOnlineLogin()) {
			return;
		}
		VipUserInfo info = new VipUserInfo();
		if (service.getVipUserInfo(info) == 0 && info.szUserName != null
				&& info.szUserName.equals(userInfo.szUserName)) {
			userInfo = info;
		}
	}

	// ---- 状态 ----

	public int getLoginState() {
		return loginState;
	}

	public boolean isLoggedIn() {
		return loginState == STATE_LOGGED_IN && userInfo != null;
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public boolean isOnlineLogin() {
		return isLoggedIn() && !offline;
	}

	public boolean isOnline() {
		return isOnlineLogin();
	}

	public boolean isNetworkLoggedIn() {
		return isOnlineLogin();
	}

	/** 已在线登录且有会话 */
	public boolean hasValidLogin() {
		return isOnlineLogin() && userInfo.szSessionID != null;
	}

	public boolean isOfflineLogin() {
		return isLoggedIn() && offline;
	}

	public boolean isOffline() {
		return isOfflineLogin();
	}

	/** 是否自动登录 (the app logged in by itself at start) */
	public boolean isAutoLogin() {
		return autoLogin && isLoggedIn();
	}

	/** 设备上是否保存了用户 (offline login is possible) */
	public boolean hasLocalUser() {
		return appContext != null && hasLocalUser(appContext);
	}

	public boolean hasLocalUser(Context context) {
		return prefs(context).getString(KEY_USER, null) != null;
	}

	/** 登录方式, LoginType */
	public int getLoginType() {
		return loginType;
	}

	/** 0: 在线登录, 1: 离线登录 */
	public int getLoginMode() {
		return offline ? 1 : 0;
	}

	// ---- 用户 ----

	public VipUserInfo getVipUserInfo() {
		return isLoggedIn() ? userInfo : null;
	}

	public VipUserInfo getUserInfo() {
		return getVipUserInfo();
	}

	/**
	 * 用户信息, copied into out.
	 * @return 0, or -1 when nobody is logged in
	 */
	public synchronized int getUserInfo(VipUserInfo out) {
		if (!isLoggedIn()) {
			return -1;
		}
		android.os.Parcel p = android.os.Parcel.obtain();
		try {
			userInfo.writeToParcel(p, 0);
			p.setDataPosition(0);
			out.readFromParcel(p);
		} finally {
			p.recycle();
		}
		return 0;
	}

	public String getUserName() {
		return isLoggedIn() ? userInfo.szUserName : null;
	}

	/** 用户标识: the account name */
	public String getUserId() {
		return getUserName();
	}

	public String getAccount() {
		return getUserName();
	}

	/** 账号id (the account name), the key of the user's footprints */
	public String getAccountId() {
		return getUserName();
	}

	/** 足迹id: footprints are kept per account */
	public String getFootprintId() {
		return getAccountId();
	}

	/**
	 * 本机的雷达节点id: made once per install from a random number and kept, so other devices
	 * see the same node across scans.
	 */
	public synchronized long getNodeId() {
		Context context = appContext != null ? appContext
				: com.solletia.player.util.PlayerApplication.getAppContext();
		if (context == null) {
			return 0;
		}
		SharedPreferences sp = prefs(context);
		long id = sp.getLong(KEY_NODE_ID, 0);
		if (id == 0) {
			id = 1 + (long) (Math.random() * Integer.MAX_VALUE);
			sp.edit().putLong(KEY_NODE_ID, id).commit();
		}
		return id;
	}

	public String getAccountName() {
		return getUserName();
	}

	/** 昵称, the account name when there is none */
	public String getNickName() {
		if (!isLoggedIn()) {
			return null;
		}
		return userInfo.szPetName != null && userInfo.szPetName.length() > 0 ? userInfo.szPetName
				: userInfo.szUserName;
	}

	public String getSession() {
		return isLoggedIn() ? userInfo.szSessionID : null;
	}

	public String getSessionId() {
		return getSession();
	}

	public String getSessionToken() {
		return getSession();
	}

	public String getLoginToken() {
		return getSession();
	}

	public String getToken() {
		return getSession();
	}

	/** 帐号类型 of the user who logs in (from the account server's login answer) */
	public synchronized void setUserTypes(boolean cnetUser, boolean pcAgentUser) {
		this.cnetUser = cnetUser;
		this.pcAgentUser = pcAgentUser;
	}

	/** 电信WiFi用户 */
	public synchronized boolean isCnetUser() {
		return isLoggedIn() && cnetUser;
	}

	/** PC代理用户 */
	public synchronized boolean isPcAgentUser() {
		return isLoggedIn() && pcAgentUser;
	}

	// ---- 用户资料 ----

	/**
	 * 请求用户资料 from the user info server (on the caller's thread) and keep it.
	 * @return "success", or "failed" when nobody with a session is logged in or the server failed
	 */
	public String requestUserInfo() {
		UserInfoData data = AccountApi.fetchUserInfo(getSession());
		if (data == null) {
			return "failed";
		}
		synchronized (this) {
			userInfoData = data;
			// the nick is shown from the user (getNickName)
			if (userInfo != null && data.nick != null && data.nick.length() > 0) {
				userInfo.szPetName = data.nick;
			}
		}
		return "success";
	}

	public synchronized UserInfoData getUserInfoData() {
		return isLoggedIn() ? userInfoData : null;
	}

	public synchronized VipUserExtra getUserExtra() {
		return isLoggedIn() ? userExtra : null;
	}

	public synchronized void setUserExtra(VipUserExtra extra) {
		userExtra = extra;
	}

	/** 头像地址 */
	public synchronized String getHeadUrl() {
		UserInfoData data = getUserInfoData();
		return data != null ? data.image : null;
	}

	/** 生日, yyyy-MM-dd */
	public synchronized String getBirthday() {
		UserInfoData data = getUserInfoData();
		return data != null ? data.birthday : null;
	}

	/** 性别: "1" 男, "0" 女 */
	public synchronized String getSex() {
		UserInfoData data = getUserInfoData();
		return data != null ? data.sex : null;
	}

	public synchronized String getProvinceCode() {
		UserInfoData data = getUserInfoData();
		return data != null ? data.province : null;
	}

	public synchronized String getCityCode() {
		UserInfoData data = getUserInfoData();
		return data != null ? data.city : null;
	}

	// ---- VIP ----

	/** 0: 非VIP, 1: VIP, 2: VIP已过期 */
	public int getVipStatus() {
		return isLoggedIn() ? userInfo.bIsVip : 0;
	}

	public boolean isVip() {
		return getVipStatus() == 1;
	}

	public boolean isVipUser() {
		return isVip();
	}

	public boolean isVipExpired() {
		return getVipStatus() == 2;
	}

	public boolean isExpired() {
		return isVipExpired();
	}

	/** VIP到期时间, 毫秒 */
	public long getExpireTime() {
		return isLoggedIn() ? userInfo.iVipExpiredTime * 1000L : 0;
	}

	/** VIP特权 */
	public boolean hasPrivilege() {
		return isVip();
	}

	/** 私密功能: for own-site accounts and VIPs */
	public boolean isPrivateDisabled() {
		return !(getLoginType() == LoginType.QVOD || hasPrivilege());
	}

	public boolean isPrivFileDisabled() {
		return isPrivateDisabled();
	}

	/** VIP加速开关 of the logged-in user (on unless switched off) */
	public boolean isVipAccEnabled(Context context) {
		return isVip() && prefs(context).getBoolean("acc_" + getUserName(), true);
	}

	public void setVipAccEnabled(Context context, boolean enabled) {
		if (isLoggedIn()) {
			prefs(context).edit().putBoolean("acc_" + getUserName(), enabled).commit();
		}
	}

	/** 话费 (SP) 支付把手机号绑到本站帐号上: 未登录、离线或第三方帐号时不可用 */
	public boolean isSpPayDisabled() {
		return !isLoggedIn() || isOffline() || getLoginType() != LoginType.QVOD;
	}
}
