package com.solletia.game.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.api.mapping.game.GameData;

/** Tells the detail page that its game's package was installed: the button then opens it. */
class PackageReceiver extends BroadcastReceiver {

	private final GameDetailActivity activity;

	PackageReceiver(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		GameData game = activity.gameData;
		String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
		if (game != null && pkg != null && pkg.equals(game.packageName)) {
			game.operteType = GameData.STATE_FINISH;
			activity.refreshActionButton();
		}
	}
}
