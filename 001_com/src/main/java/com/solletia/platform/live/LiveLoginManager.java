package com.solletia.platform.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.platform.live.util.LiveLog;

/**
 * 直播登录与直播包检查. The live rooms (com.galmeto.meshow) are built into this app, so the live
 * package is always installed; the check before a room answers on the main thread to the callback
 * set after check(). The login itself is the player's (VipManager): with nobody signed in the
 * room screen asks for the login page.
 */
public class LiveLoginManager {
	private static final String TAG = "LiveLoginManager";
	private static LiveLoginManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LoginCallback checkCallback;
	private LiveRoomListener roomListener;
	private boolean checking;
	private boolean started;

	public static synchronized LiveLoginManager getInstance() {
		if (instance == null) {
			instance = new LiveLoginManager();
		}
		return instance;
	}

	public void init(Context context) {
		LiveLog.debug(TAG, "init");
	}

	/** 主界面启动完成 */
	public void startup() {
		started = true;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		checkCallback = null;
		roomListener = null;
		checking = false;
		started = false;
	}

	/** 直播包是否已安装 */
	public boolean isInstalled() {
		return true;
	}

	/** 开始检查; the result goes to the callback set by setCheckCallback */
	public void check(Context context) {
		checking = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				LoginCallback callback = checkCallback;
				if (checking && callback != null) {
					callback.onResult(!isInstalled());
				}
			}
		});
	}

	public void setCheckCallback(LoginCallback callback) {
		checkCallback = callback;
	}

	/** 结束检查 */
	public void endCheck() {
		checking = false;
		checkCallback = null;
	}

	public void setRoomListener(LiveRoomListener listener) {
		roomListener = listener;
	}
}
