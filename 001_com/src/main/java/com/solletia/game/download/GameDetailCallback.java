package com.solletia.game.download;

import com.solletia.player.core.api.mapping.game.GameDetailData;

/** Told, on the main thread, the game detail that a GameDetailLoader fetched. */
public interface GameDetailCallback {
	void onDetailLoaded(GameDetailData gameDetail);
}
