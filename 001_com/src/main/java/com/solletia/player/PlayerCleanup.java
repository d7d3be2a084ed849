package com.solletia.player;

import com.solletia.player.util.PlayerApplication;

/**
 * 退出时的最后清理: the static stores of the application are dropped, so nothing read after the
 * main screen's release sees the old session.
 */
public class PlayerCleanup {

	public static void release() {
		PlayerApplication.mSettings = null;
		PlayerApplication.mP2PCLoudFileSize = null;
		PlayerApplication.mUserBehavior = null;
		PlayerApplication.mP2PServiceShared = null;
	}
}
