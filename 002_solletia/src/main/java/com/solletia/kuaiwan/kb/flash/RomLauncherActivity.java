/*
 * Launches a downloaded ROM game: it takes the file name from the app's download path, starts the
 * emulator with that name and the app id, then finishes.
 */
package com.solletia.kuaiwan.kb.flash;

import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.utils.FileUtils;

public class RomLauncherActivity extends GameLauncherBaseActivity {

	@Override
	protected void startGame(DownloadApp app) {
		String romName = FileUtils.getFileNameFromUrl(app.apkFilePath);
		RomUtils.startRomEmulator(this, romName, app.appId + "");
		finish();
	}

}
