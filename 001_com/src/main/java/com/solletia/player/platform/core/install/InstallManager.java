/*
 * Installs an APK bundled in assets, then runs a completion check through registered checkers.
 * installApk copies the asset to a cache file and stores a tag map holding the pay type and pay
 * parameter. It then either shows a confirm dialog through mShowInstallDialog or records the path
 * and map and starts the install at once. In the dialog case, onInstallApk records them only when
 * the user confirms. checkInstallFinish later passes the recorded path and map to the checkers in
 * registration order and then clears the record, so it does nothing unless an install was recorded
 * first.
 */
package com.solletia.player.platform.core.install;

import android.app.Activity;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.core.pay.channel.alipay.AlipayCheckedInstallFinish;
import com.solletia.player.platform.core.pay.channel.unpay.UnPayCheckedInstallFinish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstallManager implements OnInstallApkListener{
	private static final String TAG = "InstallManager";
	public static final String INSTALL_PARAM_PAY_TYPE = "payType";
	public static final String INSTALL_PARAM_PAY_PARAM = "payParam";
	/**
	 * Created lazily on first use; after clearStaticRes the next getInstance builds a new instance
	 * with the two default checkers again.
	 */
	private static InstallManager instance = null;
	
	/**
	 * addInstallFinishChecker rejects null and duplicate checkers, so each one is asked at most
	 * once, in insertion order.
	 */
	private List<OnCheckedInstallFinish> mCheckeds = new ArrayList<OnCheckedInstallFinish>();
	/**
	 * Null until an install is recorded, and reset to null by clear, by a declined dialog and
	 * after every checkInstallFinish.
	 */
	private String path;
	private Map<String, String> installTagMap;
	
	IShowInstallDialog mShowInstallDialog;
	
	private InstallManager() {
		initChecker();
	}
	
	public static void clearStaticRes() {
		instance = null;
	}

	public static InstallManager getInstance() {
		if (instance == null) {
			instance = new InstallManager();
		}
		return instance;
	}
	
	private void initChecker() {
		addInstallFinishChecker(new AlipayCheckedInstallFinish());
		addInstallFinishChecker(new UnPayCheckedInstallFinish());
	}

	private void setInstallRecorder(String path, Map<String, String> installTagMap) {
		this.path = path;
		this.installTagMap = installTagMap;
	}
	
	public void addInstallFinishChecker(OnCheckedInstallFinish checker) {
		if (checker != null && !mCheckeds.contains(checker)) {
			mCheckeds.add(checker);
		}
	}
	
	public void checkInstallFinish(final Activity activity, final PayChannel channel) {
		AppLog.e(TAG, "checkInstallFinish 1");
		// work on a snapshot, checkers may reset the recorded state
		Map<String, String> installTagMap = this.installTagMap;
		String path = this.path;
		if (installTagMap == null || path == null || activity == null) {
			return;
		}
		Iterator<OnCheckedInstallFinish> iterator = mCheckeds.iterator();
		while (iterator.hasNext()) {
			// Stops at the first checker that returns true. If none returns true, the record is
			// still cleared below.
			if (iterator.next().onInstallFinish(activity, path, installTagMap, channel)) {
				break;
			}
		}
		clear();
		AppLog.e(TAG, "checkInstallFinish 2");
	}
	
	public void clear() {
		installTagMap = null;
		path = null;
	}

	public  void installApk(final Activity activity, 
			final String assetsRealPath, 
			final String payType, 
			final String payParam) {
		final String cachePath = activity.getCacheDir().getAbsolutePath() 
				+ "/temp.apk";
		final Map<String, String> map = new HashMap<String, String>();
		map.put(INSTALL_PARAM_PAY_TYPE, payType);
		map.put(INSTALL_PARAM_PAY_PARAM, payParam);
		
		// When the copy reports failure, nothing is recorded and no dialog or install starts.
		if (InstallHelper.retrieveApkFromAssets(activity, assetsRealPath, cachePath)) {
			if(mShowInstallDialog != null){
				// The dialog runs on the UI thread, and no path is kept until the user answers and
				// onInstallApk is called.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mShowInstallDialog.showInstallConfirmDialog(
								activity, cachePath, map,-1, InstallManager.this);
					}
				});
				
			}else{
				// Recorded first so checkInstallFinish can find the path; install then reads the
				// field that was just set.
				setInstallRecorder(cachePath, map);
				InstallHelper.install(activity, path, -1);	
			}
			
		}	
	}

	@Override
	public void onInstallApk(boolean isInstall, String path,
			Map<String, String> installTagMap) {
		if(isInstall){
			setInstallRecorder(path, installTagMap);
		}else{
			clear();
		}
	}

	public void setShowInstallDialog(IShowInstallDialog mShowInstallDialog) {
		this.mShowInstallDialog = mShowInstallDialog;
	}

	public interface OnCheckedInstallFinish {
		/**
		 * @return 是否是查询的安装成功
		 */
		public boolean onInstallFinish(Activity activity, String path, 
				Map<String, String> arg,
				PayChannel channel);
	}
}
