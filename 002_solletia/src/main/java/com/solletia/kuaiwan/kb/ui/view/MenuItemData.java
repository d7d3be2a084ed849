package com.solletia.kuaiwan.kb.ui.view;

import android.graphics.drawable.LevelListDrawable;

/**
 * The options menu's items: their names and one level-list drawable whose level i is item i's icon.
 */
public class MenuItemData {

	public LevelListDrawable icons;
	public String[] names;
	public int count;

	public MenuItemData(LevelListDrawable icons, String[] names, int count) {
		this.icons = icons;
		this.names = names;
		this.count = count;
	}
}
