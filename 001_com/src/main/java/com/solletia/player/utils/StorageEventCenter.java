package com.solletia.player.utils;

import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.util.PlayerApplication;

/**
 * 存储事件: an SD card that is mounted again makes the media loader scan the storage anew.
 */
public class StorageEventCenter {
	private static StorageEventCenter instance;

	public static synchronized StorageEventCenter getInstance() {
		if (instance == null) {
			instance = new StorageEventCenter();
		}
		return instance;
	}

	public void notifySdMounted() {
		if (MediaLoadManager.isInstanceCreated()) {
			MediaLoadManager.getInstance().startScan(PlayerApplication.getAppContext());
		}
	}
}
