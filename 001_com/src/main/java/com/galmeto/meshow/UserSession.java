package com.galmeto.meshow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmeto.meshow.eventlistener.SdcardEvent;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.vip.VipManager;

import java.io.File;

/**
 * 直播用户: the live rooms' view of the user. The login is the player's (VipManager).
 */
public class UserSession {
	private static UserSession instance;

	private final Context context;
	private long money;
	private boolean moneyLoaded;
	/** 会员充值任务的状态: 0 none, 1 filled, 2 reward taken */
	private int fillState;
	private int payMode;

	private UserSession(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 初始化用户; the live cache folders are made ready */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new UserSession(context);
		}
		new File(AppConfig.cacheDir).mkdirs();
		new File(AppConfig.photoCachePath).mkdirs();
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public static synchronized UserSession getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return VipManager.getInstance().hasValidLogin();
	}

	/** 登录用户的 id, null when nobody is signed in */
	public String getUserId() {
		return isLoggedIn() ? VipManager.getInstance().getUserId() : null;
	}

	/** 浅色主题 (the live screens use the dark one) */
	public boolean isLightTheme() {
		return false;
	}

	/** 当前网络连接, null when there is none */
	public NetworkInfo getConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/** 余额 */
	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
		moneyLoaded = true;
	}

	/** 尚未取得余额 */
	public boolean isFirstLoad() {
		return !moneyLoaded;
	}

	/** 是否有SD卡 (the state SdcardEvent keeps) */
	public boolean hasSdcard() {
		return SdcardEvent.isMounted();
	}

	/** 直播在播放器里运行 (its texts name the player's VIP) */
	public boolean isQvod() {
		return true;
	}

	/**
	 * 余额不足时: 0 asks the balance again first (a top-up may have landed meanwhile), 1 offers
	 * the top-up at once
	 */
	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int mode) {
		payMode = mode;
	}

	public int getFillState() {
		return fillState;
	}

	public void setFillState(int state) {
		fillState = state;
	}
}
