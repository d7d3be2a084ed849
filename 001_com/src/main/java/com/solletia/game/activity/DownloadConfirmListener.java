package com.solletia.game.activity;

import com.solletia.game.download.DownloadManager;
import com.solletia.player.core.api.mapping.game.GameData;
import com.solletia.player.widget.dialog.DialogHelper;

/**
 * The answer to "download over the mobile network?": yes (button 0) starts the game's
 * download; no leaves it.
 */
class DownloadConfirmListener implements DialogHelper.OnButtonClickListener {

	private final GameDetailActivity activity;

	DownloadConfirmListener(GameDetailActivity activity) {
		this.activity = activity;
	}

	public void onButtonClick(int index) {
		GameData game = activity.gameData;
		if (index != 0 || game == null) {
			return;
		}
		game.operteType = GameData.STATE_DOWNLOADING;
		DownloadManager.getInstance(activity.getApplicationContext()).startTask(game.httpUrl);
		activity.refreshActionButton();
	}
}
