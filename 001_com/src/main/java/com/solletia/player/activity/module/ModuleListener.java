package com.solletia.player.activity.module;

/**
 * 模块变化监听: told when the modules are loaded and when one of them changes.
 */
public interface ModuleListener {

	/** 模块加载完成 */
	default void onModuleLoaded() {
	}

	/** 模块卸载 */
	default void onModuleUnloaded() {
	}

	/** 模块改变 (shown, hidden, switched on or off) */
	default void onModuleChanged(ModuleInfo module) {
	}

	/** 菜单项改变 */
	default void onMenuItemChanged(ModuleInfo module) {
	}
}
