package com.solletia.player.activity.module;

import android.content.Context;

import com.solletia.player.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块管理: holds the modules of the main menu. The menu listener creates them when the host is
 * set; the module listeners hear of the load and of each change.
 */
public class ModuleManager {
	private static ModuleManager instance;

	private final List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
	private final List<ModuleListener> listeners = new ArrayList<ModuleListener>();
	private MenuListener menuListener;
	private Context host;
	/** 启动时显示的模块, -1 for none */
	private int launcherModule = -1;

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public ModuleManager setMainMenuListener(MenuListener listener) {
		this.menuListener = listener;
		return this;
	}

	public ModuleManager addListener(ModuleListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		return this;
	}

	public void removeListener(ModuleListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 设置宿主并加载模块: the menu listener creates the modules anew and the listeners are told
	 * that they are loaded.
	 */
	public void setHost(Context host) {
		this.host = host;
		modules.clear();
		if (menuListener != null && host != null) {
			menuListener.onCreateModules(host, this);
		}
		Logger.info("ModuleManager", "modules loaded: " + modules.size());
		for (ModuleListener l : new ArrayList<ModuleListener>(listeners)) {
			l.onModuleLoaded();
		}
	}

	public void addModule(ModuleInfo module) {
		modules.add(module);
	}

	public List<ModuleInfo> getModules() {
		return modules;
	}

	/** 按id取模块, null when there is none */
	public ModuleInfo getModule(int id) {
		for (ModuleInfo module : modules) {
			if (module.getId() == id) {
				return module;
			}
		}
		return null;
	}

	public ModuleInfo getModuleInfo(int id) {
		return getModule(id);
	}

	/**
	 * 请求加载模块: the module is shown at the next start of the main screen (see
	 * getLauncherModule), and at once when the menu is up.
	 */
	public void load(int moduleId) {
		launcherModule = moduleId;
		ModuleInfo module = getModule(moduleId);
		if (module != null && !module.isVisible()) {
			module.setVisible(true);
		}
	}

	/** 启动模块, -1 for none; it is handed out once */
	public int getLauncherModule() {
		int ret = launcherModule;
		launcherModule = -1;
		return ret;
	}

	/** 切换到模块 moduleId 的第 pageIndex 页 */
	public void switchModule(int moduleId, int pageIndex) {
		if (menuListener != null) {
			menuListener.locate(moduleId, pageIndex);
		}
	}

	void notifyModuleChanged(ModuleInfo module) {
		for (ModuleListener l : new ArrayList<ModuleListener>(listeners)) {
			l.onModuleChanged(module);
		}
	}
}
