package com.solletia.player.activity.module;

import com.solletia.player.activity.TabPage;

/**
 * 模块信息: one entry of the main menu and the pages it shows.
 */
public class ModuleInfo {
	private int id;
	private String title;
	private int iconRes;
	private boolean enabled;
	private boolean visible;
	private boolean isNew;
	private boolean clearNewOnClick = true;
	/** 模块的页面 */
	public TabPage page;

	/**
	 * @param enabled 是否启用; an enabled module is shown in the menu
	 */
	public ModuleInfo(int id, String title, boolean enabled, int iconRes, TabPage page) {
		this.id = id;
		this.title = title;
		this.enabled = enabled;
		this.visible = enabled;
		this.iconRes = iconRes;
		this.page = page;
		if (page != null) {
			page.setIndex(id);
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** 启用或停用, shown or hidden with it; the listeners are told */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.visible = enabled;
		ModuleManager.getInstance().notifyModuleChanged(this);
	}

	public boolean isVisible() {
		return visible;
	}

	/** 显示或隐藏菜单项; the listeners are told */
	public void setVisible(boolean visible) {
		this.visible = visible;
		ModuleManager.getInstance().notifyModuleChanged(this);
	}

	/** 是否显示"新"标记 */
	public boolean isNew() {
		return isNew;
	}

	/** 点击后是否清除"新"标记 */
	public boolean isClearNewOnClick() {
		return clearNewOnClick;
	}
}
