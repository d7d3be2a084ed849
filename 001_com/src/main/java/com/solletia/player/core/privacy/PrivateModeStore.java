package com.solletia.player.core.privacy;

import com.solletia.player.util.PlayerApplication;

/**
 * 私密模式状态, 由应用保存
 */
public class PrivateModeStore {
	private static final PrivateModeStore INSTANCE = new PrivateModeStore();

	public static PrivateModeStore getInstance() {
		return INSTANCE;
	}

	public boolean isPrivateMode() {
		PlayerApplication app = PlayerApplication.getInstance();
		return app != null && app.isPrivateMode();
	}
}
