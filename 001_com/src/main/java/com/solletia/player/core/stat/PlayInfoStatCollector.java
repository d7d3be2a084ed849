package com.solletia.player.core.stat;

import com.solletia.player.core.api.mapping.params.StatPlayInfoParam;

import java.util.ArrayList;

/**
 * Gathers the play records until the main screen hands them to StatService.
 */
public class PlayInfoStatCollector {
	private static PlayInfoStatCollector instance;

	private final ArrayList<StatPlayInfoParam> playInfos = new ArrayList<StatPlayInfoParam>();
	private boolean offlineMode;

	public static synchronized PlayInfoStatCollector getInstance() {
		if (instance == null) {
			instance = new PlayInfoStatCollector();
		}
		return instance;
	}

	/** drops the collected stats (StatCleaner) */
	static synchronized void release() {
		instance = null;
	}

	/** @return a copy of the records gathered so far */
	public synchronized ArrayList<StatPlayInfoParam> getPlayInfoList() {
		return new ArrayList<StatPlayInfoParam>(playInfos);
	}

	/** true when the records are kept for a later post because the network can't be used */
	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}
}
