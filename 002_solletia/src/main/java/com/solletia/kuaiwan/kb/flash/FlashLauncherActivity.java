package com.solletia.kuaiwan.kb.flash;

import com.solletia.kuaiwan.kb.data.DownloadApp;

public class FlashLauncherActivity extends GameLauncherBaseActivity {

	/**
	 * Once the swf is downloaded the game starts in the flash emulator, with its config and help
	 * picture, and the launcher closes.
	 */
	@Override
	protected void startGame(DownloadApp app) {
		FlashUtils.startFlashGame(this, app.appId + "");
		finish();
	}

}
