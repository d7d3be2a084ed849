package com.solletia.player.widget;

public class ItemInfo extends ListItemData {
	public ItemInfo(int pos){
		// Every ItemInfo passes 6 as the second ListItemData constructor argument.
		super(pos, 6);
	}

	public String title2;
	public String url;
	// two-tab switcher of the action bar
	public String leftText;
	public String rightText;
	public int visibility;
}
