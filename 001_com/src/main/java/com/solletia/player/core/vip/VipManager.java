package com.solletia.player.core.vip;

public class VipManager {
	private static VipManager instance;

	public static synchronized VipManager getInstance() {
		if (instance == null) {
			instance = new VipManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}
}
