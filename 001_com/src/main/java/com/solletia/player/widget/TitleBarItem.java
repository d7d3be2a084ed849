package com.solletia.player.widget;

/**
 * A title bar item: the name some pages use for ListItemData.
 */
public class TitleBarItem extends ListItemData {

	public TitleBarItem(int id, int action) {
		super(id, action);
	}
}
