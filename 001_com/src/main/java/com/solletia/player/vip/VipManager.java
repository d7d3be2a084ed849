/*
 * Signs a user in through an IP2pService on a background AsyncTask and keeps the result in static
 * fields shared by the whole process. loginAsync stores the context, service, credentials and
 * caller callback, then starts a VipLoginTask. The task's onPostExecute sets the logged-in flags,
 * sends ACTION_LOGIN_BROADCAST with a boolean "state" extra, and calls sInnerallBack. That inner
 * callback either schedules a retry through mHandler after RELOGIN_PERIOD, or hands the result to
 * the caller's callback and clears the task, context and logging-in flag. logout, forceLogout and
 * cancelLogin reset the flags.
 */
package com.solletia.player.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.vip.cloud.CloudManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.vip.jni.CryptTool;
import com.solletia.player.vip.util.Utils;

/**
 * 类 {@code VipManager}负责登录客户端,并且维持登录状态。<br>
 * <br>
 * 基本用法:
 * 
 * <pre>
 *     VipManager.loginAsync(context,p2pservice,uid,pwd,callback,needReLogin);
 * </pre>
 * 
 * 登录结果通过广播 ACTION_LOGIN_BROADCAST 发送
 */
public class VipManager {
	/**
	 * sUid and sPwd are kept after a login so the three-argument loginAsync and the retry handler
	 * can reuse them.
	 */
	private static String sUid;
	private static String sPwd;
	private static IP2pService sP2pservice = null;
	/**
	 * When true, a failed login other than a password error is retried every RELOGIN_PERIOD ms
	 * until it succeeds or cancelLogin runs.
	 */
	private static boolean sIsNeedReLogin = false;
	/**
	 * sIsLogining spans from loginAsync until sInnerallBack finishes without scheduling a retry;
	 * sIsLogined reflects only the last task result or a logout.
	 */
	private static boolean sIsLogining = false;
	private static boolean sIsLogined  = false;
	
	/**
	 * Set on successful login and cleared on failure, logout and cancelLogin; forceLogout leaves
	 * it unchanged.
	 */
	public static boolean sLoginedBeforeP2PCreashed = false;
	
	/**
	 * Raised by forceLogout and cleared by a successful login; other code reads it through
	 * isAutoLoginCanceled.
	 */
	private static boolean sCancelAutoLogin = false;
	private static boolean sIsForceLogouted = false;
	
	/**
	 * Written by the login task on success; logout and cancelLogin leave them in place, so the
	 * getters can return data from an earlier login.
	 */
	private static VipUserInfo sUserInfo = null;
	private static VipAccInfo sAccInfo = null;
	
	/** 当登陆错误时，设置的默认错误码 **/
	public static final int P2P_NOT_PREPARED = -1000;

	/**
	 * Called on the UI thread from onPostExecute; code is a USER_STATUS_* value, P2P_NOT_PREPARED
	 * or another code from getVipUserInfor, and info may be null on success.
	 */
	public interface LoginCallBack {
		void onLoginFinished(int code, VipUserInfo userinfo,
				VipAccInfo accinfo, String info);
	}

	public static boolean isForceLogouted() {
		return sIsForceLogouted;
	}

	public static boolean isLoginedBeforeP2PCreashed() {
		return sLoginedBeforeP2PCreashed;
	}

	/**
	 * 检查登录状态(此函数是响应登录开始和完成的）
	 * 
	 * @return true表示登录中,false表示为登录或者已停止登录
	 */
	public static boolean isLogining() {
		return sIsLogining;
	}

	/**
	 * 检查登录状态(此函数是响应登录结果的）
	 * 
	 * @return true表示已登录,false表示未登录
	 */
	public static boolean isLogined(){
		return sIsLogined;
	}
	
	/**
	 * Cleared when the login finishes or is cancelled; the retry handler builds each new task from
	 * it.
	 */
	public static Activity sCtx = null;
	private static LoginCallBack sOutCallBack = null;

	/**
	 * 获取登录的帐号加速信息
	 * 
	 * @return VipAccInfor
	 */
	public static VipAccInfo getVipAccInfor() {
		return sAccInfo;
	}

	/**
	 * 获取登录的账号信息
	 * 
	 * @return VipUserInfo
	 */
	public static VipUserInfo getQvodUserInfor() {
		return sUserInfo;
	}

	/** 手机登录 (LoginActivity) 的账号: the cloud space (CloudManager) follows it as after this sign-in */
	public static synchronized void setQvodUserInfor(VipUserInfo info) {
		sUserInfo = info;
	}

	/**
	 * 异步登录，正在登录或已登录时不重复登录
	 * 
	 * @param p2pservice
	 *            要登录的 IP2pService 接口
	 * @param uid
	 *            登录帐号
	 * @param pwd
	 *            登录密码
	 * @param callback
	 *            登录回调函数
	 * @return true 表示能登录 false 表示不能重复登录
	 */
	public static synchronized boolean loginAsync(Activity ctx,
			IP2pService p2pservice, String uid, String pwd,
			LoginCallBack callback, boolean isNeedReLogin) {
		Log.d("QVOD_VIP", "VipLoginMgr loginAsync uid:" + uid);
		// A null ctx must be rejected because VipLoginTask reads its resources in the constructor.
		if(ctx == null){
			Log.d("QVOD_VIP","VipLoginMgr loginAsync but ctx is null ,return false");
			return false;
		}
		// 如果当前有登录任务

		if (isLogining() || (sLoginTask != null) ||
				p2pservice == null || isLogined()) {
			Log.d("QVOD_VIP",
					"sLoginTask is not null ,cancel this login");
			// 就不进行此次登录
			
			return false;
		}

		// Only reached when no login is running, no task is referenced, a service was given and
		// the user is not logged in; the refusal path above changes no state.
		sIsForceLogouted = false;
		
		sIsLogining = true;
		sIsNeedReLogin = isNeedReLogin;
		sP2pservice = p2pservice;
		sCtx = ctx;
		sOutCallBack = callback;
		sUid = uid;
		sPwd = pwd;

		

		// The task reports to sInnerallBack rather than to callback, so retries can run before the
		// caller hears the result.
		sLoginTask = new VipLoginTask(ctx, p2pservice, sInnerallBack);
		sLoginTask.execute(uid, pwd);

		Log.d("QVOD_VIP", "VipLoginMgr excute login task");
		return true;
	}

	/**
	 * 以保存帐号密码的方式登录
	 * 
	 * @param p2pservice
	 *            要登录的 IP2pService 接口
	 * @param isAutoNeedReLogin
	 *            登录失败是否需要重新登录
	 * @return true 表示能登录 false 表示不能重复登录
	 */
	public static synchronized boolean loginAsync(Activity ctx,
			IP2pService p2pservice, boolean isAutoNeedReLogin) {
		
		// Saved credentials need a uid of at least 3 characters and a password of at least 6; e.g.
		// uid "ab" returns false with no state touched. The callback passed on is null, so the
		// caller learns the result only from the broadcast.
		if (isLogining() || sUid == null || sUid.length() < 3
				|| sPwd == null || sPwd.length() < 6) {
			Log.d("QVOD_VIP",
					"loginAsync but no saved uid or pwd");
			return false;
		}
		return loginAsync(ctx, p2pservice, sUid, sPwd, null,
				isAutoNeedReLogin);
	}

	/**
	 * 强制注销登录
	 * @param ctx
	 */
	public static synchronized void forceLogout(Context ctx) {
		Log.d("QVOD_VIP", "forceLogout");
		
		// Only local flags change and ACTION_LOGOUT_BROADCAST is sent; the service is not called.
		if(!sIsLogined){
			Log.d("QVOD_VIP", "forceLogout and already logout.not need to send broadcast");
			return;
		}else{
			sIsLogined = false;
			
			sCancelAutoLogin = true;
			
			Intent broadcast = new Intent(ACTION_LOGOUT_BROADCAST);
			ctx.sendBroadcast(broadcast);
		}
	}
	
	/**
	 * 注销登录
	 * 
	 * @param service
	 * @param forceLogout
	 *            是否为强制注销
	 * @return 注销是否成功
	 */
	public static synchronized boolean logout(Context ctx,
			IP2pService service, boolean forceLogout) {
		Log.d("QVOD_VIP", "logout");
		
		// Being already logged out counts as success.
		if(!sIsLogined){
			Log.d("QVOD_VIP", "logout,but alrady logout so return.");
			return true;
		}
		
		boolean logoutRet = false;
		try {
			logoutRet = service.vipUserLogout();
			Log.d("QVOD_VIP", "VipManager logout return " + logoutRet);
			// If the service refuses, the flags stay as they are and no broadcast is sent.
			if (!logoutRet){
				return false;
			}
			sIsLogined = false;
			sLoginedBeforeP2PCreashed = false;
			
			sIsForceLogouted = forceLogout;
			Intent broadcast = new Intent(ACTION_LOGOUT_BROADCAST);
			ctx.sendBroadcast(broadcast);
			return true;
		} catch (Exception e) {
			// If vipUserLogout itself throws, logoutRet is still false and no flag has changed.
			Log.d("QVOD_VIP", "VipManager logout exp:" + e.getMessage());
			return logoutRet;
		}
	}

	/** 登录成功 **/
	public final static String ACTION_LOGIN_BROADCAST = "com.solletia.player.vip.login";
	/** 注销登录 **/
	public final static String ACTION_LOGOUT_BROADCAST = "com.solletia.player.vip.logout";
	/** 强制注销登录(被动) **/
	public final static String ACTION_FORCE_LOGOUT_BROADCAST = "com.solletia.player.vip.force_logout";
	/** 下线广播 **/
	public final static String ACTION_OFFLINE_BROADCAST = "com.solletia.player.vip.offline";
	

	/** 登录状态 **/
	public final static String LOGIN_BROADCAST_STATE = "state";

	/** 登录成功 **/
	public final static int USER_STATUS_LOGIN_SUCCESS = 0;
	/** 无登录 **/
	public final static int USER_STATUS_NO_LOGIN = -1;
	/** 登录失败 **/
	public final static int USER_STATUS_LOGIN_FAILED = -2;
	/** 登录失败,密码错误 **/
	public final static int USER_STATUS_LOGIN_FAILED_PSW_ERROR = -3;
	/** 取消登录 **/
	public final static int USER_STATUS_CANCEL_LOGIN = -4;
	/** 保持登录状态 **/
	public final static int USER_STATUS_KEEPLIVING = -5;
	/** 登录中 **/
	public final static int USER_STATUS_LOGINNING = -6;
	/** 连接服务器失败 **/
	public final static int USER_STATUS_CONNECT_SERVER_FAIL = -7;
	/** 无效的邮箱 **/
	public final static int USER_STATUS_INVALID_EMAIL = -8;
	/** 无效的 sessionid **/
	public final static int USER_STATUS_INVALID_SESSION_ID = -9;
	/** 下线 **/
	public final static int USER_STATUS_OFF_LINE = -10;

	public static final int USER_STATUS_KUAIWAN_PASSWORD = -11;
	/**
	 * 登录任务,里面登录调用p2p进行实际登录连接登录
	 */
	static class VipLoginTask extends AsyncTask<String, Void, Integer> {
		private LoginCallBack mCallBack = null;
		private IP2pService mP2pService = null;
		private Resources mResource = null;

		private Activity mContext;

		public VipLoginTask(Activity context, IP2pService p2pService,
				LoginCallBack callback) {
			mCallBack = callback;
			mP2pService = p2pService;
			mResource = context.getResources();

			mContext = context;
		}

		public void setLoginCallBack(LoginCallBack callback) {
			mCallBack = callback;
		}

		private String mExtendMessage;

		/**
		 * Runs off the UI thread; args[0] is the account name and args[1] the plain password,
		 * which is passed through CryptTool.getPswHash before sending.
		 */
		@Override
		protected Integer doInBackground(String... args) {
			// Without a network the service is never called and the task ends with
			// USER_STATUS_CONNECT_SERVER_FAIL.
			if (!QvodTools.isNetworkAvailable(mContext)) {
				Log.d("QVOD_VIP", "login doinbackground no network!");
				mExtendMessage = mResource
						.getString(R.string.player_vip_login_err_network);
				return USER_STATUS_CONNECT_SERVER_FAIL;
			}

			String name = args[0];
			String pswhash = args[1];
			int ret = -1;
			try {
				String CrypedPwd = CryptTool.getPswHash(pswhash);
				// An email address goes in the second argument of vipUserLogin; any other name
				// goes in the first.
				if (Utils.isVaildEmail(name)) {
					ret = mP2pService.vipUserLogin(null, name, CrypedPwd);
				} else {
					ret = mP2pService.vipUserLogin(name, null, CrypedPwd);
				}
				Log.d("QVOD_VIP", "call mP2pService.vipUserLogin name:"
						+ name + "ret:" + ret);
			} catch (RemoteException e) {
				mExtendMessage = "remote exception,can't call vipUserLogin";
			} catch (Exception e) {
				mExtendMessage = mResource
						.getString(R.string.player_vip_login_err_failed);
			}

			// Any non-zero login result, including the initial -1 left when the call threw,
			// becomes P2P_NOT_PREPARED, and mExtendMessage is made non-null.
			if (ret != 0) {
				if (mExtendMessage == null) {
					mExtendMessage = "";
				}
				return P2P_NOT_PREPARED;
			}

			try {
				VipUserInfo userInfo = new VipUserInfo();
				// getVipUserInfor fills userInfo and its return code becomes the task result;
				// codes not listed below keep mExtendMessage null and pass through unchanged.
				ret = mP2pService.getVipUserInfor(userInfo);
				Log.d("QVOD_VIP", "getVipUserInfor ret:" + ret);
				switch (ret) {
				case USER_STATUS_LOGIN_FAILED_PSW_ERROR:
				case USER_STATUS_KUAIWAN_PASSWORD:
					mExtendMessage = mResource
							.getString(R.string.player_vip_login_err_uid);
					break;

				case USER_STATUS_CONNECT_SERVER_FAIL:
				case USER_STATUS_KEEPLIVING:
				case USER_STATUS_LOGINNING:
				case USER_STATUS_OFF_LINE:
					mExtendMessage = mResource
							.getString(R.string.player_vip_login_err_network);
					break;

				case USER_STATUS_CANCEL_LOGIN:
				case USER_STATUS_LOGIN_FAILED:
				case USER_STATUS_NO_LOGIN:
					mExtendMessage = mResource
							.getString(R.string.player_vip_login_err_failed);
					break;
				case USER_STATUS_INVALID_SESSION_ID:
					mExtendMessage = mResource
							.getString(R.string.player_vip_login_err_invalid_session);
					break;
				case USER_STATUS_INVALID_EMAIL:
					mExtendMessage = mResource
							.getString(R.string.player_vip_login_err_invalid_mail);
					break;

				// Only success caches the user and acceleration info, and it is written from this
				// background thread.
				case USER_STATUS_LOGIN_SUCCESS:
					sUserInfo = userInfo;
					sAccInfo = mP2pService.getVipGlobalAccelerateInfo();
					
					break;
				}

			} catch (Exception e) {
				mExtendMessage = mResource
						.getString(R.string.player_vip_login_err_failed);
				return USER_STATUS_NO_LOGIN;
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("QVOD_VIP", "login return send broadcast ret: " + result
					+ " tid:" + Thread.currentThread().getId());

			// 0 is USER_STATUS_LOGIN_SUCCESS.
			if (result == 0) {
				sIsLogined = true;
				sCancelAutoLogin = false;
				sLoginedBeforeP2PCreashed = true;
			
				Intent broadcast = new Intent(ACTION_LOGIN_BROADCAST);
				broadcast.putExtra(LOGIN_BROADCAST_STATE, true);
				mContext.sendBroadcast(broadcast);

				// 登录成功后异步刷新云数据
				Log.d("QVOD_VIP",
						"VipLoginTask login ok,begin cloud refresh first time!");
				// The "refresh_after_login" setting, default true, is passed straight to
				// CloudManager.refreshAsync.
				boolean isJustRead = PlayerApplication.mSettings.getBoolean(
						"refresh_after_login", true);
				Log.d("QVOD_VIP", "refresh from server ?" + isJustRead);
				CloudManager cloudManager = CloudManager.getInstance();
				if (cloudManager != null) {
					cloudManager.refreshAsync(mContext, isJustRead);
				}
			} else {
				sIsLogined = false;
				sLoginedBeforeP2PCreashed = false;
				
				Intent broadcast = new Intent(ACTION_LOGIN_BROADCAST);
				broadcast.putExtra(LOGIN_BROADCAST_STATE, false);
				Log.d("QVOD_VIP", "send broadcast : false tid:"
						+ Thread.currentThread().getId());
				mContext.sendBroadcast(broadcast);
			}

			// The callback receives the static cached info, so on failure it may carry data from
			// an earlier successful login.
			if (mCallBack != null) {
				mCallBack.onLoginFinished(result, sUserInfo, sAccInfo,
						mExtendMessage);
			}
		}

	}

	public static VipLoginTask sLoginTask = null;

	/**
	 * Created on the thread that loads the class; any message replaces the current task with a new
	 * one built from the saved static context, service and credentials.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (sLoginTask != null) {
				sLoginTask.cancel(true);
				sLoginTask = null;
			}
			sLoginTask = new VipLoginTask(sCtx, sP2pservice, sInnerallBack);
			sLoginTask.execute(sUid, sPwd);
		}

	};

	/**
	 * Retry delay in milliseconds, i.e. 10 seconds.
	 */
	private static final int RELOGIN_PERIOD = 10000;

	static LoginCallBack sInnerallBack = new LoginCallBack() {
		@Override
		public void onLoginFinished(int state, VipUserInfo info,
				VipAccInfo accinfo, String extend) {
			Log.d("QVOD_VIP", "VipLoginMgr login finished state:" + state
					+ " msg:" + extend);

			// On success pending retries are removed, a toast shows the user name, and the service
			// reference is dropped.
			if (state == USER_STATUS_LOGIN_SUCCESS && sCtx != null) {
				// 移除所有延时重新登录消息
				mHandler.removeMessages(0);
				String msg = sUserInfo.szUserName + " "
						+ sCtx.getResources().getString(R.string.player_vip_login_sucess);
				Toast toast = Toast.makeText(sCtx, msg, Toast.LENGTH_SHORT);
				toast.show();
				sP2pservice = null;
			} else if (sIsNeedReLogin
					&& state != USER_STATUS_LOGIN_FAILED_PSW_ERROR) {
				// Password errors are not retried; returning here keeps sIsLogining true and
				// sLoginTask set, so loginAsync keeps refusing while a retry is pending.
				Log.d("QVOD_VIP", "VipLoginMgr login failed,code:" + state
						+ " and need relogin,wait :" + RELOGIN_PERIOD);
				mHandler.sendEmptyMessageDelayed(0, RELOGIN_PERIOD);
				return;
			}

			if (sOutCallBack != null) {
				sOutCallBack.onLoginFinished(state, info, accinfo, extend);
			}

			// Clearing these lets the next loginAsync pass its guard.
			sLoginTask = null;
			sCtx = null;
			sIsLogining = false;
		}
	};

	/**
	 * A cancelled AsyncTask skips onPostExecute, so cancelling here sends no broadcast and calls
	 * no callback; pending retries are removed as well.
	 */
	public static void cancelLogin() {
		sCtx = null;
		sOutCallBack = null;
		mHandler.removeMessages(0);
		sIsLogined = false;
		sLoginedBeforeP2PCreashed = false;
		if (sLoginTask != null) {
			sLoginTask.cancel(true);
			sLoginTask = null;
			
		}
		sIsLogining = false;
		sP2pservice = null;
	}

	public static boolean isAutoLoginCanceled() {
		return sCancelAutoLogin;
	}

	public static void setCancelAutoLogin(boolean value) {
		sCancelAutoLogin = value;
	}

	/**
	 * Runs only for a cached user with bIsVip equal to 1; the fresh info replaces the cache only
	 * when the user name matches, so another account's data is not taken.
	 */
	public static void updateVipStatus(Activity ctx, IP2pService p2pService) {
		// 如果是vip
		Log.d("QVOD_VIP", "updateVipStatus called");
		if (sUserInfo == null || sUserInfo.bIsVip != 1) {
			return;
		}
		try {
			VipUserInfo info = new VipUserInfo();
			p2pService.getVipUserInfor(info);
			if (info.szUserName != null
					&& info.szUserName.equals(sUserInfo.szUserName)) {
				sUserInfo = info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
