package com.solletia.player;

import com.solletia.player.util.db.MediaInfo;

/**
 * 播放历史: a media row read with its T_HISTORY row, whose id is kept apart from the media id.
 */
public class HistoryMediaInfo extends MediaInfo {
	private int historyId;

	public int getHistoryId() {
		return historyId;
	}

	public void setHistoryId(int historyId) {
		this.historyId = historyId;
	}
}
