package com.solletia.player.activity.menu;

/**
 * 菜单项: one module entry of the main menu.
 */
public class MenuItem2 {
	/** 模块ID */
	public int id;
	public int iconRes;
	public String title;
	public boolean selected;
	/** 新标签 */
	public boolean isNew;
	public boolean clearNewOnClick = true;
	public boolean showBadge;
	public String badgeText;

	public MenuItem2(int id, int iconRes, String title, boolean selected) {
		this.id = id;
		this.iconRes = iconRes;
		this.title = title;
		this.selected = selected;
	}
}
