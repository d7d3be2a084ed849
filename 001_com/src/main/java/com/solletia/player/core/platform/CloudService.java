package com.solletia.player.core.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.CloudServiceManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.vip.cloud.CloudFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 云服务: the user's account as the user service hands it over, the login screen, and the
 * private cloud space of the logged-in user (through CloudServiceManager). The sign-in server is
 * not part of this program: until a login has handed over a user, getVipUserInfo answers that
 * nobody is logged in and the cloud calls fail with NO_LOGIN.
 */
public class CloudService {
	private static final String TAG = "CloudService";

	/** 未登录 */
	public static final int NO_LOGIN = -1;
	/** 列出云空间文件 */
	public static final int OP_LIST = 0;

	private final Context context;
	private final List<PlatformListener> listeners = new ArrayList<PlatformListener>();
	private VipUserInfo userInfo;
	private CloudServiceManager cloudManager;
	private boolean started;

	public CloudService(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void start() {
		started = true;
	}

	public synchronized void stop() {
		started = false;
		endBatch();
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** 停止并丢弃用户与监听者 */
	public synchronized void release() {
		stop();
		listeners.clear();
		userInfo = null;
		cloudManager = null;
	}

	public synchronized void addListener(PlatformListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(PlatformListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 当前用户信息, copied into out.
	 * @return 0, or NO_LOGIN when no user is logged in (out is left as it is)
	 */
	public synchronized int getVipUserInfo(VipUserInfo out) {
		if (userInfo == null) {
			return NO_LOGIN;
		}
		Parcel p = Parcel.obtain();
		try {
			userInfo.writeToParcel(p, 0);
			p.setDataPosition(0);
			out.readFromParcel(p);
		} finally {
			p.recycle();
		}
		return 0;
	}

	/** 登录: the sign-in screen hands over the user that the account server answered */
	public synchronized void setUserInfo(VipUserInfo info) {
		endBatch();
		userInfo = info;
		cloudManager = null;
	}

	/** 上报事件 */
	public void reportEvent(int event, int value) {
		Logger.info(TAG, "reportEvent " + event + " value:" + value);
	}

	// ---- 登录界面 ----

	private Intent buildLoginIntent(int sourceType, String extra) {
		Intent intent = new Intent(LoginBroadcastReceiver.ACTION_LOGIN);
		intent.setPackage(context.getPackageName());
		intent.putExtra("SOURCE_TYPE", sourceType);
		intent.putExtra("EXTRA", extra);
		return intent;
	}

	private boolean startLoginScreen(Context ctx, Fragment fragment, Intent intent, int requestCode) {
		try {
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else if (ctx instanceof Activity && requestCode >= 0) {
				((Activity) ctx).startActivityForResult(intent, requestCode);
			} else {
				if (!(ctx instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				ctx.startActivity(intent);
			}
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.warn(TAG, "no login screen: " + e.getMessage());
			return false;
		}
	}

	/** 打开登录界面 */
	public boolean login(Context ctx, int sourceType, String extra) {
		return startLoginScreen(ctx, null, buildLoginIntent(sourceType, extra), -1);
	}

	/** 打开登录界面, the result comes back to the fragment */
	public boolean login(Fragment fragment, int sourceType, String extra, int requestCode) {
		return startLoginScreen(fragment.getActivity(), fragment, buildLoginIntent(sourceType, extra), requestCode);
	}

	public boolean startLogin(Context ctx, int sourceType, String extra) {
		return login(ctx, sourceType, extra);
	}

	/** 打开登录界面, the result comes back under requestCode */
	public boolean startLogin(Activity activity, int sourceType, String extra, int requestCode) {
		return startLoginScreen(activity, null, buildLoginIntent(sourceType, extra), requestCode);
	}

	/** 打开帐号界面 (the login screen while nobody is logged in) */
	public boolean launch(Context ctx, int sourceType, String extra) {
		return login(ctx, sourceType, extra);
	}

	// ---- 云空间 ----

	/** 开始一组云空间操作: one connection serves them all */
	public synchronized void beginBatch() {
		if (userInfo == null) {
			return;
		}
		if (cloudManager == null) {
			cloudManager = new CloudServiceManager(userInfo);
		}
		cloudManager.beginCloudAction();
	}

	public synchronized void endBatch() {
		if (cloudManager != null) {
			cloudManager.endCloudAction();
		}
	}

	/**
	 * 云空间操作; OP_LIST fills files with the files of the cloud space.
	 * @return 0 or an error code
	 */
	public synchronized int execute(int op, List<CloudFile> files) {
		if (cloudManager == null) {
			return NO_LOGIN;
		}
		if (op == OP_LIST) {
			CloudBaseInfo info = new CloudBaseInfo();
			int err = cloudManager.getCloudBaseInfo(info, false);
			if (err != 0) {
				return err;
			}
			return cloudManager.getCloudFiles(info.version, files);
		}
		return NO_LOGIN;
	}

	/** 添加云文件; out gets the new version */
	public synchronized int addFile(CloudFile file, CloudBaseInfo out) {
		if (cloudManager == null) {
			return NO_LOGIN;
		}
		return cloudManager.cloudAddFile(file, out);
	}

	public int addCloudFile(CloudFile file, CloudBaseInfo out) {
		return addFile(file, out);
	}

	/** 删除云文件; out gets the new version */
	public synchronized int deleteFiles(List<CloudFile> files, CloudBaseInfo out) {
		if (cloudManager == null) {
			return NO_LOGIN;
		}
		return cloudManager.cloudDeleteFiles(files, out);
	}
}
