package com.solletia.player.activity.module;

public class ModuleManager {
	private static ModuleManager instance;

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}
}
