package com.solletia.kuaiwan.kb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;

/**
 * The state of a game for its button: installed (start or upgrade), or the state its download
 * has in KuaiWanDb (Constants.APP_STATE_*).
 */
public class AppStateUtils {

	/** {state, button text}; the state is 0 for a game to download or upgrade. */
	public static String[] getAppStateTextByPackageName(Asset asset) {
		Context context = Config.currentContext;
		if (asset.pkgName != null && asset.pkgName.length() > 0) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(asset.pkgName, 0);
				if (asset.versionCode > info.versionCode) {
					return new String[] { "0", context.getString(R.string.state_enable_upgrade) };
				}
				return new String[] { "" + Constants.APP_STATE_INSTALLED, getAppStateText(Constants.APP_STATE_INSTALLED) };
			} catch (PackageManager.NameNotFoundException e) {
				// not installed: the download decides
			}
		}
		int state = KuaiWanDb.getInstance(context).getAppStateByAppId(asset.appId);
		if (state < 0 || state == Constants.APP_STATE_INSTALLED || state == Constants.APP_STATE_UNINSTALLED) {
			state = Constants.APP_STATE_NON_EXISTENT;
		}
		return new String[] { "" + state, getAppStateText(state) };
	}

	public static String getAppStateText(int state) {
		Context context = Config.currentContext;
		switch (state) {
		case Constants.APP_STATE_DOWNLOADING:
			return context.getString(R.string.state_downloading);
		case Constants.APP_STATE_PAUSE:
			return context.getString(R.string.state_pause);
		case Constants.APP_STATE_WAITING:
			return context.getString(R.string.waiting);
		case Constants.APP_STATE_DOWNLOADED:
		case Constants.APP_STATE_EXTRACTED:
			return context.getString(R.string.state_install);
		case Constants.APP_STATE_NOT_EXTRACT:
			return context.getString(R.string.unzip);
		case Constants.APP_STATE_EXTRACTING:
			return context.getString(R.string.state_extracting);
		case Constants.APP_STATE_INSTALLED:
			return context.getString(R.string.state_start);
		case Constants.APP_STATE_ERROR:
			return context.getString(R.string.retry);
		default:
			return context.getString(R.string.state_download);
		}
	}

	/** Start and install look different from the download states. */
	public static void changeButtonStyle(Button button, int state) {
		if (state == Constants.APP_STATE_INSTALLED) {
			button.setBackgroundResource(R.drawable.btn_startgame);
		} else if (state == Constants.APP_STATE_DOWNLOADED || state == Constants.APP_STATE_EXTRACTED
				|| state == Constants.APP_STATE_NOT_EXTRACT) {
			button.setBackgroundResource(R.drawable.btn_game_orange);
		} else {
			button.setBackgroundResource(R.drawable.btn_download);
		}
	}

	/** A flash or rom game starts through its emulator: "start" when that is ready, else "download". */
	public static void changeButtonStyle(Button button, String gameClass, boolean emulatorReady) {
		if (!"flash".equals(gameClass) && !"rom".equals(gameClass)) {
			return;
		}
		Context context = button.getContext();
		if (emulatorReady) {
			button.setText(context.getString(R.string.state_start));
			button.setBackgroundResource(R.drawable.btn_startgame);
		} else {
			button.setText(context.getString(R.string.state_download));
			button.setBackgroundResource(R.drawable.btn_download);
		}
	}
}
