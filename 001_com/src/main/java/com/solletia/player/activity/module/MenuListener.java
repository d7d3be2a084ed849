package com.solletia.player.activity.module;

import android.content.Context;

/**
 * 主菜单监听: creates the modules of the menu and moves the pages to one of them.
 */
public interface MenuListener {

	/** 定位到模块 moduleId 的第 pageIndex 页 */
	void locate(int moduleId, int pageIndex);

	/** 创建模块, each added to the manager */
	void onCreateModules(Context context, ModuleManager manager);
}
