package com.solletia.player.core.loading;

import android.content.Context;

import com.solletia.player.core.log.Logger;
import com.solletia.player.util.PlayerApplication;

/**
 * 启动加载: told when the media loading of the start has ended, which ends the launch.
 */
public class LoadingHelper {

	public static void onLoadingFinished(Context context) {
		Logger.info("LoadingHelper", "loading finished");
		PlayerApplication app = PlayerApplication.getInstance();
		if (app != null) {
			app.setLaunching(false);
		}
	}
}
